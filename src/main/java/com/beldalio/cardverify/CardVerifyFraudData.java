/*
 * Stores the three detection result arrays in one JSON object and hands it to a single waiting
 * callback, whichever arrives first, the results or the request. Both onResultsReady and result
 * post their work to the main thread, so checking scanObject and saving the callback never
 * interleave.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardVerifyFraudData extends CardScanFraudData {
    private ResultCallback resultCallback = null;
    private JSONObject scanObject = new JSONObject();

    @Override
    protected void onResultsReady(
            Context context,
            CreditCard creditCard,
            JSONArray objectDetectionVerifyData,
            JSONArray ocrVerifyData,
            JSONArray screenDetectionVerifyData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    scanObject.put("object_frames", objectDetectionVerifyData);
                    scanObject.put("ocr_frames", ocrVerifyData);
                    scanObject.put("screen_detection_frames", screenDetectionVerifyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A callback saved by result is called once and then dropped, so it cannot run a
                // second time.
                if (resultCallback != null) {
                    resultCallback.complete(scanObject);
                    resultCallback = null;
                }
            }
        });
    }

    void result(final ResultCallback resultCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A non-empty scanObject means the results have already arrived, so the callback
                // runs now. Otherwise the callback is saved, replacing any callback saved earlier.
                if (scanObject.length() > 0) {
                    resultCallback.complete(scanObject);
                } else {
                    CardVerifyFraudData.this.resultCallback = resultCallback;
                }
            }
        });
    }

    interface ResultCallback {
        void complete(JSONObject verificationFrames);
    }
}
