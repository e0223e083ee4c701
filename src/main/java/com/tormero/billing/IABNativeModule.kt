/*
 * Exposes in-app billing to React Native JavaScript as the module OUIABNative. JavaScript must
 * call initializeIAB first. Until then iabHelper is null, so purchaseIAP and
 * retryPreviousPurchases do nothing and the purchase promise is never settled. purchaseIAP looks
 * up the product extras that addProductIAP registered under the same sku, and IABResultHandler
 * settles the promise once the helper reports the flow's outcome. Separately, acquirePurchase
 * stores a callback under the order id and emits an event to JavaScript. JavaScript answers
 * through finishCompletion with that transaction id, which routes the result back to the stored
 * callback.
 */
package com.tormero.billing

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.tormero.billing.database.iab.IABDatabase
import com.tormero.billing.database.iab.IABRepository
import com.tormero.billing.datatype.IABData
import com.tormero.billing.datatype.OUProductData
import com.tormero.billing.support.PlayServicesHelper

class IABNativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val reactContext: ReactApplicationContext = reactContext
    private var iabHelper: IABHelper? = null
    /**
     * Extra product fields from JavaScript, keyed by sku; a later addProductIAP with the same sku
     * replaces the earlier map.
     */
    private var productIAPMAP: HashMap<String, HashMap<String, String>> = HashMap()
    /**
     * Pending acquisition callbacks keyed by order id; acquirePurchase adds them and
     * finishCompletion looks them up without removing them.
     */
    private var callbacks: HashMap<String, AcquireResultCallback> = HashMap()
    /**
     * Built together with the module; the repository constructor reads every stored row from the
     * database on the calling thread.
     */
    private val repository = IABRepository(IABDatabase.getDatabase(reactContext).iabDataDao())

    override fun getName(): String {
        return "OUIABNative"
    }

    @ReactMethod
    fun initializeIAB() {
        // The helper is built and initialized only once per module instance, so repeated calls
        // from JavaScript have no further effect.
        if (iabHelper == null) {
            iabHelper = IABHelper(
                    PlayServicesHelper(reactContext),
                    repository,
                    this,
                    BillingWrapperImpl(reactContext))
            iabHelper?.initialize()
        }
    }

    @ReactMethod
    fun retryPreviousPurchases(isLoggedIn: Boolean) {
        iabHelper?.let {
            it.retryFailedPurchases(isLoggedIn)
        }
    }

    @ReactMethod
    fun addProductIAP(productIAP: ReadableMap) {
        // The cast does not check the values, so callers are expected to send only string values.
        val product = productIAP.toHashMap() as HashMap<String, String>
        // A map with no sku key is ignored without any error.
        productIAP.getString("sku")?.let {
            productIAPMAP[it] = product
        }
    }

    @ReactMethod
    fun purchaseIAP(sku: String, itemId: Int, promise: Promise) {
        val currentPromise = promise
        // -1 from JavaScript means no item: itemId 42 becomes 42L, while -1 becomes a null item
        // id.
        val rowItem: Int? = if (itemId != -1) {
            itemId
        } else {
            null
        }

        // Null when no extras were registered for this sku, which leaves promoType null.
        val extraDataMap: HashMap<String, String>? =
                if (productIAPMAP.containsKey(sku)) productIAPMAP[sku] else null

        val ouProductData = OUProductData(
                rowItem?.toLong(),
                extraDataMap?.get("promoType"),
                "Promote 1 day",
                "Promote your item",
                "\$2.99",
                sku)
        // The route is picked by substring: a sku such as monthly_subscription goes to the
        // subscription flow, and every other sku goes to attemptPurchaseWithConsume.
        if (sku.contains("subscription")) {
            iabHelper?.attemptPurchaseSubscription(
                    reactContext.currentActivity,
                    ouProductData,
                    null,
                    "NONE",
                    false,
                    IABHelper.IABResultCallback(IABResultHandler(currentPromise), this))
        } else {
            iabHelper?.attemptPurchaseWithConsume(
                    reactContext.currentActivity,
                    ouProductData,
                    IABHelper.IABResultCallback(IABResultHandler(currentPromise), this))
        }
    }

    @ReactMethod
    fun finishCompletion(resultPayload: ReadableMap) {
        // With no transactionId, or with one that has no stored callback, the call does nothing.
        val transactionId = resultPayload.getString("transactionId")
        transactionId?.let {
            if (callbacks.containsKey(transactionId)) {
                val webAcquireCallback: AcquireResultCallback? = callbacks[transactionId]
                // Only the presence of a key matters, not its value, and success wins when both
                // keys are present.
                if (resultPayload.hasKey("success")) {
                    webAcquireCallback?.onSuccess()
                } else if (resultPayload.hasKey("failure")) {
                    // A null failure map, a missing errorCode and a null errorCode all end up as
                    // an empty string.
                    val error = resultPayload.getMap("failure")?.run {
                        if (hasKey("errorCode")) {
                            getString("errorCode")
                        } else {
                            ""
                        }
                    } ?: ""
                    webAcquireCallback?.onError(error)
                } else {
                    // A payload with neither key is still reported as an error, with an empty
                    // code.
                    webAcquireCallback?.onError("")
                }
            }
        }
    }

    @ReactMethod
    fun prepareIAPs() {
        // no op
    }

    @ReactMethod
    fun restorePreviousPurchases(promise: Promise) {
        // Resolves at once with an empty string; no restore is attempted.
        promise.resolve("")
    }

    /**
     * Sends the purchase receipt to JavaScript and keeps the callback until finishCompletion
     * reports back for the same order id.
     */
    fun acquirePurchase(purchasePayload: IABData, callback: AcquireResultCallback) {
        val map = Arguments.createMap()
        map.putString("transactionId", purchasePayload.purchase?.orderId)
        map.putString("payloadSigned", purchasePayload.purchase?.originalJson)
        map.putString("signature", purchasePayload.purchase?.signature)
        map.putString("price", purchasePayload.priceToDisplay)
        map.putString("promoType", purchasePayload.promoType)
        // itemId is sent only when present and is narrowed from Long to Int, so 2147483648L
        // arrives as -2147483648.
        purchasePayload.itemId?.let {
            map.putInt(
                    "itemId",
                    it.toInt())
        }
        val transactionId = purchasePayload.purchase?.orderId
        // Without an order id no callback is stored, so a reply from JavaScript can never reach
        // it; the event is still emitted.
        if (transactionId != null) {
            callbacks.put(transactionId, callback)
        }

        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("OUP-IAB-ACQUIRE-EVENT", map)
    }

    /**
     * Maps the helper's purchase outcomes onto a single JavaScript promise; when no promise is
     * given, every handler does nothing.
     */
    inner class IABResultHandler(private val currentPromise: Promise? = null) : IABHelper.IABResultHandler {

        override fun handleUIBlockingPurchaseFlowSuccess(iabData: IABData?) {
            currentPromise?.resolve("")
        }

        override fun handleUIBlockingPurchaseFlowFailure(info: IABHelper.PurchaseFailureInfo) {
            // failure code 7 is reported to JS as a cancellation
            if (BillingConstants.OUBillingResponseCode.USER_CANCELED == info.failureErrorCode) {
                currentPromise?.reject("", "CANCEL")
            } else {
                // The promise is rejected with the title as its code and the error code appended
                // directly to the message, so "Failed" and 5 become "Failed5".
                currentPromise?.reject(
                        info.title,
                        info.failureDisplayMessage + info.failureErrorCode)
            }
        }

        override fun handleNonUIBlockingPurchaseFlowSuccess(iabData: IABData) {
            currentPromise?.resolve("")
        }

        override fun handleNonUIBlockingPurchaseFlowFailure(info: IABHelper.ActivationFailureInfo) {
            // failure code 7 is reported to JS as a cancellation
            if (BillingConstants.OUBillingResponseCode.USER_CANCELED == info.failureErrorCode) {
                currentPromise?.reject("", "CANCEL")
            } else {
                // Same shape as the UI-blocking failure, but built from errorTitle and
                // errorDescription.
                currentPromise?.reject(
                        info.errorTitle,
                        info.errorDescription + info.failureErrorCode)
            }
        }
    }
}
