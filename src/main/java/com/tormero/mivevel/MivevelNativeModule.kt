/*
 * Bridges JS calls to the MivevelScript SDK: JS stores a user id and device token, then reports
 * sign-up and item-post events or asks for a device id. Event calls funnel into trackEvent, which
 * only sends when both the user id and the device token are set, so configure must run first.
 * deviceId answers from its cache when it can, and otherwise waits on an asynchronous SDK callback
 * that fills the cache.
 */
package com.tormero.mivevel

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tormero.mivevel.MivevelConstants.MIVEVEL_DEVICE_ID_ERROR
import com.tormero.mivevel.MivevelConstants.MIVEVEL_DEVICE_ID_KEY
import com.tormero.mivevel.MivevelConstants.MIVEVEL_DEVICE_ID_KEY_PATH
import com.tormero.mivevel.MivevelConstants.MIVEVEL_ENDPOINT_SETTING
import com.tormero.mivevel.MivevelConstants.MIVEVEL_ENTITY_ITEM
import com.tormero.mivevel.MivevelConstants.MIVEVEL_ENTITY_USER
import com.tormero.mivevel.MivevelConstants.MIVEVEL_EVENT_TYPE_ITEM_POST
import com.tormero.mivevel.MivevelConstants.MIVEVEL_EVENT_TYPE_SIGNUP
import com.tormero.mivevel.MivevelConstants.MIVEVEL_MODULE_NAME
import com.tormero.mivevel.MivevelConstants.MIVEVEL_REQUEST_ENDPOINT
import com.mivevel.recon.MivevelContext
import com.mivevel.recon.MivevelScript
import org.json.JSONException

/**
 * Keeps the user id, device token and cached device id between calls. Each SDK call builds a new
 * MivevelContext from these fields.
 */
class MivevelNativeModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  var mivevelUserId: String? = null
  var mivevelDeviceId: String? = null
  var mivevelDeviceToken: String? = null

  override fun getName(): String {
    return MIVEVEL_MODULE_NAME
  }

  @ReactMethod
  fun configure(userId: String?, deviceToken: String?) {
    // Either value may be null; a null clears it, and trackEvent then skips events until it is set
    // again.
    mivevelUserId = userId
    mivevelDeviceToken = deviceToken
  }

  @ReactMethod
  fun updateUserId(userId: String?) {
    mivevelUserId = userId
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun trackSignUpEvent(userId: String) {
    // Stored before tracking so this event and later ones carry the new user id; the device token
    // must still come from configure.
    mivevelUserId = userId
    trackEvent(MIVEVEL_EVENT_TYPE_SIGNUP, MIVEVEL_ENTITY_USER, userId)
  }

  @ReactMethod
  @Throws(JSONException::class)
  fun trackItemPostEvent(itemId: String) {
    trackEvent(MIVEVEL_EVENT_TYPE_ITEM_POST, MIVEVEL_ENTITY_ITEM, itemId)
  }

  @Throws(JSONException::class)
  fun trackEvent(type: String, entity: String, identifier: String) {
    val context = mivevelContext
    // Returns with no error when the user id or device token is null, so JS gets no signal that
    // the event was dropped.
    if (!isValidMivevelContext(context)) {
      return
    }

    context.setEventTypes(type)
    context.addTransactionEntry(entity, identifier, null)

    MivevelScript.getInstance().execute(context)
  }

  @ReactMethod
  fun deviceId(promise: Promise) {
    // A cached id resolves at once without calling the SDK; nothing in this class clears it.
    mivevelDeviceId?.let {
      promise.resolve(it)
      return
    }

    // Unlike trackEvent, no validity check runs here, so the request goes out even with a null
    // user id or token.
    val context = mivevelContext
    context.setEventTypes(MIVEVEL_DEVICE_ID_KEY_PATH)

    MivevelScript.getInstance()
        .getDeviceId(
            context,
            object : MivevelScript.ScriptCompletionHandler {
              override fun onComplete(map: Map<String, Any>?) {
                // A null map or a missing device_id entry rejects the promise and leaves the cache
                // empty.
                if (map != null && map[MIVEVEL_DEVICE_ID_KEY] != null) {
                  mivevelDeviceId = map[MIVEVEL_DEVICE_ID_KEY] as String
                  promise.resolve(mivevelDeviceId)
                } else {
                  promise.reject(MIVEVEL_DEVICE_ID_ERROR, "Error while fetching Mivevel device id")
                }
              }
            })
  }

  private val mivevelContext: MivevelContext
    get() {
      val context = MivevelContext()
      context.customerId = "<MIVEVEL_CUSTOMER_ID>"
      // The system property wins when it is set; otherwise the default collector URL is used.
      context.requestEndpoint = System.getProperty(MIVEVEL_ENDPOINT_SETTING, MIVEVEL_REQUEST_ENDPOINT)
      context.setApplicationContext(reactContext)
      context.userId = mivevelUserId
      context.sessionId = mivevelDeviceToken

      return context
    }

  /**
   * mivevelContext always sets customerId and requestEndpoint, so in effect this checks sessionId
   * and userId.
   */
  private fun isValidMivevelContext(context: MivevelContext): Boolean {
    return context.customerId != null &&
        context.requestEndpoint != null &&
        context.sessionId != null &&
        context.userId != null
  }
}
