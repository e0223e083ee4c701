package com.tormero.billing.dto

/**
 * What the backend activates for a purchase: the item, its promo type and the purchase. The code
 * only builds it, so nothing is kept.
 */
class PromotedProductActivationPayload(
    itemId: Long?,
    promoType: String?,
    purchasePayload: PurchasePayload,
    isUserInitiatedPromotion: Boolean
)
