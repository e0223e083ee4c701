/*
 * Collects counters and uptime timestamps for a liveness scan and merges them into the JSON of a
 * wrapped ScanStats. The scanning code calls processFrame for each frame and the setters and
 * updateOCROnAt as events happen. It calls startCompletionLoop when the main loop ends. toJson
 * then derives all durations from those stamps against the construction time.
 */
package com.beldalio.cardverify;

import android.os.SystemClock;

import com.beldalio.cardscan.base.ScanStats;
import com.beldalio.cardscan.base.UXModelResult;

import org.json.JSONException;
import org.json.JSONObject;

class LivenessCheckScanStats {

    private ScanStats scanStats;
    private long startMs;
    /**
     * -1 marks a moment not yet reached. toJson still subtracts startMs from it, so an unset stamp
     * yields a negative duration.
     */
    private long cardFirstDetectedAt = -1;

    private int numFramesCaptured = 0;
    private int numFramesToFirstConfirmedCardSide = 0;

    private UXModelResult.UXModelEnum cardSide = UXModelResult.UXModelEnum.NO_CARD;
    private UXModelResult.UXModelEnum firstCardSide = UXModelResult.UXModelEnum.NO_CARD;
    private boolean panExtracted = false;
    private long cardSuccessfullyOCRedMs = -1;
    private long ocrModelOnAtMs = -1;

    private int numOcrFramesCaptured = 0;

    /**
     * Stays 0 until startCompletionLoop is called, so call it before toJson; otherwise both loop
     * durations are measured from zero.
     */
    private long completionLoopStartedMs;

    LivenessCheckScanStats(ScanStats scanStats) {
        this.scanStats = scanStats;
        this.startMs = SystemClock.uptimeMillis();
    }

    void processFrame(UXModelResult.UXModelEnum cardSide, boolean isOcrFrame) {

        numFramesCaptured++;

        // Only the first frame showing a card counts. With sides NO_CARD, NO_CARD and then a card,
        // the count is 3, and later frames leave these fields unchanged.
        if (cardFirstDetectedAt == -1) {
            if (cardSide != UXModelResult.UXModelEnum.NO_CARD) {
                cardFirstDetectedAt = SystemClock.uptimeMillis();
                firstCardSide = cardSide;
                numFramesToFirstConfirmedCardSide = numFramesCaptured;
            }
        }
        if (isOcrFrame) {
            numOcrFramesCaptured++;
        }
    }

    void updateOCROnAt() {
        if (ocrModelOnAtMs == -1) {
            ocrModelOnAtMs = SystemClock.uptimeMillis();
        }
    }

    void startCompletionLoop() {
        completionLoopStartedMs = SystemClock.uptimeMillis();
    }

    void setCardSide(UXModelResult.UXModelEnum cardSide) {
        this.cardSide = cardSide;
    }

    void setPanExtracted(boolean panExtracted) {
        this.panExtracted = panExtracted;
        // The time is stamped whether the flag is true or false, and each call overwrites it.
        this.cardSuccessfullyOCRedMs = SystemClock.uptimeMillis();
    }

    JSONObject toJson() {
        long currentTimeMs = SystemClock.uptimeMillis();
        JSONObject json = scanStats.toJson();

        try {
            json.put("liveness_check_num_frames", numFramesCaptured);
            json.put("liveness_check_total_duration_ms",
                    currentTimeMs - startMs);
            json.put("liveness_check_card_first_detected_duration_ms",
                    cardFirstDetectedAt - startMs);
            json.put("liveness_check_main_loop_duration_ms",
                    completionLoopStartedMs - startMs);
            json.put("liveness_check_completion_loop_duration_ms",
                    currentTimeMs - completionLoopStartedMs);

            json.put("liveness_check_num_ocr_frames", numOcrFramesCaptured);
            // OCR time runs from the first updateOCROnAt to the OCR stamp, or to the completion
            // loop start if none was set. For example, on at 1000 and stamped at 1800 gives 800.
            if (ocrModelOnAtMs > 0) {
                json.put("liveness_check_ocr_duration_ms",
                        (cardSuccessfullyOCRedMs > 0 ? cardSuccessfullyOCRedMs : completionLoopStartedMs)
                                - ocrModelOnAtMs);
            }

            json.put("liveness_check_pan_extracted", panExtracted);
            json.put("liveness_check_final_card_side", cardSide.toString());
            json.put("liveness_check_first_card_side", firstCardSide.toString());
            json.put("liveness_check_num_frames_to_first_confirmed_side", numFramesToFirstConfirmedCardSide);
        } catch (JSONException exc) {
            exc.printStackTrace();
        }

        return json;

    }
}
