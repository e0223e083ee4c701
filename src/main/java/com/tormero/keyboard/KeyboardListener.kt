package com.tormero.keyboard

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * A transparent popup with zero width and full height whose window resizes with the soft keyboard.
 * Comparing its visible frame across layout passes yields keyboard events for JS. It needs a
 * current activity when constructed and on every layout pass.
 */
@Suppress("deprecation")
class KeyboardListener(private val reactContext: ReactApplicationContext) : PopupWindow(reactContext), LifecycleEventListener {
    /** PRIVATE PROPERTIES  */
    private var parentView: View

    private var lastRect: Rect? = null
    private var startRect: Rect? = null

    // Last known window display metrics, compared against freshly measured ones
    // to detect changes of the available height (e.g. on rotation).
    private var metrics = DisplayMetrics()
    private val measuredMetrics = DisplayMetrics()
    private val popupView: View
    private val measuredRect = Rect()

    private fun createFullScreenView(): View {
        val view = LinearLayout(reactContext)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Fully transparent, so the popup draws nothing over the app.
        view.background = ColorDrawable(Color.TRANSPARENT)
        return view
    }

    // Emits "keyboardShown" and "keyboardHidden" events to JS
    private val globalLayoutObserver = ViewTreeObserver.OnGlobalLayoutListener {

        // Obtain the layout rect as an estimate for evaluation
        popupView.getWindowVisibleDisplayFrame(measuredRect)

        // Obtain the current (full) window metrics
        val activity = reactContext.currentActivity
        // Throws if a layout pass happens while no activity is current.
        val windowManager = activity!!.windowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(measuredMetrics)

        // If the metrics have changed, then the available dimensions for the
        // window (and root view) have changed. This could occur, for example, if
        // we're transitioning from landscape to portrait, where the top-bar
        // visibility has changed, in which case the tracked keyboard state is
        // reset and measured again from the current layout.
        if (metrics.heightPixels != measuredMetrics.heightPixels) {
            startRect = null
            lastRect = null
            metrics.setTo(measuredMetrics)
        }
        // The first frame after construction or after a metrics reset becomes the keyboard-closed
        // baseline.
        if (startRect == null) {
            startRect = Rect(measuredRect)
            lastRect = Rect(measuredRect)
        } else if (lastRect!!.bottom < startRect!!.bottom && measuredRect.bottom == startRect!!.bottom) {
            // Fires once, when the previous frame was above the baseline bottom and the current
            // frame is back at it.
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "keyboardHidden",
                    generateEvent(lastRect!!, measuredRect)
                )
        } else if (measuredRect.bottom < startRect!!.bottom && measuredRect.bottom != lastRect!!.bottom) {
            // Fires whenever the frame sits above the baseline and differs from the last frame, so
            // a height change re-emits. With baseline bottom 2000, frames ending at 1200 and then
            // 1100 each emit.
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(
                    "keyboardShown",
                    generateEvent(lastRect!!, measuredRect)
                )
        }

        // Store the measured rect for future evaluation
        lastRect = Rect(measuredRect)
    }

    private fun convertRectToScreenRect(r: Rect): WritableMap {
        val rect = Arguments.createMap()
        // Pixels divided by density give dp, e.g. bottom 1200 px at density 2.5 gives screenY 480.
        rect.putDouble("screenX", (r.left / metrics.density).toDouble())
        rect.putDouble("screenY", (r.bottom / metrics.density).toDouble())
        // Height is taken from the baseline field, not from the rect's own top. Baseline 2000,
        // bottom 1200 and density 2.5 give 320.
        rect.putDouble("height", ((startRect!!.bottom - r.bottom) / metrics.density).toDouble())
        rect.putDouble("width", ((r.right - r.left) / metrics.density).toDouble())
        return rect
    }

    private fun generateEvent(startRect: Rect, endRect: Rect): WritableMap {
        val event = Arguments.createMap()
        event.putMap("endCoordinates", convertRectToScreenRect(endRect))
        event.putMap("startCoordinates", convertRectToScreenRect(startRect))
        event.putInt("duration", 0)
        event.putString("easing", "keyboard")
        event.putBoolean("isEventFromThisApp", true)
        return event
    }

    private fun start() {
        // Posted and guarded, because showing against a view with no window token throws. Until a
        // later resume, nothing is shown.
        parentView.post(Runnable {
            if (!isShowing &&
                parentView.windowToken != null
            ) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        })
    }

    private fun close() {
        dismiss()
    }

    override fun onHostResume() {
        start()
    }

    override fun onHostPause() {
        // do nothing
    }

    /**
     * Reverses what init registered.
     */
    override fun onHostDestroy() {
        close()
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutObserver)
        reactContext.removeLifecycleEventListener(this)
    }

    /* CLASS CONSTRUCTION */
    init {
        popupView = createFullScreenView()
        contentView = popupView
        // ADJUST_RESIZE shrinks this popup's window when the keyboard opens, which is what the
        // measured frame reflects.
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        // get the activity's root content view
        parentView = reactContext.currentActivity!!
            .findViewById<View>(android.R.id.content)
        // Zero width gives the popup no area over the content, while its height still follows the
        // window.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        popupView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutObserver)
        reactContext.addLifecycleEventListener(this)
    }
}
