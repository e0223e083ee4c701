// Stand-in for React Native's ReadableMap: the reads this app's modules make on a JS object; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  /** Null when the key is absent or null. */
  String getString(String name);

  /** Any stored Number; throws when the key is absent or null. */
  int getInt(String name);

  /** Any stored Number; throws when the key is absent or null. */
  double getDouble(String name);

  /** Null when the key is absent or null. */
  ReadableMap getMap(String name);

  /** Null when the key is absent or null. */
  ReadableArray getArray(String name);

  /** A copy with nested maps as HashMaps and nested arrays as ArrayLists. */
  HashMap<String, Object> toHashMap();
}
