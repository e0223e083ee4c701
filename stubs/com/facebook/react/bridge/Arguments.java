// Stand-in for React Native's Arguments: the map factories this app's modules call; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import android.os.Bundle;
import java.lang.reflect.Array;
import java.util.Collection;

public final class Arguments {
  private Arguments() {}

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  /** Nested Bundles become maps, arrays and collections become arrays, numbers become doubles. */
  @SuppressWarnings("deprecation")
  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = new WritableNativeMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value == null) {
        map.putNull(key);
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        // Integers become doubles too, where React Native's Arguments stores an Integer as an int.
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value instanceof Bundle) {
        map.putMap(key, fromBundle((Bundle) value));
      } else if (value instanceof Collection || value.getClass().isArray()) {
        map.putArray(key, arrayOf(value));
      } else {
        // Any other type becomes its toString text here, where React Native's Arguments throws
        // IllegalArgumentException instead.
        map.putString(key, value.toString());
      }
    }
    return map;
  }

  private static WritableArray arrayOf(Object items) {
    Object[] values = items instanceof Collection
        ? ((Collection<?>) items).toArray()
        : new Object[Array.getLength(items)];
    if (!(items instanceof Collection)) {
      for (int i = 0; i < values.length; i++) {
        values[i] = Array.get(items, i);
      }
    }
    WritableArray array = new WritableNativeArray();
    for (Object value : values) {
      if (value == null) {
        array.pushNull();
      } else if (value instanceof Boolean) {
        array.pushBoolean((Boolean) value);
      } else if (value instanceof Number) {
        array.pushDouble(((Number) value).doubleValue());
      } else if (value instanceof Bundle) {
        array.pushMap(fromBundle((Bundle) value));
      } else {
        array.pushString(value.toString());
      }
    }
    return array;
  }
}
