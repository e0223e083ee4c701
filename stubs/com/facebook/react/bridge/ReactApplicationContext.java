// Stand-in for React Native's ReactApplicationContext: the ReactContext over the application context; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
