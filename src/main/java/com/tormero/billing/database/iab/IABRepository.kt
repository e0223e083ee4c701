/*
 * Keeps purchase records in an in-memory map, keyed by IABData.constructKey and mirrored to the
 * Room table. The constructor fills the map from the database synchronously, and after that every
 * lookup reads only the map. putEntry and removeEntry change the map immediately, then write to
 * the database in the background on the IO scheduler. Within a running process the map is
 * therefore ahead of, or equal to, the stored rows.
 */
package com.tormero.billing.database.iab

import android.util.Log
import com.tormero.billing.BillingConstants
import com.tormero.billing.datatype.IABData
import com.tormero.billing.utils.StringUtils
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.LinkedList

class IABRepository(val dao: IABDataDao) {

    private val iabPrefsCache: HashMap<String, IABData>

    init {
        iabPrefsCache = HashMap()
        for (iabData in dao.getIABDataList()) {
            val dbKey = IABData.constructKey(iabData.sku, iabData.itemId)
            iabPrefsCache[dbKey] = iabData
        }
    }

    fun persistData(item: IABData) {
        // The subscription is not kept, so a caller cannot wait for the write to finish.
        Completable.fromAction {
            dao.writeIABDataItem(item)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun removePersistedData(key: String) {
        Completable.fromAction { dao.deleteByKey(key) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Scans every cached entry; the result order follows HashMap iteration, not insertion order.
     */
    fun getAllEntriesForPurchaseState(@BillingConstants.IABPurchaseState state: String): List<IABData> {
        val entriesByPurchaseState = LinkedList<IABData>()
        for (prefsEntry in iabPrefsCache.values) {
            if (prefsEntry.purchaseState == state) {
                entriesByPurchaseState.add(prefsEntry)
            }
        }
        return entriesByPurchaseState
    }

    fun getEntryForSkuAndPurchaseState(
            sku: String,
            @BillingConstants.IABPurchaseState state: String
    ): IABData? {
        // Returns the first match in HashMap order, so when several entries share a sku and state,
        // which one comes back is unspecified.
        for (prefsEntry in iabPrefsCache.values) {
            if (prefsEntry.purchaseState == state && sku == prefsEntry.sku) {
                return prefsEntry
            }
        }
        return null
    }

    fun getEntry(sku: String, itemId: Long?): IABData? {
        val dbKey = IABData.constructKey(sku, itemId)
        return iabPrefsCache[dbKey]
    }

    /**
     * Builds the key with a null item id, so records saved with an item id are not found.
     */
    fun getEntry(sku: String): IABData? {
        val dbKey = IABData.constructKey(sku, null)
        return iabPrefsCache[dbKey]
    }

    fun putEntry(iabData: IABData) {
        val sku = iabData.sku
        // A blank sku is dropped before either the map or the database is touched.
        if (StringUtils.isBlank(sku)) {
            Log.i(javaClass.simpleName, "Ignoring request to store empty sku in IABPrefs!")
            return
        }

        val dbKey = IABData.constructKey(iabData)
        iabPrefsCache[dbKey] = iabData
        persistData(iabData)
    }

    fun removeEntry(iabData: IABData) {
        val dbKey = IABData.constructKey(iabData)
        // A missing entry is only logged; the map removal and the database delete still run.
        if (!iabPrefsCache.containsKey(dbKey)) {
            Log.i(javaClass.simpleName, "Attempt to remove IABData in IABPrefs when NO entry for it exists!")
        }
        iabPrefsCache.remove(dbKey)
        removePersistedData(dbKey)
    }
}
