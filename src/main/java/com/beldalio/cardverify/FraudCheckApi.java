/*
 * Sends card verification and liveness requests as JSON over HTTP and hands the parsed reply back
 * on the main thread. livenessCheck and cardVerify all go through fraudCheck, which builds card,
 * device, scan and model-version objects. It wraps their encrypted form in a payload field and
 * passes the result to makeApiCallPost. That method counts the request on the optional idling
 * resource and runs the blocking POST on a new thread via makeApiCallPostImplementation. It then
 * posts the JSON to the listener on the main looper. The static baseUrl and apiKey are shared by
 * every request and must both be non-empty when a request runs.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.test.espresso.idling.CountingIdlingResource;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FraudCheckApi {
    /**
     * Read when fraudCheck builds the URL, and checked again for emptiness on the worker thread
     * when the request is sent.
     */
    public static String baseUrl = "https://api.beldalio.com";
    /**
     * Sent as the x-bouncer-auth request header. While it is null or empty, no connection is
     * opened and every request completes with the api_baseurl_not_set object.
     */
    public static String apiKey = null;

    /**
     * Created only by getIdlingResource; until then it is null and makeApiCallPost counts nothing.
     */
    private static CountingIdlingResource sIdlingResource;

    /**
     * Reply used for any exception or Error during a request. That includes an unreachable host,
     * an HTTP error status (for which getInputStream throws) and a body that is not valid JSON.
     */
    private static JSONObject getUnknownErrorResponse() {
        final JSONObject res = new JSONObject();
        try {
            res.put("status", "error");
            res.put("error_code", "network_error");
            res.put("error_message", "Network error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Local reply when baseUrl or apiKey is empty. It reaches the listener through success like a
     * server reply, so callers must inspect status.
     */
    private static JSONObject getApiUrlNotSet() {
        final JSONObject res = new JSONObject();
        try {
            res.put("status", "error");
            res.put("error_code", "api_baseurl_not_set");
            res.put("error_message", "Your API.baseUrl or token isn't set");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Avoids repeating the maker when the model string already begins with it. Maker "abc" with
     * model "X1" gives "Abc X1", and model "abc X1" also gives "Abc X1" without a second prefix.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace character. A non-letter
     * before that letter does not use up the flag, so "2nd gen" becomes "2Nd Gen". Null or empty
     * input gives an empty string.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    static void livenessCheck(Context context, JSONArray objectFrames, JSONArray sdVectorFrames,
                              OnApiResponse listener) {
        // Liveness requests pass no card, last4 or test error, so those keys are left out of the
        // body.
        fraudCheck(context, null, null, null, objectFrames, sdVectorFrames, listener, "/v1/card/liveness");
    }

    static void cardVerify(Context context, String last4, CreditCard card, JSONArray objectFrames,
                           JSONArray sdVectorFrames, OnApiResponse listener) {
        fraudCheck(context, null, last4, card, objectFrames, sdVectorFrames, listener, "/v1/card/verify");
    }

    /**
     * testError goes into the body as test_error; null leaves the key out.
     */
    static void cardVerify(Context context, String testError, String last4, CreditCard card,
                           JSONArray objectFrames, JSONArray sdVectorFrames,
                           OnApiResponse listener) {
        fraudCheck(context, testError, last4, card, objectFrames, sdVectorFrames, listener, "/v1/card/verify");
    }

    /**
     * Builds the request data and returns it as an encrypted payload.
     *
     * @return the encrypted payload, or null if it could not be built
     */
    static String generateEncryptedPayload(Context context, String testError, String panLast4, String panBin,
                               CreditCard card, JSONObject metadata, JSONObject scanStats) {
        // Builds nearly the same body as fraudCheck but takes metadata and scanStats from the
        // caller and adds the BIN. It returns the encrypted string instead of posting it.
        try {
            final JSONObject cardChallenged = new JSONObject();
            cardChallenged.put("last4",panLast4);
            cardChallenged.put("bin",panBin);
            // On Android's JSONObject, put with a null value removes the key. These and the other
            // null fields are therefore absent from the serialized JSON rather than sent as null.
            cardChallenged.put("exp_month", null);
            cardChallenged.put("exp_year", null);

            final String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final JSONObject ids = new JSONObject();
            ids.put("vendor_id", deviceId);

            final JSONObject device = new JSONObject();
            device.put("type", getDeviceName());
            device.put("locale", null);
            device.put("carrier", null);
            device.put("platform", "android");
            device.put("os_version", null);
            device.put("ids", ids);
            device.put("safety_net", null);
            device.put("device_check_token", null);

            final JSONObject modelVersions = new JSONObject();
            modelVersions.put("ocr", "sdk_1.0.5142");
            modelVersions.put("object_detection", ObjectDetection.version);
            modelVersions.put("screen_detection", ScreenDetection.version);

            // metadata is the caller's own object and gains or loses ocr_result here, so the
            // change is visible to the caller after this returns.
            if (card == null) {
                metadata.put("ocr_result", null);
            } else {
                metadata.put("ocr_result", card.toOcrJson());
            }

            final JSONObject v1data = new JSONObject();
            v1data.put("card_challenged", cardChallenged);
            v1data.put("scan",metadata);
            v1data.put("timestamp_ms",  System.currentTimeMillis());
            v1data.put("device",device);
            v1data.put("scan_stats",scanStats);
            v1data.put("test_error",testError);

            v1data.put("app_version",""+Build.VERSION.SDK_INT);
            v1data.put("sdk_version", BuildConfig.CARDVERIFY_VERSION);
            v1data.put("model_versions", modelVersions);

            String encryptedPayload = EncryptedPayload.convert(v1data);
            // An empty conversion result is reported as null, the same as a JSON failure, so
            // callers need only one check.
            if (TextUtils.isEmpty(encryptedPayload)) {
                return null;
            }

            return encryptedPayload;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the request body for the verify or liveness path and posts it to baseUrl plus that
     * path.
     */
    static void fraudCheck(Context context, String testError, String last4, CreditCard card,
                           JSONArray objectFrames, JSONArray sdVectorFrames,
                           OnApiResponse listener, String verifyLivenessString) {
        // A JSONException while building ends the call: nothing is posted and the listener is
        // never invoked.
        try {
            final JSONObject cardChallenged = new JSONObject();
            cardChallenged.put("last4", last4);
            cardChallenged.put("bin", null);
            cardChallenged.put("exp_month", null);
            cardChallenged.put("exp_year", null);

            // ANDROID_ID from secure settings identifies the device as ids.vendor_id.
            final String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final JSONObject ids = new JSONObject();
            ids.put("vendor_id", deviceId);

            final JSONObject device = new JSONObject();
            device.put("type", getDeviceName());
            device.put("locale", null);
            device.put("carrier", null);
            device.put("platform", "android");
            device.put("os_version", null);
            device.put("ids", ids);
            device.put("safety_net", null);
            device.put("device_check_token", null);

            final JSONObject scan = new JSONObject();
            scan.put("object_frames", objectFrames);
            scan.put("object_result", null);
            scan.put("sd_vector_frames", sdVectorFrames);
            if (card == null) {
                scan.put("ocr_result", null);
            } else {
                scan.put("ocr_result", card.toOcrJson());
            }
            // Records whether the object detection model is present on this device at the moment
            // the request is built.
            scan.put("object_detection_model_downloaded", ObjectDetection.isDownloaded(context));

            final JSONObject data = new JSONObject();
            data.put("card_challenged", cardChallenged);
            data.put("scan", scan);
            data.put("timestamp_ms", System.currentTimeMillis());
            data.put("device", device);
            data.put("test_error", testError);

            data.put("app_version", "" + Build.VERSION.SDK_INT);
            data.put("sdk_version", "1.0");

            final JSONObject modelVersions = new JSONObject();
            modelVersions.put("ocr", "darknite");
            modelVersions.put("object_detection", ObjectDetection.version);

            data.put("model_versions", modelVersions);

            final JSONObject payloadData = new JSONObject();
            // The request object is sent only in encrypted form. The outer body carries just this
            // field, because user_id is null and so dropped.
            payloadData.put("payload", EncryptedPayload.convert(data));
            payloadData.put("user_id", null);

            // verifyLivenessString is appended as is, so the two must join with exactly one slash.
            makeApiCallPost(baseUrl + verifyLivenessString, payloadData, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Presizes the buffer from Content-Length when the server sends one (it is -1 when absent). It
     * then appends 4096-character reads until readChunk signals end of stream with null.
     */
    private static String downloadString(HttpURLConnection connection) throws IOException {
        InputStreamReader reader = new InputStreamReader(connection.getInputStream());
        int contentLength = connection.getContentLength();
        StringWriter writer = contentLength > 0 ? new StringWriter(contentLength) : new StringWriter();

        String chunk;
        do {
            chunk = readChunk(reader, 4096);
            if (!TextUtils.isEmpty(chunk)) {
                writer.append(chunk);
            }
        } while (chunk != null);

        reader.close();
        return writer.toString();
    }

    private static void makeApiCallPost(final String url, final JSONObject postData,
                                        final OnApiResponse listener) {
        // The count is raised before the thread starts, so a test cannot see an idle state between
        // scheduling and the request. Only the resource that counted the request takes it off.
        final CountingIdlingResource idlingResource = sIdlingResource;
        if (idlingResource != null) {
            idlingResource.increment();
        }
        // The POST blocks, so it runs on a new thread for each request. The result is then posted
        // to the main looper, so the listener runs on the UI thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = makeApiCallPostImplementation(url, postData);
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is called before the decrement, so a test waiting for idle
                        // also sees the callback's effects.
                        if (listener != null) {
                            listener.success(json);
                        }
                        if (idlingResource != null) {
                            idlingResource.decrement();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    private static JSONObject makeApiCallPostImplementation(String url, JSONObject postData) {
        try {
            // Checked at send time on the worker thread, not when fraudCheck built the URL.
            // Clearing apiKey after scheduling therefore still yields the not-set reply.
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(apiKey)) {
                return getApiUrlNotSet();
            }

            URL realUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            if (!TextUtils.isEmpty(apiKey)) {
                connection.setRequestProperty("x-bouncer-auth", apiKey);
            }
            connection.setDoOutput(true);
            // Fixed-length streaming needs the byte count, not the character count: a body
            // containing one "é" counts it as one char but two UTF-8 bytes.
            byte[] outputInBytes = postData.toString().getBytes("UTF-8");

            connection.setFixedLengthStreamingMode(outputInBytes.length);

            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(outputInBytes);
            os.flush();

            // Reading the response completes the exchange; the output stream is closed only
            // afterwards, and an exception before that skips the close.
            final String json = downloadString(connection);
            final JSONObject jsonObject = new JSONObject(json);

            os.close();
            return jsonObject;
        } catch (Error | Exception e) {
            e.printStackTrace();
            return getUnknownErrorResponse();
        }
    }

    /**
     * Returns null when read reports end of stream, which is how downloadString stops. Otherwise
     * it returns only the n characters actually read.
     */
    private static String readChunk(InputStreamReader reader, int length) throws IOException {
        char[] chars = new char[length];
        int n = reader.read(chars);
        if (n < 0) {
            return null;
        }
        return new String(chars, 0, n);
    }

    /**
     * makeApiCallPost reports every outcome through success, including local failures, which
     * arrive as JSON with status error.
     */
    interface OnApiResponse {
        void success(JSONObject res);

        void error(String statusCode, String response);
    }

    /**
     * Lazy: requests scheduled before the first call are never counted, so tests should call this
     * before triggering any request.
     */
    public static CountingIdlingResource getIdlingResource() {
        if (sIdlingResource == null) {
            sIdlingResource = new CountingIdlingResource("CardVerify API calls");
        }
        return sIdlingResource;
    }
}
