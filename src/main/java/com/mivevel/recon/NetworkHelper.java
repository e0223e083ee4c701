/*
 * Sends the collected signals of one MivevelDNA to the beacon server as a single GET request and
 * turns the reply into a result map. upload encrypts the combined signal JSON under a fresh key,
 * builds the query string from MivevelContext fields, forwards cookies held in the static
 * MivevelScript.cookieMap and stores new Set-Cookie values back there, so cookies carry across
 * requests and instances. A successful reply's data object goes to the completion handler and,
 * when it holds a device_id, is written to shared preferences with its session id and an expiry
 * time.
 */
package com.mivevel.recon;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the beacon GET request from a MivevelDNA and sends it. The result or error reaches the
 * completion handler only when responseMode is 0.
 */
class NetworkHelper {

  private MivevelContext mivevelContext = null;
  private MivevelScript.ScriptCompletionHandler scriptCompletionHandler = null;
  private MivevelScript.WorkerScriptDebugHandler scriptDebugHandler = null;
  private final String TAG = "network-helper";
  /**
   * Built from the application context, so that context must be set on MivevelContext before this
   * helper is constructed.
   */
  private GenericUtil genericUtil;

  public NetworkHelper(MivevelContext _mivevelContext,
                       MivevelScript.ScriptCompletionHandler _scriptCompletionHandler,
                       MivevelScript.WorkerScriptDebugHandler _scriptDebugHandler) {
    mivevelContext = _mivevelContext;
    scriptCompletionHandler = _scriptCompletionHandler;
    scriptDebugHandler = _scriptDebugHandler;
    genericUtil = new GenericUtil(mivevelContext.getApplicationContext(), _scriptDebugHandler);
  }

  /**
   * URLEncoder applies form encoding, so a space becomes "+" rather than "%20"; if UTF-8 were
   * reported unsupported, the input is returned unchanged.
   */
  private String encodeURIComponent(String str) {
    String result = str;
    try {
      result = URLEncoder.encode(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }

    return result;
  }

  /**
   * Lines are joined without their line breaks; a read error is logged and whatever was read so
   * far is returned.
   */
  private String convertInputStreamToString(InputStream inputStream) {
    String result = "";
    BufferedReader bufferedReader = null;
    String line = "";
    try {
      bufferedReader =  new BufferedReader(new InputStreamReader(inputStream));
      while ((line = bufferedReader.readLine()) != null)
        result += line;

    }
    catch (Exception e) {
      Log.d(TAG, "Error while reading response: " + e.getLocalizedMessage());
    }
    finally {
      try {
        if (bufferedReader != null) {
          bufferedReader.close();
        }
      }
      catch (IOException ex) {
      }
    }

    return result;
  }

  /**
   * The s parameter holding the encrypted signals comes last, after the fixed c, ec, cl, r, v, st
   * and tt parameters and the optional si, e, sc and uc ones. Example for tt: a context started at
   * 1000 ms and a call at 4200 ms give tt=3200.
   */
  private String getRequestUrl(String key, String encryptedSignals, int client, int responseMode) {
    StringBuilder builder = new StringBuilder(mivevelContext.getBaseUrl());
    builder.append("?c=" + encodeURIComponent(mivevelContext.getCustomerId()));
    builder.append("&ec=" + encodeURIComponent(key));
    builder.append("&cl=" + client);
    builder.append("&r=" + responseMode);
    builder.append("&v=" + mivevelContext.sdkVersion);
    builder.append("&st=" + mivevelContext.startTimestamp);
    builder.append("&tt=" + (new Date().getTime() - mivevelContext.startTimestamp));
    if (!TextUtils.isEmpty(mivevelContext.getSessionId())) {
      builder.append("&si=" + mivevelContext.getSessionId());
    }
    if (!TextUtils.isEmpty(mivevelContext.getEventTypes())) {
      builder.append("&e=" + encodeURIComponent(mivevelContext.getEventTypes()));
    }
    if (!TextUtils.isEmpty(mivevelContext.simSessionCookie)) {
      builder.append("&sc=" + mivevelContext.simSessionCookie);
    }
    if (!TextUtils.isEmpty(mivevelContext.simCookie)) {
      builder.append("&uc=" + mivevelContext.simCookie);
    }
    builder.append("&s=" + encodeURIComponent(encryptedSignals));

    return builder.toString();
  }

  private void notifyCompletionHandler(MivevelScript.ScriptCompletionHandler completionHandler, Map<String, Object> response, int responseMode) {
    // Every outcome of upload goes through here, including errors and the empty-signals case, so a
    // non-zero responseMode silences all of them.
    if (completionHandler != null && responseMode == 0) {
      completionHandler.onComplete(response);
    }
  }

  /**
   * Skips data without a non-empty device_id. Adds the session id as s and an expiry in epoch
   * milliseconds as e; with the default 30-minute TTL that is now plus 1,800,000 ms. The object is
   * then stored under "_sim_cr".
   */
  private void cacheDeviceResponse(String sessionId, JSONObject responseData, int ttlMinutes) {
    try {
      if (responseData == null || TextUtils.isEmpty(responseData.optString("device_id"))) {
        return;
      }

      responseData.put("s", sessionId);
      long recordExpiryTimestamp = (new Date().getTime()) +  (ttlMinutes * 60 * 1000L);
      responseData.put("e", recordExpiryTimestamp);
    } catch (JSONException e) {
    }

    genericUtil.setStringInSharedPref("_sim_cr", responseData.toString());
  }

  /**
   * Runs synchronously on the calling thread; the finally block closes the stream and disconnects
   * however the request ends.
   */
  protected void upload(MivevelDNA dna, int client, int responseMode, String mivevelScriptLocationAbsoluteURL) {
    InputStream is = null;
    HttpURLConnection httpConnection = null;
    Map<String, Object> responseMap = new HashMap<String, Object>();

    try {
      JSONObject json = dna.createJSONObject(false);

      // An empty signal set is reported as a runtime error without contacting the server.
      if (json == null || json.length() == 0) {
        responseMap.put("error", MivevelScript.Error.RUNTIME_ERROR.toString());
        responseMap.put("error_description", "empty signals. upload was skipped.");
        scriptDebugHandler.scriptDebugMessage("network-helper upload empty dna. skipping upload.");
        notifyCompletionHandler(scriptCompletionHandler, responseMap, responseMode);
        return;
      }

      // A new key for each upload; getRequestUrl also sends it in the ec parameter alongside the
      // ciphertext.
      String key = CryptoUtil.generateRandonKey(16);
      String encryptedData = CryptoUtil.getEncryptedKeyAndSignals(key, json.toString());
      URL url = new URL(getRequestUrl(key, encryptedData, client, responseMode));
      scriptDebugHandler.scriptDebugMessage("network-helper upload urlString " + url.toString());

      httpConnection = (HttpURLConnection) url.openConnection();
      httpConnection.setRequestMethod("GET");
      httpConnection.setDoInput(true);
      httpConnection.setUseCaches(false);
      httpConnection.setRequestProperty("Accept", "text/json");
      httpConnection.setRequestProperty("Content-Type", "application/json");
      httpConnection.setRequestProperty("Referer", mivevelScriptLocationAbsoluteURL);
      httpConnection.setConnectTimeout(10000);

      // Request headers must be set here, before getHeaderFields below opens the connection and
      // sends the request.
      List<String> cookies = new ArrayList<String>();
      for(Map.Entry<String, String> entry: MivevelScript.cookieMap.entrySet()){
        cookies.add(entry.getKey() + "=" + entry.getValue());
      }

      if (cookies.size() > 0) {
        httpConnection.setRequestProperty("Cookie", TextUtils.join(";", cookies));
      }

      // Minutes the cached device response stays valid unless the server supplies another value.
      int cacheTTLInMinutes = 30;
      Map<String, List<String>> headerFields = httpConnection.getHeaderFields();
      if (headerFields != null) {
        List<String> setCookieFields = headerFields.get("Set-Cookie");

        if (setCookieFields != null) {
          for (String setCookie: setCookieFields) {
            try {
              // Only the first cookie of each header is kept, by name and value; headers that fail
              // to parse are skipped.
              HttpCookie httpCookie = HttpCookie.parse(setCookie).get(0);
              MivevelScript.cookieMap.put(httpCookie.getName(), httpCookie.getValue());
            } catch(Exception ex) {
            }
          }
        }

        // A non-numeric header value leaves the 30-minute default in place.
        List<String> ttl = headerFields.get("X-Sim-Client-P");
        if (ttl != null && ttl.size() > 0) {
          try {
            cacheTTLInMinutes = Integer.parseInt(ttl.get(0));
          }
          catch (NumberFormatException ex) {
          }
        }
      }

      int responseCode = httpConnection.getResponseCode();
      scriptDebugHandler.scriptDebugMessage("network-helper HTTP GET Response Code: " + responseCode + " Response Msg: " + httpConnection.getResponseMessage());

      // Any status other than 200 is reported as SERVICE_UNAVAILABLE, with the code in the
      // description.
      if (responseCode == HttpURLConnection.HTTP_OK) {
        is = httpConnection.getInputStream();
        String response = convertInputStreamToString(is);

        // With any other responseMode the body is read but discarded, and nothing is cached.
        if (responseMode == 0) {
          JSONObject resJSON = null;
          try {
            resJSON = new JSONObject(response);
            if(resJSON.has("data")){
              JSONObject data = resJSON.getJSONObject("data");
              if(data != null){
                Iterator<String> iterator =  data.keys();
                while(iterator.hasNext()) {
                  String thisKey = iterator.next();
                  Object thisValue = data.get(thisKey);
                  responseMap.put(thisKey, thisValue);
                }
              }

              // Called after the keys are copied, so the s and e fields it adds are not in the
              // handler's map.
              cacheDeviceResponse(mivevelContext.getSessionId(), data, cacheTTLInMinutes);
            }
          }
          catch (JSONException ex) {
            Log.d(TAG, "Error while parsing response json: " + ex.getLocalizedMessage());
          }

          // Reached even when parsing fails, in which case the map holds whatever was copied
          // before the error, possibly nothing.
          notifyCompletionHandler(scriptCompletionHandler, responseMap, responseMode);
        }
      } else {
        responseMap.put("error", MivevelScript.Error.SERVICE_UNAVAILABLE.toString());
        responseMap.put("error_description", "HTTP response code " + String.valueOf(responseCode));
        notifyCompletionHandler(scriptCompletionHandler, responseMap, responseMode);
      }
    }
    catch (MalformedURLException e) {
      scriptDebugHandler.scriptDebugMessage("network-helper MalformedURLException, Aborting request.");
      responseMap.put("error", MivevelScript.Error.RUNTIME_ERROR.toString());
      responseMap.put("error_description", "MalformedURLException, Aborted request." + e.getLocalizedMessage());
      notifyCompletionHandler(scriptCompletionHandler, responseMap, responseMode);
    }
    catch (IOException e) {
      scriptDebugHandler.scriptDebugMessage("network-helper IOException, Aborting request.");
      responseMap.put("error", MivevelScript.Error.RUNTIME_ERROR.toString());
      responseMap.put("error_description", "IOException, Aborted request." + e.getLocalizedMessage());
      notifyCompletionHandler(scriptCompletionHandler, responseMap, responseMode);
    }
    finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception ex) {
        }
      }
      if (httpConnection != null) {
        try {
          httpConnection.disconnect();
        } catch (Exception ex) {
        }
      }
    }
  }
}
