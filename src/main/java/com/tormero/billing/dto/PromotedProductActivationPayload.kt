package com.tormero.billing.dto

/**
 * What the backend activates for a purchase: the item, its promo type and the purchase.
 */
class PromotedProductActivationPayload(
    val itemId: Long?,
    val promoType: String?,
    val purchasePayload: PurchasePayload,
    val isUserInitiatedPromotion: Boolean
)
