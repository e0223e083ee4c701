/*
 * Abstract base for workers that sample a motion sensor: it registers itself with the system
 * SensorManager, keeps at most one reading per half second in sensorData as [timestamp, x, y, z]
 * arrays, and can schedule a single wrapUpWorker(true, null) call eight seconds later. Subclasses
 * create sensorData, register a sensor and unregister when done.
 */
package com.mivevel.recon;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

abstract class SensorAsyncWorker extends AsyncWorker implements SensorEventListener{
  protected AsyncWorker.WorkerCompletionHandler workerCompletionHandler;

  protected SensorManager sensorManager;

  protected long lastReadingTime;
  protected ScheduledExecutorService wrapUpSchedulerService = null;
  /**
   * Half a second in the nanosecond units of SensorEvent.timestamp.
   */
  protected final long SAMPLING_TIME_NANOSECONDS = 500000000L;
  protected JSONArray sensorData;
  private Context context;
  protected final int requestType = Sensor.TYPE_ACCELEROMETER;

  public SensorAsyncWorker(MivevelContext mivevelContext,
                           MivevelScript.WorkerScriptDebugHandler _scriptDebugHandler) {
    super(_scriptDebugHandler);
    context = mivevelContext.getApplicationContext();
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  /**
   * Calling shutdown right after scheduling still lets the queued delayed task run, under the
   * executor's default policy, and then lets its thread end.
   */
  protected void scheduleWrapUp() {
    try {
      wrapUpSchedulerService = Executors.newSingleThreadScheduledExecutor();
      wrapUpSchedulerService.schedule(new Runnable() {
        public void run() {
          wrapUpWorker(true, null);
        }
      }, 8L, TimeUnit.SECONDS);
    } catch (Exception e) {
    }

    try {
      if (wrapUpSchedulerService != null) {
        wrapUpSchedulerService.shutdown();
      }
    } catch (Exception e) {
    }
  }

  protected void registerSensorEventListener(Sensor sensor) {
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  protected void unregisterSensorEventListener() {
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    long eventTime = event.timestamp;
    // The first event is stored. Example: after a reading at 1,000,000,000 ns, one at
    // 1,300,000,000 is dropped as only 300 ms later, and one at 1,600,000,000 is stored.
    if (lastReadingTime == 0L || (lastReadingTime > 0L && (eventTime - lastReadingTime > SAMPLING_TIME_NANOSECONDS))) {
      lastReadingTime = eventTime;
      try {
        // store time,x,y,z as single array item
        JSONArray sensorArr = new JSONArray();
        sensorArr.put(0, eventTime);
        sensorArr.put(1, event.values[0]);
        sensorArr.put(2, event.values[1]);
        sensorArr.put(3, event.values[2]);
        // sensorData is never created in this class, so it must be set before the listener is
        // registered.
        sensorData.put(sensorArr);
      } catch (JSONException e) {
        logDebugMessage(workerIdentifier() + " onSensorChanged " + e.getMessage());
      }
    }
  }

  @Override
  protected int getRequestType() {
    return Sensor.TYPE_ACCELEROMETER;
  }
}
