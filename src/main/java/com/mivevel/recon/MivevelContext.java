/*
 * Holds the per-run settings and state shared by the collection script and the upload code:
 * identifiers, a zone or explicit endpoint, transaction details, cookies returned to the beacon
 * server, and a start time taken at construction. NetworkHelper reads these fields to build each
 * request URL, and getBaseUrl picks the target server. The optional status callback fires at most
 * once per instance through notifyStatusCallbackHandler, which reports the time elapsed since
 * construction.
 */
package com.mivevel.recon;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MivevelContext {

  /**
   * Receives one map with "status" and "time_taken_in_ms" keys the first time
   * notifyStatusCallbackHandler runs with a handler set.
   */
  public interface ScriptStatusCallbackHandler {
    void onComplete(Map<String, Object> status);
  }

  public enum Extras{
    LOCATION, ACCELEROMETER, GYROSCOPE
  }

  private Context applicationContext;
  private String customerId;
  private String sessionId;
  private String userId;
  private Map<String,String> metadata;
  private String requestEndpoint;
  protected final float sdkVersion = 1.614f;
  private String eventTypes;

  /**
   * Default region for getBaseUrl when no explicit endpoint is set.
   */
  private String zone = "us";
  private Extras[] extras;
  private List<MivevelTouchEvent> touchEvents;
  private ScriptStatusCallbackHandler statusCallbackHandler;
  /**
   * Set once the status callback has fired, so later notifications for this context are ignored.
   */
  protected boolean statusCallbackDone;
  private String transactionSubCustomerId;
  private String transactionInfo;
  /**
   * Built up by addTransactionEntry and reported by getTransactionInfo only when no explicit
   * transactionInfo string is set.
   */
  private JSONArray transactionEntries;
  private boolean mivevelLite = false;
  protected static final String DEFAULT_BEACON_SERVER_URL = "https://b-$$zone$$.mivevel.com/b";
  /**
   * Appended to the request URL as sc and uc by NetworkHelper when non-empty.
   */
  protected String simSessionCookie;
  protected String simCookie;
  /**
   * Epoch milliseconds at construction; the reference for time_taken_in_ms and for the st and tt
   * request parameters.
   */
  protected long startTimestamp;
  // Pass Default WatchDog timer to ten secs.
  protected long statusCallbackTimeoutInMS = 10000;

  public MivevelContext() {
    startTimestamp = new Date().getTime();
  }

  public Context getApplicationContext() {
    return applicationContext;
  }

  public void setApplicationContext(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }

  public void setMetadata(Map<String, String> metadata) {
    this.metadata = metadata;
  }

  public String getRequestEndpoint() {
    return requestEndpoint;
  }

  public void setRequestEndpoint(String requestEndpoint) {
    this.requestEndpoint = requestEndpoint;
  }

  public String getEventTypes() {
    return eventTypes;
  }

  public void setEventTypes(String eventTypes) {
    this.eventTypes = eventTypes;
  }

  public String getZone() {
    return zone;
  }

  public void setZone(String zone) {
    this.zone = zone;
  }

  public String getTransactionSubCustomerId() {
    return transactionSubCustomerId;
  }

  public void setTransactionSubCustomerId(String transactionSubCustomerId) {
    this.transactionSubCustomerId = transactionSubCustomerId;
  }

  /**
   * An explicit string wins; otherwise the accumulated entries are serialized as JSON array text,
   * or null if none were added.
   */
  public String getTransactionInfo() {
    if (transactionInfo != null) {
      return transactionInfo;
    }

    return (transactionEntries != null ? transactionEntries.toString() : null);
  }

  public void setTransactionInfo(String transactionInfo) {
    this.transactionInfo = transactionInfo;
  }

  /**
   * Appends one object with entity, id and fields keys; for example, addTransactionEntry("order",
   * "42", null) adds an entry whose fields is an empty object.
   */
  public void addTransactionEntry(String entity, String entityId, Map<String,Object> fields) throws JSONException {
    if (transactionEntries == null) {
      transactionEntries = new JSONArray();
    }

    JSONObject transaction = new JSONObject();
    transaction.put("entity", entity);
    transaction.put("id", entityId);
    transaction.put("fields", new JSONObject(fields == null ? new HashMap<String,Object>() : fields));

    transactionEntries.put(transaction);
  }

  public MivevelContext.Extras[] getExtras() {
    return extras;
  }

  public void setExtras(MivevelContext.Extras[] extras) {
    this.extras = extras;
  }

  public List<MivevelTouchEvent> getTouchEvents() {
    return touchEvents;
  }

  public void setTouchEvents(List<MivevelTouchEvent> touchEvents) {
    this.touchEvents = touchEvents;
  }

  public ScriptStatusCallbackHandler getStatusCallbackHandler() {
    return statusCallbackHandler;
  }

  public void setStatusCallbackHandler(ScriptStatusCallbackHandler statusCallbackHandler) {
    this.statusCallbackHandler = statusCallbackHandler;
  }

  /**
   * Also replaces the default ten-second watchdog timeout, given in milliseconds.
   */
  public void setStatusCallbackHandler(ScriptStatusCallbackHandler statusCallbackHandler, long watchDogTimeout ) {
    this.statusCallbackHandler = statusCallbackHandler;
    this.statusCallbackTimeoutInMS = watchDogTimeout;
  }

  /**
   * An explicit endpoint wins outright. Otherwise a zone such as "eu" replaces the $$zone$$
   * placeholder in the default template, while a zone of "e", empty or null gives the "us" host.
   */
  protected String getBaseUrl() {

    if (!TextUtils.isEmpty(getRequestEndpoint())) {
      return getRequestEndpoint();
    }

    if (!TextUtils.isEmpty(getZone()) && getZone().length() >= 2) {
      return DEFAULT_BEACON_SERVER_URL.replaceFirst("\\$\\$zone\\$\\$", getZone());
    }

    return DEFAULT_BEACON_SERVER_URL.replaceFirst("\\$\\$zone\\$\\$", "us");
  }

  /**
   * Synchronized together with the done flag so concurrent callers produce a single callback.
   * Without a handler the flag stays false, so a handler set later can still be notified. Example:
   * constructed at 1000 ms and notified at 3500 ms gives time_taken_in_ms of 2500.
   */
  protected synchronized void notifyStatusCallbackHandler(String status) {
    if (getStatusCallbackHandler() != null && !statusCallbackDone) {
      statusCallbackDone = true;

      Map<String, Object> response = new HashMap<String, Object>();
      response.put("status", status);
      response.put("time_taken_in_ms", (new Date().getTime()) - startTimestamp);
      getStatusCallbackHandler().onComplete(response);
    }
  }

  public boolean isMivevelLite() {
    return mivevelLite;
  }

  public void setMivevelLite(boolean mivevelLite) {
    this.mivevelLite = mivevelLite;
  }
}
