/*
 * Module name, event types, entity kinds and the default collector URL that MivevelNativeModule
 * uses when building contexts and rejecting device id requests.
 */
package com.tormero.mivevel

object MivevelConstants {
  const val MIVEVEL_MODULE_NAME = "MivevelNative"

  const val MIVEVEL_EVENT_TYPE_SIGNUP = "signup"
  const val MIVEVEL_EVENT_TYPE_ITEM_POST = "item_post"
  /**
   * Sent as the event type when only the device id is requested.
   */
  const val MIVEVEL_DEVICE_ID_KEY_PATH = "fetch_device_id"
  const val MIVEVEL_DEVICE_ID_KEY = "device_id"

  const val MIVEVEL_ENTITY_USER = "user"
  const val MIVEVEL_ENTITY_ITEM = "item"

  const val MIVEVEL_DEVICE_ID_ERROR = "MIVEVEL_DEVICE_ID_ERROR"

  const val MIVEVEL_REQUEST_ENDPOINT = "https://d.collector.example/b"
  /** The system property that points the module at another collector URL. */
  const val MIVEVEL_ENDPOINT_SETTING = "mivevel.endpoint"
}
