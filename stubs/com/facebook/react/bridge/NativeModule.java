// Stand-in for React Native's NativeModule: a module JS finds by name; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
