/*
 * Records scan timing on the uptime clock. When toJson is called, it adds four durations in
 * milliseconds to the base scan stats JSON.
 */
package com.beldalio.cardverify;

import android.os.SystemClock;

import com.beldalio.cardscan.base.ScanStats;

import org.json.JSONException;
import org.json.JSONObject;

class CardVerifyScanStats {
    private ScanStats scanStats;
    private long startMs;
    private long completionLoopStartedMs;
    /**
     * -1 marks that no PAN has been seen yet. If none is ever observed, toJson reports a negative
     * first-detection time and a zero completion time.
     */
    private long panFirstDetectedAtMs = -1;
    private long panLastDetectedAtMs = -1;

    CardVerifyScanStats(ScanStats scanStats) {
        this.scanStats = scanStats;
        startMs = SystemClock.uptimeMillis();
    }

    void observePAN() {
        if (panFirstDetectedAtMs == -1) {
            panFirstDetectedAtMs = SystemClock.uptimeMillis();
        }

        panLastDetectedAtMs = SystemClock.uptimeMillis();
    }

    void startCompletionLoop() {
        completionLoopStartedMs = SystemClock.uptimeMillis();
    }

    JSONObject toJson() {
        long endMs = SystemClock.uptimeMillis();
        JSONObject json = scanStats.toJson();
        try {
            json.put("cardverify_total_duration_ms", endMs - startMs);
            json.put("cardverify_pan_first_detected_duration_ms", panFirstDetectedAtMs - startMs);
            json.put("cardverify_complete_duration_ms", panLastDetectedAtMs - panFirstDetectedAtMs);
            // Measured from completionLoopStartedMs, which stays 0 unless startCompletionLoop has
            // run first.
            json.put("cardverify_completion_loop_duration_ms", endMs - completionLoopStartedMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
