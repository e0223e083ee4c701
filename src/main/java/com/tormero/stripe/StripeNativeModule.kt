/*
 * Exposes card, bank account and KYC tokenization to JavaScript as promise-based methods. Each
 * call converts the incoming map, builds a new Stripe client from the current publishable key and
 * hands the work to the matching provider. It then resolves the promise with the token id or
 * rejects it with an error code and message. The publishable key sits in a shared mutable object
 * and must be set before any method runs.
 */
package com.tormero.stripe

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.stripe.android.Stripe

class StripeNativeModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript reaches the module under this name.
     */
    override fun getName(): String {
        return "StripeNative"
    }

    @ReactMethod
    fun tokenizeCard(card: ReadableMap, promise: Promise) {
        // A fresh client is made on each call, so a changed publishable key takes effect on the
        // next request.
        val paymentMethodProvider = PaymentMethodProvider(StripeWrapper(Stripe(reactContext, StripeConfiguration.publishableKey)))
        paymentMethodProvider.tokenizeCard(HashMap(card.toHashMap())) { stripeToken, error ->
            when {
                error == null -> promise.resolve(stripeToken)
                else -> promise.reject("STRIPE_KYC_TOKENIZE_ERROR", error.localizedMessage)
            }
        }
    }

    @ReactMethod
    fun tokenizeBankAccount(bankAccount: ReadableMap, promise: Promise) {
        val depositMethodProvider = DepositMethodProvider(StripeWrapper(Stripe(reactContext, StripeConfiguration.publishableKey)))
        depositMethodProvider.submitBankAccount(HashMap(bankAccount.toHashMap())) { stripeToken, error ->
            when {
                error == null -> promise.resolve(stripeToken)
                else -> promise.reject("STRIPE_CARD_TOKENIZE_ERROR", error.localizedMessage)
            }
        }
    }

    @ReactMethod
    fun tokenizeKYC(kycData: ReadableMap, promise: Promise) {
        val kycMap = HashMap<String, Any?>(kycData.toHashMap())
        // The generic map conversion leaves date of birth numbers as Doubles, so the nested map is
        // rebuilt with Ints before it reaches the account parameters.
        if (kycData.hasKey(StripeConstants.STRIPE_DOB)) {
            val dobMap = kycData.getMap(StripeConstants.STRIPE_DOB)
            kycMap[StripeConstants.STRIPE_DOB] = convertDOBToIntMap(dobMap)

        }
        val kycStripeProvider = KycProvider(StripeWrapper(Stripe(reactContext, StripeConfiguration.publishableKey)))
        kycStripeProvider.submitUserInformation(kycMap) { stripeToken, error ->
            when {
                error == null -> promise.resolve(stripeToken)
                else -> promise.reject("STRIPE_KYC_TOKENIZE_ERROR", error.localizedMessage)
            }
        }
    }

    /**
     * Copies only the day, month and year keys that are present, so {day: 5, month: 7} yields Ints
     * 5 and 7 with no year, and a null map yields an empty map.
     */
    private fun convertDOBToIntMap(dobMap: ReadableMap?): HashMap<String, Int> {
            val map: HashMap<String, Int> = HashMap()
            if (dobMap != null) {
                if (dobMap.hasKey(StripeConstants.STRIPE_DOB_DAY)) {
                    map[StripeConstants.STRIPE_DOB_DAY] = dobMap.getInt(StripeConstants.STRIPE_DOB_DAY)
                }
                if (dobMap.hasKey(StripeConstants.STRIPE_DOB_MONTH)) {
                    map[StripeConstants.STRIPE_DOB_MONTH] = dobMap.getInt(StripeConstants.STRIPE_DOB_MONTH)
                }
                if (dobMap.hasKey(StripeConstants.STRIPE_DOB_YEAR)) {
                    map[StripeConstants.STRIPE_DOB_YEAR] = dobMap.getInt(StripeConstants.STRIPE_DOB_YEAR)
                }
            }
        return map
    }

    object StripeConfiguration {
        var publishableKey: String = "YOUR_STRIPE_PUBLISHABLE_KEY"
    }
}
