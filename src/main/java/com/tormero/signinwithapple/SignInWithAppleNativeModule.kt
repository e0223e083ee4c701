package com.tormero.signinwithapple

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

/**
 * Shows SignInWithAppleDialog and passes the JS promise on to it.
 */
class SignInWithAppleNativeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun signInWithApple(
      scope: ReadableArray,
      clientId: String,
      state: String,
      redirectUri: String,
      promise: Promise
  ) {
    currentActivity.let {
      // The dialog needs a supportFragmentManager, so only a FragmentActivity host can show it; with
      // no current activity the promise is rejected the same way.
      if (it is FragmentActivity) {
        SignInWithAppleDialog(clientId, state, redirectUri, promise)
            .show(it.supportFragmentManager.beginTransaction(), NAME)
      } else {
        promise.reject(null, "Could not launch sign in dialog. Try again later.")
      }
    }
  }

  companion object {
    const val NAME = "SignInWithAppleNative"
  }
}
