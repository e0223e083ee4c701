// Stand-in for React Native's ReactApplication: the Application that owns the React Native host; React Native's native libraries cannot load on the JVM.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
