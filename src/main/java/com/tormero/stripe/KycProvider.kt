/*
 * Builds individual account parameters from a field map and asks Stripe for an account token, then
 * hands back the token id or the error through the completion callback.
 */
package com.tormero.stripe

import com.stripe.android.ApiResultCallback
import com.stripe.android.model.AccountParams
import com.stripe.android.model.Token

open class KycProvider(private val stripe: StripeWrapper) {
    /**
     * Submitting user information goes straight to account token creation; both methods are open,
     * so a subclass can change either step.
     */
    open fun submitUserInformation(fields: HashMap<String, Any?>, completion: (String?, Exception?) -> Unit) {
        createAccountToken(fields, completion)
    }

    open fun createAccountToken(fields: HashMap<String, Any?>, completion: (String?, Exception?) -> Unit) {
        val accountParams: AccountParams = AccountParams.createAccountParams(false, AccountParams.BusinessType.Individual, fields)
        val tokenCallback = object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) {
                completion(result.id, null)
            }

            override fun onError(e: Exception) {
                completion(null, e)
            }
        }

        stripe.createAccountToken(accountParams, tokenCallback)
    }
}
