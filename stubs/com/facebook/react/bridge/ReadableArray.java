// Stand-in for React Native's ReadableArray: the read this app's modules make on a JS array; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  /** A copy with nested maps as HashMaps and nested arrays as ArrayLists. */
  ArrayList<Object> toArrayList();
}
