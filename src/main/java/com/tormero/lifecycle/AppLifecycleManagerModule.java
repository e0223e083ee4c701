/*
 * Reports process-wide foreground and background transitions to JavaScript. The constructor
 * subscribes the module to the process lifecycle, and the ON_START and ON_STOP callbacks each
 * check for a live JS runtime before emitting "app_lifecycle_state_change" with one boolean,
 * "foregrounded".
 */
package com.tormero.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@ReactModule(name = AppLifecycleManagerModule.NAME)
public class AppLifecycleManagerModule extends ReactContextBaseJavaModule implements LifecycleObserver {
  public static final String NAME = "OUPAppLifecycleManagerReactNative";

  private ReactApplicationContext reactContext = null;


  public AppLifecycleManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // The observer is on the process owner, not an activity, so it fires once when the app as a
    // whole becomes visible or hidden, not on every activity switch.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
    // Like the foreground event, dropped while there is no JS runtime to receive it.
    if (!reactContext.hasActiveCatalystInstance()) {
      return;
    }
    sendLifecycleEvent(false);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppForegrounded() {
    // getJSModule needs a running catalyst instance, so the event is discarded rather than queued
    // when none exists.
    if (!reactContext.hasActiveCatalystInstance()) {
      return;
    }
    sendLifecycleEvent(true);
  }

  /**
   * This is public but does no runtime check of its own, so any other caller must check
   * hasActiveCatalystInstance first, as both callbacks do.
   */
  public void sendLifecycleEvent(boolean foregrounded) {
    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("app_lifecycle_state_change", lifecycleEventPayload(foregrounded));
  }

  /**
   * For example, true yields the map {foregrounded: true}.
   */
  private static ReadableMap lifecycleEventPayload(boolean foregrounded) {
    WritableMap event = Arguments.createMap();
    event.putBoolean("foregrounded", foregrounded);
    return event;
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
