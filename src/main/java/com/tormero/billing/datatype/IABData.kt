/*
 * Models one billing item: the product fields passed to the constructor, a storage key built from
 * sku and itemId, and a Play Billing Purchase held both as a cache and as the JSON and signature
 * it can be rebuilt from. withPurchase fills all three at once, while the purchase getter rebuilds
 * from the JSON and signature only when the cache is empty. orderId, purchaseTime and
 * purchaseToken read the cache alone, so they stay null until one of those two has run. equals and
 * hashCode compare the cache, not the stored strings.
 */
package com.tormero.billing.datatype

import com.android.billingclient.api.Purchase
import com.tormero.billing.BillingConstants

class IABData(
    @property:BillingConstants.IABPurchaseState var purchaseState: String? = null,
    @property:BillingConstants.IABSkuType val purchaseType: String,
    val priceToDisplay: String?,
    val promoType: String?,
    val itemId: Long?,
    val sku: String,
    val isConsumable: Boolean,
    val hasFreeTrialAvailable: Boolean
) {

    // Can't be null
    var dbKey: String = constructKey(sku, itemId)

    var ouErrorCode: String? = null

    /**
     * Fixed at 0 for every instance, so it never makes two items unequal.
     */
    val retryCountForAcquire: Int = 0

    companion object {
        private const val KEY_SEPARATOR = "_"
        fun constructKey(iabData: IABData): String {
            return constructKey(iabData.sku, iabData.itemId)
        }

        /**
         * Appends itemId after an underscore only when it is present: sku "gold" with itemId 42
         * gives "gold_42", and with a null itemId gives "gold".
         */
        fun constructKey(sku: String, itemId: Long?): String {
            return if (itemId != null) {
                sku + KEY_SEPARATOR + itemId
            } else {
                sku
            }
        }
    }

    var signature: String? = null

    var purchaseJson: String? = null

    // Rebuilt from the stored JSON and signature when not yet set
    private var cachedPurchase: Purchase? = null

    /**
     * Checks the cache first; otherwise a Purchase is built only when both signature and
     * purchaseJson are set, and it is cached so later reads return the same object.
     */
    val purchase: Purchase?
        get() {
            val cache = cachedPurchase
            if (cache != null) {
                return cache
            }
            val storedSignature = signature
            val storedJson = purchaseJson
            if (storedSignature != null && storedJson != null) {
                val created = Purchase(storedJson, storedSignature)
                cachedPurchase = created
                return created
            }
            return null
        }
    /**
     * These read cachedPurchase, not purchase, so they never trigger a rebuild from the stored
     * JSON.
     */
    val orderId: String?
        get() = cachedPurchase?.orderId
    val purchaseTime: Long?
        get() = cachedPurchase?.purchaseTime
    val purchaseToken: String?
        get() = cachedPurchase?.purchaseToken

    /**
     * Changes this instance and returns it for chaining; setting the cache and the stored strings
     * together keeps the cached object and its JSON and signature in step.
     */
    fun withPurchase(purchase: Purchase): IABData {
        cachedPurchase = purchase
        purchaseJson = purchase.originalJson
        signature = purchase.signature
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IABData

        if (purchaseState != other.purchaseState) return false
        if (purchaseType != other.purchaseType) return false
        if (promoType != other.promoType) return false
        if (priceToDisplay != other.priceToDisplay) return false
        if (cachedPurchase != other.cachedPurchase) return false
        if (sku != other.sku) return false
        if (itemId != other.itemId) return false
        if (isConsumable != other.isConsumable) return false
        if (ouErrorCode != other.ouErrorCode) return false
        if (retryCountForAcquire != other.retryCountForAcquire) return false
        if (hasFreeTrialAvailable != other.hasFreeTrialAvailable) return false
        return dbKey == other.dbKey
    }

    /**
     * Uses the same fields as equals, so equal items hash alike; several of them are mutable vars,
     * so changing one changes the hash.
     */
    override fun hashCode(): Int {
        var result = purchaseState?.hashCode() ?: 0
        result = 31 * result + purchaseType.hashCode()
        result = 31 * result + (promoType?.hashCode() ?: 0)
        result = 31 * result + (priceToDisplay?.hashCode() ?: 0)
        result = 31 * result + (cachedPurchase?.hashCode() ?: 0)
        result = 31 * result + sku.hashCode()
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + isConsumable.hashCode()
        result = 31 * result + (ouErrorCode?.hashCode() ?: 0)
        result = 31 * result + retryCountForAcquire
        result = 31 * result + hasFreeTrialAvailable.hashCode()
        result = 31 * result + dbKey.hashCode()
        return result
    }
}
