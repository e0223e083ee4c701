/*
 * Wraps the Stripe client behind open methods, so providers call this replaceable layer instead of
 * the client directly. Each method forwards its input and callback, with null as the second
 * argument.
 */
package com.tormero.stripe

import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.AccountParams
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Card
import com.stripe.android.model.Token

open class StripeWrapper(private val stripe: Stripe) {
    open fun createBankAccountToken(bankAccount: BankAccount, tokenCallback: ApiResultCallback<Token>) {
        stripe.createBankAccountToken(bankAccount, null, tokenCallback)
    }

    open fun createCardToken(card: Card, tokenCallback: ApiResultCallback<Token>) {
        stripe.createCardToken(card, null, tokenCallback)
    }

    open fun createAccountToken(accountParams: AccountParams, tokenCallback: ApiResultCallback<Token>) {
        stripe.createAccountToken(accountParams, null, tokenCallback)
    }

    /**
     * Requests a PII token for the given number in the same way.
     */
    open fun createPiiToken(ssnNumber: String, tokenCallback: ApiResultCallback<Token>) {
        stripe.createPiiToken(ssnNumber, null, tokenCallback)
    }
}
