/*
 * Registers PushNotificationManagerModule, built with the React application context, as the
 * package's only native module; the package adds no view managers.
 */
package com.tormero.notification;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers PushNotificationManagerModule with React Native. */
public class PushNotificationManagerPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // singletonList returns an immutable one-element list holding a new module.
    return Collections.singletonList(new PushNotificationManagerModule(reactContext));
  }

  /**
   * The raw ViewManager type matches the interface's signature, so the warning is suppressed.
   */
  @SuppressWarnings("rawtypes")
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
