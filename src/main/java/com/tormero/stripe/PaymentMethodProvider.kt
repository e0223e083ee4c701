/*
 * Reads optional card fields from a map, builds a US dollar Stripe card and requests a card token,
 * then passes the token id or the failure to the completion callback.
 */
package com.tormero.stripe

import com.stripe.android.ApiResultCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token

class PaymentMethodProvider(private val stripe: StripeWrapper) {
    fun tokenizeCard(cardData: HashMap<String, Any?>, completion: (String?, Exception?) -> Unit) {
        // Any absent key becomes null and goes to the card builder as is; nothing is validated
        // here.
        val number = if (cardData.containsKey(StripeConstants.STRIPE_CARD_NUMBER)) cardData.getValue(StripeConstants.STRIPE_CARD_NUMBER) as String else null
        val cvc = if (cardData.containsKey(StripeConstants.STRIPE_CARD_CVC)) cardData.getValue(StripeConstants.STRIPE_CARD_CVC) as String else null
        val addressZip = if (cardData.containsKey(StripeConstants.STRIPE_CARD_POSTAL_CODE)) cardData.getValue(StripeConstants.STRIPE_CARD_POSTAL_CODE) as String else null
        // Numbers in the bridge map arrive as Doubles, so an expiry month of 12.0 becomes 12 here;
        // a value that is not a Double makes the cast throw.
        val expMonth = if (cardData.containsKey(StripeConstants.STRIPE_CARD_EXP_MONTH)) (cardData.getValue(StripeConstants.STRIPE_CARD_EXP_MONTH) as Double).toInt() else null
        val expYear = if (cardData.containsKey(StripeConstants.STRIPE_CARD_EXP_YEAR)) (cardData.getValue(StripeConstants.STRIPE_CARD_EXP_YEAR) as Double).toInt() else null
        val nameOnCard = if (cardData.containsKey(StripeConstants.STRIPE_CARD_NAME)) cardData.getValue(StripeConstants.STRIPE_CARD_NAME) as String else null

        val nativeCard = Card.Builder(number, expMonth, expYear, cvc)
                .addressZip(addressZip)
                .name(nameOnCard)
                .currency(StripeConstants.US_DOLLARS_CURRENCY_CODE)
                .build()

        // Success and failure each lead to one completion call, with the other argument null.
        val tokenCallback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) {
                completion(result.id, null)
            }

            override fun onError(e: Exception) {
                completion(null, e)
            }
        }

        stripe.createCardToken(nativeCard, tokenCallback)
    }
}
