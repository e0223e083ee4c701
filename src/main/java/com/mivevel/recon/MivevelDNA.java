/*
 * Collects device signals as key/value pairs in two JSON buckets, one whose contents may be cached
 * and one that is transient, and produces the JSON that NetworkHelper encrypts and uploads.
 * Lookups prefer the cache-eligible bucket, while the combined export lets transient values
 * overwrite clashing keys. Put failures are passed to the debug handler rather than thrown.
 */
package com.mivevel.recon;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MivevelDNA {

  private JSONObject cacheEligibleSignals;
  private JSONObject transientSignals;
  private MivevelScript.WorkerScriptDebugHandler scriptDebugHandler = null;
  private final String TAG = "mivevel-dna";

  public MivevelDNA(MivevelScript.WorkerScriptDebugHandler _scriptDebugHandler) {
    scriptDebugHandler = _scriptDebugHandler;
    cacheEligibleSignals = new JSONObject();
    transientSignals = new JSONObject();
  }

  /**
   * Null keys or values are silently dropped; a put that JSONObject rejects, such as a non-finite
   * number, is only logged.
   */
  public void addEntry (String key, Object value, boolean cacheEligible) {
    if(key == null || value == null) {
      return;
    }

    try {
      if (cacheEligible)
        cacheEligibleSignals.put(key, value);
      else
        transientSignals.put(key, value);
    } catch (JSONException e) {
      scriptDebugHandler.scriptDebugMessage(TAG +" addEntry " + e.getMessage());
    }
  }

  /**
   * Example: with "a"=1 cache-eligible and "a"=2 transient, this returns 1 while
   * createJSONObject(false) reports 2.
   */
  public Object getValue (String key) {

    Object returnVal;

    returnVal = cacheEligibleSignals.opt(key);

    if (returnVal == null) {
      returnVal = transientSignals.opt(key);
    }

    return returnVal;
  }

  /**
   * Keys present in both buckets are counted twice, so this can exceed the size of the combined
   * export.
   */
  public int length() {
    int count = 0;

    if(cacheEligibleSignals != null) {
      count += cacheEligibleSignals.length();
    }

    if(transientSignals != null) {
      count += transientSignals.length();
    }

    return count;
  }

  /**
   * Copies the other DNA's entries into the matching bucket, overwriting existing keys; putOpt
   * skips null values.
   */
  public void mergeDNA(MivevelDNA dna) {
    String key;
    for (Iterator<String> iter = dna.cacheEligibleSignals.keys(); iter.hasNext();) {
      key = iter.next();
      try {
        this.cacheEligibleSignals.putOpt(key, dna.cacheEligibleSignals.opt(key));
      } catch (JSONException e) {
        scriptDebugHandler.scriptDebugMessage(TAG + " mergeDNA " + e.getMessage());
      }
    }

    for (Iterator<String> iter = dna.transientSignals.keys(); iter.hasNext();) {
      key = iter.next();
      try {
        this.transientSignals.putOpt(key, dna.transientSignals.opt(key));
      } catch (JSONException e) {
        scriptDebugHandler.scriptDebugMessage(TAG + " mergeDNA " + e.getMessage());
      }
    }
  }

  /**
   * With true, the live internal bucket is returned, so later addEntry calls show up in it. With
   * false, a new object is built with cache-eligible entries first, then transient ones replacing
   * any clash.
   */
  public JSONObject createJSONObject(boolean cacheEligibleOnly) {
    if (cacheEligibleOnly) {
      return cacheEligibleSignals;
    }

    JSONObject js = new JSONObject();

    String key;
    for (Iterator<String> iter = cacheEligibleSignals.keys(); iter.hasNext();) {
      key = iter.next();
      try {
        js.putOpt(key, cacheEligibleSignals.opt(key));
      } catch (JSONException e) {
        scriptDebugHandler.scriptDebugMessage(TAG + " createJSONObject " + e.getMessage());
      }
    }

    for (Iterator<String> iter = transientSignals.keys(); iter.hasNext();) {
      key = iter.next();
      try {
        js.putOpt(key, transientSignals.opt(key));
      } catch (JSONException e) {
        scriptDebugHandler.scriptDebugMessage(TAG + " createJSONObject " + e.getMessage());
      }
    }

    return js;
  }

}
