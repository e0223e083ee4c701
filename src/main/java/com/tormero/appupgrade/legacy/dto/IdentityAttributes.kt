/*
 * Holds five boolean identity flags that can cross Android components as a Parcelable. It can also
 * be stored as a JSON string through GsonManager, and serialize and createFromJson form the round
 * trip for that string. Both paths keep field order or key names in step between writing and
 * reading.
 */
package com.tormero.appupgrade.legacy.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.tormero.appupgrade.legacy.gson.GsonManager

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and Gson can
 * use it so that keys missing from the JSON keep false.
 */
data class IdentityAttributes(
    var isSmallBusiness: Boolean = false,
    var isAutosDealer: Boolean = false,
    @SerializedName("is_truyou_member") var isTruYouMember: Boolean = false,
    @SerializedName("potential_autos_seller") var isPotentialAutosSeller: Boolean = false,
    @SerializedName("autos_dealer_payment_info_on_file") var isAutosDealerPaymentInfoOnFile: Boolean = false
    ) : Parcelable {

    /**
     * This function is here only to support the use of [SharedUserPref].
     */
    @Deprecated("This will be removed once SharedUserPref is removed")
    fun serialize(): String {
        // The output uses the SerializedName keys, which createFromJson reads back with the same
        // Gson instance.
        return GsonManager.getGson().toJson(this)
    }

    override fun describeContents() = 0

    /**
     * Writes 1 or 0 per flag in constructor order, and createFromParcel must read in exactly this
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSmallBusiness) 1 else 0)
        parcel.writeInt(if (isAutosDealer) 1 else 0)
        parcel.writeInt(if (isTruYouMember) 1 else 0)
        parcel.writeInt(if (isPotentialAutosSeller) 1 else 0)
        parcel.writeInt(if (isAutosDealerPaymentInfoOnFile) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdentityAttributes> {
            override fun createFromParcel(source: Parcel): IdentityAttributes {
                // Arguments are positional, so each readInt must match the write order, and any
                // nonzero int becomes true.
                return IdentityAttributes(
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<IdentityAttributes?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * This function is here only to support the use of [SharedUserPref].
         * Returns null when the string is not valid JSON.
         */
        @Deprecated("This will be removed once SharedUserPref is removed")
        fun createFromJson(serializedIdentityAttributesStr: String): IdentityAttributes? {
            // Only JsonSyntaxException is caught, so other exceptions thrown by Gson still reach
            // the caller.
            return try {
                GsonManager.getGson().fromJson(serializedIdentityAttributesStr, IdentityAttributes::class.java)
            } catch (ex: JsonSyntaxException) {
                null
            }
        }
    }
}
