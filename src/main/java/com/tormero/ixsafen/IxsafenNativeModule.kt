package com.tormero.ixsafen

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Opens IxsafenActivity and settles a JS promise when that activity finishes.
 */
class IxsafenNativeModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  /**
   * Only the most recent call's promise is held. A second startIxsafenFlow call replaces it, and
   * the earlier promise is never settled.
   */
  private var promise: Promise? = null

  override fun getName(): String {
    return IxsafenConstants.IXSAFEN_MODULE_NAME
  }

  @ReactMethod
  fun startIxsafenFlow(applicantId: String, promise: Promise) {
    this.promise = promise

    val intent = Intent(reactContext, IxsafenActivity::class.java)
    intent.putExtra(IxsafenConstants.IXSAFEN_APPLICANT_ID, applicantId)

    reactContext.addActivityEventListener(ixsafenActivityEventListener)
    // With no current activity nothing starts, and the promise is rejected.
    reactContext.currentActivity?.startActivityForResult(intent, IxsafenConstants.IXSAFEN_REQUEST_CODE)
        ?: promise.reject(IxsafenConstants.IXSAFEN_ERROR, "No current activity")
  }

  private val ixsafenActivityEventListener: ActivityEventListener =
      object : BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
          // RESULT_CANCELED that IxsafenActivity gets is the SDK's own, which that activity reports
          // itself. One for this request (leaving before a result is set) rejects as cancelled.
          if (resultCode == Activity.RESULT_CANCELED) {
            if (activity !is IxsafenActivity && requestCode == IxsafenConstants.IXSAFEN_REQUEST_CODE) {
              promise?.reject(IxsafenConstants.IXSAFEN_ERROR, "cancelled")
            }
            return
          }

          when (requestCode) {
            IxsafenConstants.IXSAFEN_REQUEST_CODE -> {
              // Any other result for this request, including IXSAFEN_COMPLETION_USER_COMPLETED,
              // resolves with null.
              if (resultCode == IxsafenConstants.IXSAFEN_COMPLETION_ERROR) {
                promise?.reject(
                    IxsafenConstants.IXSAFEN_ERROR,
                    data?.getStringExtra(IxsafenConstants.IXSAFEN_ERROR_DESCRIPTION)
                )
              } else {
                promise?.resolve(null)
              }
            }
          }
        }
      }
}
