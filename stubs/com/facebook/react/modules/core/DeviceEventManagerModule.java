// Stand-in for React Native's DeviceEventManagerModule: only its event emitter interface, which this app's modules get from ReactContext.getJSModule; React Native's native libraries cannot load on the JVM.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {}

  /** Sends a named event with its data to the JS side. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
