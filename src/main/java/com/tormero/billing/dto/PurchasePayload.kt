package com.tormero.billing.dto

import com.android.billingclient.api.Purchase

/**
 * A store purchase with the price shown for it.
 */
class PurchasePayload(val priceToDisplay: String?, val purchase: Purchase)
