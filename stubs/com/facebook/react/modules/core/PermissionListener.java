// Stand-in for React Native's PermissionListener: receives a permission request's result; React Native's native libraries cannot load on the JVM.
package com.facebook.react.modules.core;

public interface PermissionListener {
  /** Returns true when done, so the activity drops this listener. */
  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
