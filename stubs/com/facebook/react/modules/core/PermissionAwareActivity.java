// Stand-in for React Native's PermissionAwareActivity: an activity that asks for permissions on a module's behalf; React Native's native libraries cannot load on the JVM.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
  void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
