/*
 * Sends opened-notification payloads to JavaScript. Until a module instance sets the static
 * context, each bundle is stored as the launch notification instead, and getInitialNotification
 * returns it later through a callback. After construction, bundles are emitted directly as
 * "notificationReceived" events.
 */
package com.tormero.notification;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@ReactModule(name = PushNotificationManagerModule.NAME)
public class PushNotificationManagerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "OUPPushNotificationManagerReactNative";

  private static ReactApplicationContext reactContext = null;
  /**
   * Only the latest bundle is kept, and nothing shown here clears it, so every
   * getInitialNotification call returns the same payload.
   */
  private static Bundle launchNotificationBundle = null;

  public PushNotificationManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    PushNotificationManagerModule.reactContext = reactContext;
  }

  /**
   * Static, so the broadcast receiver can call it without holding a module instance.
   */
  public static void sendNotificationReceivedEvent(Bundle bundle) {
    if (reactContext == null) {
      launchNotificationBundle = bundle;
    } else {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("notificationReceived", payloadFromBundle(bundle));
    }
  }

  private static ReadableMap payloadFromBundle(Bundle bundle) {
    WritableMap event = Arguments.createMap();
    // The payload looks like {rawNotification: {…bundle extras}, platform: "android"}.
    event.putMap("rawNotification", Arguments.fromBundle(bundle));
    event.putString("platform", "android");
    return event;
  }

  @ReactMethod
  public void getInitialNotification(Callback callback) {
    if (launchNotificationBundle == null) {
      // With no arguments, the JS callback runs with an undefined payload, which signals that
      // there is no launch notification.
      callback.invoke();
    } else {
      callback.invoke(payloadFromBundle(launchNotificationBundle));
    }
  }

  @ReactMethod
  public void setBadgeCount(int count) {
    // No-op on Android.
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
