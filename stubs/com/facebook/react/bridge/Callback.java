// Stand-in for React Native's Callback: a JS function handed to a native module; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
