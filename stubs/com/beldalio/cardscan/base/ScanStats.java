// Stand-in for the scanning library's ScanStats (com.beldalio.cardscan.base is not served): counts a scan's frames and its time.
package com.beldalio.cardscan.base;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanStats {
    private final long startMs = SystemClock.uptimeMillis();
    private int frames;

    void observeFrame() {
        frames++;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("scans", frames);
            json.put("duration_ms", SystemClock.uptimeMillis() - startMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
