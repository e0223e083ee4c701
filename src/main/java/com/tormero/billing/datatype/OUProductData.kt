package com.tormero.billing.datatype

/**
 * A product that JS asks to buy. type is its promo type, which the purchase record keeps; the title
 * and description are given but not kept.
 */
class OUProductData(
    val itemId: Long?,
    val type: String?,
    title: String,
    description: String,
    val displayPrice: String,
    val sku: String
)
