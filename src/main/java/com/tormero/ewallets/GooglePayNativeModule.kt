/*
 * Bridges JavaScript to Google Pay. initializeGooglePay picks the test or production wallet
 * environment from the publishable key, builds a payments client for the current activity, and
 * wraps it in a GooglePayHelper that this module observes. payWithGoogle depends on that helper
 * existing. It registers an activity-result listener that holds the promise, then asks the helper
 * to start payment. The returned intent is parsed into a Stripe Token whose id resolves the
 * promise. State changes reported by the helper are emitted to JavaScript under
 * GOOGLEPAY_EVENT_NAME, and getGooglePayState reads the same current state on demand.
 */
package com.tormero.ewallets

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.tormero.ewallets.EWalletConstants.CANCEL_ERROR
import com.tormero.ewallets.EWalletConstants.GOOGLEPAY_EVENT_NAME
import com.tormero.ewallets.EWalletConstants.GOOGLE_PAY_CODE
import com.stripe.android.model.Token

/**
 * Google Pay Module
 */
class GooglePayNativeModule internal constructor(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext),
    GooglePayStateObserver {
    /**
     * Stays null until initializeGooglePay runs while an activity exists. Each such call replaces
     * it with a new helper bound to that activity.
     */
    var googlePayHelper: GooglePayHelper? = null

    override fun getName(): String {
        return "GooglePayNative"
    }

    @ReactMethod
    fun initializeGooglePay() {
        // A key containing "pk_live" selects ENVIRONMENT_PRODUCTION. The key held in the companion
        // does not contain it, so this evaluates to ENVIRONMENT_TEST.
        val environment = if (STRIPE_PUB_KEY.contains("pk_live")) {
            WalletConstants.ENVIRONMENT_PRODUCTION
        } else {
            WalletConstants.ENVIRONMENT_TEST
        }
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()

        // With no current activity no helper is created, so state reads resolve null and
        // payWithGoogle rejects.
        if (reactContext.currentActivity != null) {
            val paymentsClient = Wallet.getPaymentsClient(reactContext.currentActivity!!, walletOptions)
            googlePayHelper = GooglePayHelper(paymentsClient, currentActivity)
            // Subscribes this module so the helper's state changes arrive in
            // onGooglePayStateChanged and are forwarded to JavaScript.
            googlePayHelper?.addObserver(this)
        }
    }

    @ReactMethod
    fun getGooglePayState(promise: Promise) {
        // Resolves null when initialization has not yet created a helper.
        promise.resolve(googlePayHelper?.currentGooglePayState)
    }

    @ReactMethod
    fun payWithGoogle(price: String, promise: Promise) {
        if (googlePayHelper == null) {
            promise.reject(GOOGLE_PAY_CODE, "")
            return
        }
        // Each call registers its own listener that holds this promise. Only results with
        // LOAD_PAYMENT_DATA_REQUEST_CODE reach it, and the first one removes it.
        reactContext.addActivityEventListener(object : ActivityEventListener {
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == GooglePayHelper.LOAD_PAYMENT_DATA_REQUEST_CODE) {
                    reactContext.removeActivityEventListener(this)
                    handleResultTokenFromGooglePay(resultCode, data, promise)
                }
            }

            override fun onNewIntent(intent: Intent?) {}
        })
        // The listener is registered before payment starts, so the activity result always finds a
        // listener waiting for it.
        googlePayHelper?.initiatePayment(price)
    }

    /**
     * Turns the activity result code into the outcome of the promise. RESULT_OK resolves with the
     * Stripe token id, and every other code rejects under GOOGLE_PAY_CODE.
     */
    private fun handleResultTokenFromGooglePay(resultCode: Int, data: Intent?, promise: Promise) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The payment method token string from the returned PaymentData is parsed as a
                // Stripe Token. A null intent leaves the token null, which leads to the rejection
                // below.
                val token: Token? = data?.let {
                    Token.fromString(PaymentData.getFromIntent(it)?.paymentMethodToken?.token)
                }
                if (token != null) {
                    promise.resolve(token.id)
                } else {
                    promise.reject(GOOGLE_PAY_CODE, "")
                }
            }
            // Rejecting with CANCEL_ERROR rather than the generic reason lets JavaScript tell a
            // user cancellation apart from other failures.
            Activity.RESULT_CANCELED -> promise.reject(GOOGLE_PAY_CODE, CANCEL_ERROR)
            AutoResolveHelper.RESULT_ERROR -> promise.reject(GOOGLE_PAY_CODE, CANCEL_ERROR)
            else -> {
                // Any result code not matched above is rejected.
                promise.reject(GOOGLE_PAY_CODE, "")
            }
        }
    }

    override fun onGooglePayStateChanged() {
        sendGooglePayStateUpdate()
    }

    private fun sendGooglePayStateUpdate() {
        // The event payload is the helper's state read at the moment of emitting.
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(GOOGLEPAY_EVENT_NAME, googlePayHelper?.currentGooglePayState)
    }

    companion object {
        // live keys select the production Google Pay environment
        private const val STRIPE_PUB_KEY = "pk_test_YOUR_PUBLISHABLE_KEY"
    }
}
