/*
 * Exposes verifyCard to React Native, which runs a card verification scan and settles a JavaScript
 * promise with its outcome. The call first registers an activity event listener, then builds an
 * expiration string from the card map and starts the scan on the current activity with the mapped
 * card network. The scan's result comes back through onActivityResult, where the listener removes
 * itself and hands the result to CardVerify.onResult. A scan of the same card resolves with the
 * encrypted payload; every other outcome rejects with code CARD_VERIFY and a message naming the
 * cause.
 */
package com.tormero.cardverify

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.beldalio.cardscan.base.CardNetwork
import com.beldalio.cardverify.CardVerify
import com.beldalio.cardverify.CardVerifyResult
import com.beldalio.cardverify.CreditCard

class CardVerifyNativeModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun verifyCard(card: ReadableMap, network: Int, promise: Promise) {
        reactContext.addActivityEventListener(object : ActivityEventListener {
            override fun onActivityResult(
                activity: Activity,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // Ignores results for other requests. A verify result is this listener's last.
                if (CardVerify.isVerifyResult(requestCode)) {
                    // Removed before handling, so a later activity result cannot reach this
                    // listener and its already-settled promise.
                    reactContext.removeActivityEventListener(this)
                    CardVerify.onResult(resultCode, data, object : CardVerifyResult {
                        override fun userCanceled() {
                            promise.reject(CARD_VERIFY_CODE, CARD_VERIFY_USER_CANCELED)
                        }

                        override fun userScannedDifferentCard(
                            creditCard: CreditCard,
                            encryptedPayload: String
                        ) {
                            // The different card's payload is dropped; only the rejection message
                            // tells JavaScript what happened.
                            promise.reject(CARD_VERIFY_CODE, CARD_VERIFY_DIFFERENT_CARD)
                        }

                        override fun userScannedSameCard(
                            creditCard: CreditCard,
                            encryptedPayload: String
                        ) {
                            promise.resolve(encryptedPayload)
                        }

                        override fun error(creditCard: CreditCard) {
                            // error and fatalError reject with the same message, so JavaScript
                            // cannot tell them apart.
                            promise.reject(CARD_VERIFY_CODE, CARD_VERIFY_ERROR)
                        }

                        override fun fatalError() {
                            promise.reject(CARD_VERIFY_CODE, CARD_VERIFY_ERROR)
                        }
                    })
                }
            }

            override fun onNewIntent(intent: Intent) {
                // Stub, requirement for addActivityEventListener
            }
        })
        val lastFour = card.getString(CardVerifyConstants.LAST_4)
        val dateBuilder = StringBuilder()
        val expirationMonth = card.getString(CardVerifyConstants.EXPIRATION_MONTH)
        val expirationYear = card.getString(CardVerifyConstants.EXPIRATION_YEAR)
        // The slash is added only when both parts are non-blank: month "04" and year "27" give
        // "04/27", month alone gives "04", year alone gives "27", and neither gives an empty
        // string.
        if (!expirationMonth.isNullOrBlank()) {
            dateBuilder.append(expirationMonth)
            if (!expirationYear.isNullOrBlank()) {
                dateBuilder.append("/")
            }
        }
        if (!expirationYear.isNullOrBlank()) {
            dateBuilder.append(expirationYear)
        }
        val expiration = dateBuilder.toString()
        // With no current activity, the scan is not started and the promise is rejected.
        reactContext.currentActivity?.let {
            CardVerify.start(
                it,
                null,
                lastFour,
                expiration,
                beldaLioNetwork(network)
            )
        } ?: promise.reject(CARD_VERIFY_CODE, CARD_VERIFY_ERROR)
    }

    /**
     * Maps the integer codes from CardVerifyConstants; any other value, such as 7, becomes
     * CardNetwork.UNKNOWN.
     */
    private fun beldaLioNetwork(cardType: Int): CardNetwork {
        return when (cardType) {
            CardVerifyConstants.AMEX -> CardNetwork.AMEX
            CardVerifyConstants.DISCOVER -> CardNetwork.DISCOVER
            CardVerifyConstants.MASTERCARD -> CardNetwork.MASTERCARD
            CardVerifyConstants.VISA -> CardNetwork.VISA
            else -> CardNetwork.UNKNOWN
        }
    }

    /**
     * JavaScript uses this name to find the module among the native modules.
     */
    override fun getName(): String {
        return "CardVerifyNative"
    }

    companion object {
        const val API_KEY = "YOUR_CARD_VERIFY_API_KEY"
    }

    /**
     * Every rejection uses this code, and the message strings below tell the causes apart.
     */
    val CARD_VERIFY_CODE = "CARD_VERIFY"
    val CARD_VERIFY_USER_CANCELED = "CARD_VERIFY_USER_CANCELED"
    val CARD_VERIFY_DIFFERENT_CARD = "CARD_VERIFY_DIFFERENT_CARD"
    val CARD_VERIFY_ERROR = "CARD_VERIFY_ERROR"
}
