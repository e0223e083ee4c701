// Stand-in for React Native's LifecycleEventListener: host activity resume/pause/destroy callbacks; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
  void onHostResume();

  void onHostPause();

  void onHostDestroy();
}
