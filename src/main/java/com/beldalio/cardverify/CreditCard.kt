/*
 * Holds a scanned card's number and expiry, a card network worked out from the number, and
 * settable CVV, encrypted payload and new-card flag, and passes all of them between Android
 * components as a Parcelable. The network is computed once in the public constructor, and validity
 * checks and expiry formatting are handed to CreditCardUtils. toOcrJson sends only the BIN, last
 * four digits and expiry. The private parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.beldalio.cardverify

import android.os.Parcel
import android.os.Parcelable

import com.beldalio.cardscan.base.CardNetwork
import com.beldalio.cardscan.base.CreditCardUtils

import org.json.JSONException
import org.json.JSONObject

class CreditCard : Parcelable {
    val number: String
    val expiryMonth: String?
    val expiryYear: String?
    val network: CardNetwork
    var cvv: String? = null
    var encryptedPayload: String? = null
    var isNewCard: Boolean = false

    constructor(number: String, expiryMonth: String?, expiryYear: String?) {
        this.number = number
        this.expiryMonth = expiryMonth
        this.expiryYear = expiryYear

        // Because number is a val, the network found here cannot drift out of step with the number
        // later.
        this.network = CreditCardUtils.determineCardNetwork(number)
    }

    /**
     * The read order here is number, month, year, network, cvv, payload, flag, matching
     * writeToParcel. If either side changes alone, every later field is read into the wrong slot.
     */
    private constructor(parcel: Parcel) {
        this.number = parcel.readString().orEmpty()
        this.expiryMonth = parcel.readString()
        this.expiryYear = parcel.readString()
        // A null network in the parcel falls back to UNKNOWN, so the non-null property always has
        // a value.
        this.network = (parcel.readSerializable() as CardNetwork?) ?: CardNetwork.UNKNOWN
        this.cvv = parcel.readString()
        this.encryptedPayload = parcel.readString()
        this.isNewCard = parcel.readInt() != 0
    }

    fun isValidCvv(): Boolean = CreditCardUtils.isValidCVC(cvv, network)

    fun isValidDate(): Boolean = CreditCardUtils.isValidExpirationDate(expiryMonth, expiryYear)

    /**
     * "4242424242424242" gives "4242"; a number shorter than 4 characters is given whole.
     */
    fun last4(): String = number.takeLast(4)

    /**
     * "4242424242424242" gives "424242"; a number shorter than 6 characters is given whole.
     */
    fun bin(): String = number.take(6)

    fun expiryForDisplay(): String = CreditCardUtils.formatExpirationForDisplay(expiryMonth, expiryYear)

    /**
     * The JSON never holds the full number or the CVV. If a JSONException occurs, an empty object
     * is returned instead of the exception being thrown.
     */
    fun toOcrJson(): JSONObject {
        return try {
            JSONObject().apply {
                put("bin", bin())
                put("last4", last4())
                put("card_name", null)
                put("exp_month", expiryMonth)
                put("exp_year", expiryYear)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.number)
        parcel.writeString(this.expiryMonth)
        parcel.writeString(this.expiryYear)
        parcel.writeSerializable(this.network)
        parcel.writeString(this.cvv)
        parcel.writeString(this.encryptedPayload)
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (this.isNewCard) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(parcel: Parcel): CreditCard = CreditCard(parcel)

        override fun newArray(size: Int): Array<CreditCard?> = arrayOfNulls(size)
    }
}
