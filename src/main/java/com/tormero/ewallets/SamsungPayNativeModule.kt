/*
 * Bridges JavaScript to Samsung Pay through a single SamsungPayHelper, which is created by the
 * first initializeSamsungPay call and observed by this module. payWithSamsung stores its promise
 * in currentPromise. It then converts the purchase summary into an amount and a list of
 * adjustments, and starts payment only if the helper reports SAMSUNGPAY_READY. The helper's later
 * token, cancel or error callbacks settle that stored promise. State changes are emitted to
 * JavaScript under SAMSUNG_EVENT_NAME, and getSamsungState reads the current state on demand.
 */
package com.tormero.ewallets

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.tormero.ewallets.EWalletConstants.CANCEL_ERROR
import com.tormero.ewallets.EWalletConstants.SAMSUNG_EVENT_NAME
import com.tormero.ewallets.EWalletConstants.SAMSUNG_PAY_CODE

/**
 * Samsung Pay Module
 */
class SamsungPayNativeModule internal constructor(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext),
    SamsungPayHelper.SamsungPayHelperObserver {

    override fun getName(): String {
        return "SamsungPayNative"
    }

    /**
     * Stays null until initializeSamsungPay runs. Until then getSamsungState resolves null and
     * payWithSamsung rejects.
     */
    var samsungPayHelper: SamsungPayHelper? = null
    /**
     * Holds the promise of the latest payWithSamsung call. A newer call overwrites it, so helper
     * callbacks settle only the most recent promise.
     */
    var currentPromise: Promise? = null

    @ReactMethod
    fun initializeSamsungPay() {
        // This guard makes initialization run once. Later calls keep the first helper and do not
        // register this observer again.
        if (samsungPayHelper == null) {
            samsungPayHelper = SamsungPayHelper(reactContext)
            samsungPayHelper?.addObserver(this)
            // This runs after addObserver, so any state notification it triggers already finds
            // this module subscribed.
            samsungPayHelper?.determineStateOfSamsungPay()
        }
    }

    @ReactMethod
    fun getSamsungState(promise: Promise) {
        promise.resolve(samsungPayHelper?.samsungPayState)
    }

    @ReactMethod
    fun payWithSamsung(purchaseSummary: ReadableMap, transactionId: String, promise: Promise) {
        currentPromise = promise
        if (samsungPayHelper?.samsungPayState == SamsungPayHelper.SamsungPayState.SAMSUNGPAY_READY) {
            // Convert ReadableMap to appropriate formats
            val priceAmount = purchaseSummary.getMap("totalAmount")?.getString("value")?.toDoubleOrNull()
            val adjustmentsArray: ArrayList<Any>? = purchaseSummary.getArray("adjustments")?.toArrayList()
            val samsungPayAdjustments: ArrayList<SamsungPaySheetAdjustments> = arrayListOf()

            // Copies each adjustment's name and value into a SamsungPaySheetAdjustments. With no
            // adjustments array, the list passed to the helper stays empty.
            adjustmentsArray?.let { adjustments ->
                for (map: HashMap<String, String> in adjustments as ArrayList<HashMap<String, String>>) {
                    val name = map["name"]
                    val value = map["value"]
                    samsungPayAdjustments.add(
                        SamsungPaySheetAdjustments(
                            name, value
                        )
                    )
                }
            }

            if (priceAmount != null) {
                samsungPayHelper?.initiatePayment(priceAmount, transactionId, samsungPayAdjustments)
            } else {
                currentPromise?.reject(SAMSUNG_PAY_CODE, "")
            }
        } else {
            // Rejects when there is no helper or the helper's state is anything other than
            // SAMSUNGPAY_READY.
            currentPromise?.reject(SAMSUNG_PAY_CODE, "")
        }
    }

    override fun onSamsungPayStateChange() {
        sendSamsungPayStateUpdate()
    }

    /**
     * Resolves the stored promise with the token string supplied by the helper.
     */
    override fun onSamsungPayTokenGenerated(token: String) {
        if (currentPromise != null) {
            currentPromise?.resolve(token)
        }
    }

    override fun onSamsungPayCancelled() {
        if (currentPromise != null) {
            // Rejecting with CANCEL_ERROR rather than the generic reason lets JavaScript tell a
            // user cancellation apart from an error.
            currentPromise?.reject(SAMSUNG_PAY_CODE, CANCEL_ERROR)
        }
    }

    override fun onSamsungPayError() {
        if (currentPromise != null) {
            currentPromise?.reject(SAMSUNG_PAY_CODE, "")
        }
    }

    /**
     * The event payload is the helper's state read at the moment of emitting.
     */
    private fun sendSamsungPayStateUpdate() {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(SAMSUNG_EVENT_NAME, samsungPayHelper?.samsungPayState)
    }
}
