/*
 * Runs the data-collecting workers for a MivevelContext on a new HandlerThread, merges each
 * worker's DNA and uploads the result through NetworkHelper once the last worker completes.
 * execute uploads with response mode 1 and no handler. getDeviceId first answers from the
 * "_sim_cr" record when it is unexpired, has a device_id and matches the context's session;
 * otherwise it runs the workers with response mode 0. Each worker's DNA is also cached under the
 * collector's session cookie for readCachedDNA.
 */
package com.mivevel.recon;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Runs the workers a context asks for on a thread of their own, merges their DNA and uploads it.
 * execute uploads for the tracked events; getDeviceId asks for the device id, answered from the
 * "_sim_cr" cache while it is fresh for the context's session.
 */
public class MivevelScript {

  public enum Error {
    RUNTIME_ERROR, SERVICE_UNAVAILABLE
  }

  public interface ScriptCompletionHandler {
    void onComplete(Map<String, Object> map);
  }

  interface WorkerScriptDebugHandler {
    void scriptDebugMessage(String message);
  }

  /** Cookies the collector set, sent back with every upload. */
  public static final Map<String, String> cookieMap = new ConcurrentHashMap<String, String>();

  /**
   * Built eagerly when the class loads; getInstance always returns this object.
   */
  private static final MivevelScript instance = new MivevelScript();

  private final WorkerScriptDebugHandler debugHandler = new WorkerScriptDebugHandler() {
    @Override
    public void scriptDebugMessage(String message) {
      Log.d("mivevel-script", message);
    }
  };

  public static MivevelScript getInstance() {
    return instance;
  }

  public void execute(MivevelContext context) {
    run(context, 1, null);
  }

  public void getDeviceId(MivevelContext context, ScriptCompletionHandler handler) {
    try {
      String cached = new GenericUtil(context.getApplicationContext(), debugHandler).getStringFromSharedPref("_sim_cr");
      if (cached != null) {
        JSONObject record = new JSONObject(cached);
        // e is an expiry in epoch milliseconds; a missing e reads as 0, so the record counts as
        // stale. The s check uses a null fallback, so a null session matches only a record that
        // has no s.
        if (record.optLong("e") > new Date().getTime() && !TextUtils.isEmpty(record.optString("device_id"))
            && TextUtils.equals(record.optString("s", null), context.getSessionId())) {
          Map<String, Object> map = new HashMap<String, Object>();
          for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // s and e are internal and are dropped; every other key, device_id included, goes to
            // the handler.
            if (!key.equals("s") && !key.equals("e")) map.put(key, record.get(key));
          }
          handler.onComplete(map);
          return;
        }
      }
    } catch (Exception ex) {
      // A parse error falls through to a fresh run.
      debugHandler.scriptDebugMessage("mivevel-script cached device id " + ex.getMessage());
    }
    run(context, 0, handler);
  }

  private void run(final MivevelContext context, final int responseMode, final ScriptCompletionHandler handler) {
    final List<AsyncWorker> workers = new ArrayList<AsyncWorker>();
    // DataWorker0 always runs. LocationWorker joins only when the extras include LOCATION.
    workers.add(new DataWorker0(context, debugHandler));
    if (context.getExtras() != null && Arrays.asList(context.getExtras()).contains(MivevelContext.Extras.LOCATION)) {
      workers.add(new LocationWorker(context, debugHandler));
    }
    final MivevelDNA merged = new MivevelDNA(debugHandler);
    // Starts at the worker count; the completion that brings it to zero triggers the upload.
    final AtomicInteger pending = new AtomicInteger(workers.size());
    final GenericUtil genericUtil = new GenericUtil(context.getApplicationContext(), debugHandler);
    // Each run gets its own thread, which is ended with quitSafely after the last completion so
    // that messages already queued still run.
    final HandlerThread thread = new HandlerThread("mivevel-script");
    thread.start();
    new Handler(thread.getLooper()).post(new Runnable() {
      @Override
      public void run() {
        for (final AsyncWorker worker : workers) {
          final AtomicBoolean done = new AtomicBoolean();
          worker.work(new AsyncWorker.WorkerCompletionHandler() {
            @Override
            public void workerCompleted(Boolean status, Error error, MivevelDNA dna, ConcurrentHashMap<String, Object> executionErrors) {
              // A worker may complete twice (its own result, then its wrap-up timer): count it once.
              if (done.getAndSet(true)) return;
              if (dna != null) {
                // Locked because completions may arrive on different threads.
                synchronized (merged) {
                  merged.mergeDNA(dna);
                }
                cacheDNA(genericUtil, worker.workerIdentifier(), dna);
              }
              // The upload uses the clientType of whichever worker completed last.
              if (pending.decrementAndGet() == 0) {
                thread.quitSafely();
                new NetworkHelper(context, handler, debugHandler)
                    .upload(merged, worker.clientType, responseMode, context.getBaseUrl());
              }
            }
          });
          // The wrap-up timer is scheduled only if the location worker did not already complete
          // inside work().
          if (!done.get() && worker instanceof LocationWorker) {
            ((LocationWorker) worker).scheduleWrapUp();
          }
        }
      }
    });
  }

  /** Keeps a worker's cache-eligible signals for the collector's session, read by readCachedDNA. */
  private void cacheDNA(GenericUtil genericUtil, String workerIdentifier, MivevelDNA dna) {
    // Without a session cookie, nothing is cached.
    String sessionId = cookieMap.get("_sim_si");
    if (TextUtils.isEmpty(sessionId)) return;
    try {
      JSONObject record = new JSONObject();
      record.put("s", sessionId);
      record.put("d", dna.createJSONObject(true));
      genericUtil.setStringInSharedPref("_sim_dna_" + workerIdentifier, record.toString());
    } catch (Exception ex) {
      debugHandler.scriptDebugMessage("mivevel-script cache-dna " + ex.getMessage());
    }
  }
}
