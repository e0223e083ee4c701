package com.tormero.billing.dto

import com.android.billingclient.api.Purchase

/**
 * A store purchase with the price shown for it; the code only builds it, so nothing is kept.
 */
class PurchasePayload(priceToDisplay: String?, purchase: Purchase)
