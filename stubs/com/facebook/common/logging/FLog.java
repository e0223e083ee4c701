// Stand-in for React Native's FLog: the log call this app makes, passed to android.util.Log; React Native's native libraries cannot load on the JVM.
package com.facebook.common.logging;

import android.util.Log;

public final class FLog {
  private FLog() {}

  public static void e(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }
}
