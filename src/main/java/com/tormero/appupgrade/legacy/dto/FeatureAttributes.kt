/*
 * Holds six boolean flags whose JSON keys come from Gson SerializedName annotations where one is
 * given, and passes them between Android components as a Parcelable. The write and read sides rely
 * on the same field order.
 */
package com.tormero.appupgrade.legacy.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeatureAttributes(
    var canSendPhotosInChat: Boolean,
    var canReceiveInteractionRatings: Boolean,
    @SerializedName("click_to_call_enabled") var canClickToCall: Boolean,
    @SerializedName("show_more_items_from_user_in_item_details") var canShowSimiliarItemsInItemDetails: Boolean,
    @SerializedName("vin_input_required") var isVinInputRequired: Boolean,
    @SerializedName("display_self_financed_dealer_badge") var isSubPrimeDealer: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Each flag is written as an int, 1 for true and 0 for false, in constructor order, so any
     * added or reordered property needs the same change in createFromParcel or values land in the
     * wrong flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (canSendPhotosInChat) 1 else 0)
        parcel.writeInt(if (canReceiveInteractionRatings) 1 else 0)
        parcel.writeInt(if (canClickToCall) 1 else 0)
        parcel.writeInt(if (canShowSimiliarItemsInItemDetails) 1 else 0)
        parcel.writeInt(if (isVinInputRequired) 1 else 0)
        parcel.writeInt(if (isSubPrimeDealer) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FeatureAttributes> {
            // Reads the six ints back in write order, and any nonzero int counts as true.
            override fun createFromParcel(source: Parcel): FeatureAttributes =
                FeatureAttributes(source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0)

            override fun newArray(size: Int): Array<FeatureAttributes?> = arrayOfNulls(size)
        }
    }
}
