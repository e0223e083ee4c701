/*
 * Turns a map holding a US bank account number and routing number into a Stripe bank account
 * token. It reports the token id or an error through a single completion call.
 */
package com.tormero.stripe

import com.stripe.android.ApiResultCallback
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Token

class DepositMethodProvider(private val stripe: StripeWrapper) {
    fun submitBankAccount(accountInfo: HashMap<String, Any?>, completion: (String?, Exception?) -> Unit) {
        // Both keys must be present. Otherwise the caller gets the fixed error and Stripe is never
        // contacted.
        if (!accountInfo.containsKey(StripeConstants.STRIPE_BANK_ACCOUNT_NUMBER)
                || !accountInfo.containsKey(StripeConstants.STRIPE_BANK_ROUTING_NUMBER)) {
            completion(null, Exception("STRIPE_BANK_TOKENIZE_ERROR"))
            return
        }

        // If a present key holds null or a non-string value, this cast throws instead of reaching
        // completion.
        val accountNumber = accountInfo.getValue(StripeConstants.STRIPE_BANK_ACCOUNT_NUMBER) as String
        val routingNumber = accountInfo.getValue(StripeConstants.STRIPE_BANK_ROUTING_NUMBER) as String
        val bankAccount = BankAccount(accountNumber,
                StripeConstants.US_COUNTRY_CODE,
                StripeConstants.US_DOLLARS_CURRENCY_CODE,
                routingNumber)

        val tokenCallback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) {
                completion(result.id, null)
            }

            override fun onError(e: Exception) {
                completion(null, e)
            }
        }

        stripe.createBankAccountToken(bankAccount, tokenCallback)
    }
}
