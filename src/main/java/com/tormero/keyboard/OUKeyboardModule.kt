/*
 * Exposes keyboard helpers to JavaScript as OUKeyboard: a capability check, a one-time start of
 * keyboard tracking, and three setters for the current activity's soft input mode.
 * startKeyboardListener only registers OUKeyboardLifecycleEventListener, and the keyboard popup
 * itself is made on the next host resume. The mode setters run on the UI queue thread and do
 * nothing when no activity is attached.
 */
package com.tormero.keyboard

import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class OUKeyboardModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private var keyboardLifecycleListener: OUKeyboardLifecycleEventListener? = null

    @ReactMethod
    fun getOUEventsSupported(promise: Promise) {
        promise.resolve(true)
    }

    @ReactMethod
    fun startKeyboardListener() {
        // The null check makes repeated calls a no-op, so this module registers only one lifecycle
        // listener.
        if (keyboardLifecycleListener == null) {
            keyboardLifecycleListener = OUKeyboardLifecycleEventListener(reactContext)
            reactContext.addLifecycleEventListener(keyboardLifecycleListener)
        }
    }

    @ReactMethod
    fun setAdjustPan() {
        reactContext.runOnUiQueueThread(Runnable {
            val activity = reactContext.currentActivity
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        })
    }

    @ReactMethod
    fun setAdjustResize() {
        reactContext.runOnUiQueueThread(
            Runnable {
                val activity = reactContext.currentActivity
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        )
    }

    @ReactMethod
    fun setAdjustNothing() {
        reactContext.runOnUiQueueThread(Runnable {
            val activity = reactContext.currentActivity
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        })
    }

    override fun getName(): String = "OUKeyboard"
}
