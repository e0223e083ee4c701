// Stand-in for React Native's ActivityEventListener: activity results and new intents passed on by the host; React Native's native libraries cannot load on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
