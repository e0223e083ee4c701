// Stand-in for React Native's WritableMap: the writes this app's modules make on a JS object (putNull is for the test-side JS console); React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putNull(String key);

  void putBoolean(String key, boolean value);

  void putInt(String key, int value);

  void putDouble(String key, double value);

  void putString(String key, String value);

  void putMap(String key, ReadableMap value);

  void putArray(String key, ReadableArray value);
}
