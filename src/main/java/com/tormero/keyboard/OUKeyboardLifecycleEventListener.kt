/*
 * Holds at most one KeyboardListener: it is created when the host resumes and dismissed and
 * dropped when the host is destroyed, so the next resume builds a fresh one.
 */
package com.tormero.keyboard

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext

class OUKeyboardLifecycleEventListener(private val reactContext: ReactApplicationContext) :
    LifecycleEventListener {
    private var keyboardListener: KeyboardListener? = null

    override fun onHostResume() {
        // Runs on the UI queue thread because the listener builds views and a popup; the null
        // check stops repeated resumes from making a second one.
        reactContext.runOnUiQueueThread(Runnable {
            if (keyboardListener == null) {
                keyboardListener = KeyboardListener(reactContext)
            }
        })
    }

    override fun onHostPause() {
        // do nothing
    }

    override fun onHostDestroy() {
        reactContext.runOnUiQueueThread(Runnable {
            if (null != keyboardListener) {
                keyboardListener!!.dismiss()
            }
            keyboardListener = null
        })
    }
}
