/*
 * Collects recent scan frames and, once the scan completes, runs screen detection and then object
 * detection over them to build verification data. onPrediction fills two bounded queues, one for
 * frames with a detected card number and one for frames without. onScanComplete sets a one-way
 * flag that stops further collection, builds the OCR input from the number frames, and chains the
 * two detectors on the completion frames. The results go to the overridable onResultsReady hook,
 * and all frame images are then cleared.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.beldalio.cardscan.base.DetectedBox;
import com.beldalio.cardscan.base.Expiry;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

class CardScanFraudData {
    private boolean hasModelBeenCalled = false;

    /**
     * Both queues hold at most five frames. Five is below numCompletionLoopFrames, so the backup
     * count computed in getCompletionLoopFrames is never negative.
     */
    private final int kMaxScans = 5;
    private final int nonNumberMaxScans = 5;

    // Frames without a detected number are kept so the completion loop can be
    // filled up to this many frames when there are too few number frames.
    private final int numCompletionLoopFrames = 6;

    public List<RecognizeFrameData> recognizeData = new LinkedList<>();
    public List<RecognizeFrameData> nonNumberFrames = new LinkedList<>();

    CardScanFraudData() {
    }

    void onPrediction(String detectedPan,
                      Expiry expiry,
                      Bitmap recognizeFrame,
                      List<DetectedBox> ocrBoxes,
                      DetectedBox screenDetectionBox,
                      Bitmap fullFrame,
                      Bitmap fullFrameRedacted) {
        // Once onScanComplete has run, later predictions are ignored so the queues stay unchanged.
        if (hasModelBeenCalled) return;

        if (detectedPan == null) {
            if (nonNumberFrames.size() >= nonNumberMaxScans) {
                // The oldest frame is evicted and its images cleared before the new one is added,
                // which keeps the queue at five or fewer.
                RecognizeFrameData frame = nonNumberFrames.remove(0);
                frame.clearImages();
                Log.d("BackupFrames", "BackupFrames size too big, dropping oldest frame");
            }

            // Frames without a number store empty BIN and last-four strings.
            nonNumberFrames.add(new RecognizeFrameData(
                recognizeFrame,
                "",
                "",
                expiry,
                ocrBoxes,
                fullFrame,
                fullFrameRedacted));
            return;
        }

        if (recognizeData.size() >= kMaxScans) {
            Log.d("RecognizeData", "RecognizeData size too big, dropping oldest frame");
            RecognizeFrameData frame = recognizeData.remove(0);
            frame.clearImages();
        }

        // Only the first six and last four characters of the PAN are kept; a PAN shorter than six
        // characters makes substring throw.
        recognizeData.add(new RecognizeFrameData(
            recognizeFrame,
            detectedPan.substring(0, 6),
            detectedPan.substring(detectedPan.length() - 4),
            expiry,
            ocrBoxes,
            fullFrame,
            fullFrameRedacted));
    }

    // Runs screen detection and then object detection on the completion loop frames,
    // passes the results with the OCR of the number frames to onResultsReady and clears the
    // frame images.
    void onScanComplete(final Context context, final CreditCard creditCard) {
        if (hasModelBeenCalled) return;
        // The flag is set before the asynchronous work starts, so a second call returns at once.
        hasModelBeenCalled = true;

        final JSONArray ocrVerifyInput = new JSONArray();
        for (RecognizeFrameData frameData : recognizeData) {
            ocrVerifyInput.put(frameData.toDictForOcrFrame());
        }
        final List<RecognizeFrameData> completionFrames = getCompletionLoopFrames();

        ScreenDetection.detectForVerify(context, completionFrames, new ScreenDetection.OnDetection() {
            @Override
            public void complete(final JSONArray screenDetectionVerifyData) {
                ObjectDetection.detect(context, completionFrames, new ObjectDetection.OnDetection() {
                    @Override
                    public void complete(final JSONArray objectDetectionVerifyData) {
                        // Images are cleared only after both detectors have finished with the
                        // frames.
                        onResultsReady(context, creditCard, objectDetectionVerifyData, ocrVerifyInput, screenDetectionVerifyData);
                        clearFrameImages();
                    }
                });
            }
        });
    }

    private List<RecognizeFrameData> getCompletionLoopFrames() {
        // All number frames come first, then the oldest non-number frames fill the list up to six.
        // For example, 2 number frames and 5 backups give min(6 - 2, 5) = 4 backups, for 6 frames
        // in total; 5 number frames allow at most 1 backup.
        List<RecognizeFrameData> completionFrames = new LinkedList<>(recognizeData);
        int availableBackupFrames = Math.min(
                numCompletionLoopFrames - recognizeData.size(),
                nonNumberFrames.size());

        completionFrames.addAll(nonNumberFrames.subList(0, availableBackupFrames));
        return completionFrames;
    }

    private void clearFrameImages() {
        for (RecognizeFrameData frameData : nonNumberFrames) {
            frameData.clearImages();
        }
        for (RecognizeFrameData frameData: recognizeData) {
            frameData.clearImages();
        }
    }

    protected void onResultsReady(
            Context context,
            CreditCard creditCard,
            JSONArray objectDetectionVerifyData,
            JSONArray ocrVerifyData,
            JSONArray screenDetectionVerifyData) {
        // overridden by CardVerifyFraudData
    }
}
