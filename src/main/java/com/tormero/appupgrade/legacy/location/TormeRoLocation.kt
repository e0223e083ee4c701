/*
 * Holds one location record per type, built from an Android Location and/or Address or from a
 * typed zip code. Room stores it, and it is passed between components as a Parcelable.
 * isUsableLocation and getDeviceLocation decide what the coordinates are good for, and sanitized
 * yields a copy without city and state. writeToParcel and Creator.createFromParcel must keep the
 * same field order, with timestamp written behind a 0/1 presence flag.
 */
package com.tormero.appupgrade.legacy.location

import android.location.Address
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A location of a given type (device, search or post), stored per type.
 */
@Entity(indices = [Index(value = ["locationType"])])
class TormeRoLocation(
    @PrimaryKey
    var locationType: String = "device",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var provider: String? = null,
    var accuracy: Float = 0f,
    var zip: String? = null,
    var city : String? = null,
    var state : String? = null,
    var timestamp : Long? = 0L
) : Parcelable {

    /**
     * This is not a constructor parameter, so duplicate and createFromParcel leave it at
     * CURRENT_SCHEMA_VERSION, yet equals and hashCode still compare it.
     */
    var schemaVersion = TormeRoLocation.CURRENT_SCHEMA_VERSION

    val source: String?
        get() = provider

    /**
     * Null inputs fall back to 0.0, 0f or null, and locationType stays "device". For example, an
     * Address with a null Location gives coordinates 0.0 and a null timestamp, so isUsableLocation
     * is false.
     */
    constructor(address: Address?, curLoc: Location?): this(
        latitude = curLoc?.latitude ?: 0.0,
        longitude = curLoc?.longitude ?: 0.0,
        provider = curLoc?.provider,
        accuracy = curLoc?.accuracy ?: 0f,
        zip = address?.postalCode,
        city = address?.locality,
        state = address?.adminArea,
        timestamp = curLoc?.time)

    constructor(location: Location) : this(
        latitude = location.latitude,
        longitude = location.longitude,
        provider = location.provider,
        accuracy = location.accuracy,
        timestamp = location.time)

    /**
     * This gives coordinates 0.0, so isUsableLocation passes through its zip-code branch while
     * getDeviceLocation returns null.
     */
    constructor(zipcode: String) : this(
        provider = ZIPCODE_MANUAL_PROVIDER,
        zip = zipcode
    )

    /**
     * && binds tighter than ||. A point with latitude 0.0 and longitude 5.0 fails the first branch
     * and passes only if it is a manual zip entry with a zip.
     */
    fun isUsableLocation(): Boolean {
        return (latitude != 0.0 && longitude != 0.0)
                || provider == ZIPCODE_MANUAL_PROVIDER && zip != null
    }

    /**
     * All four values must be non-zero, and timestamp must be non-null, which makes timestamp!!
     * safe; accuracy is widened to Double.
     */
    fun getDeviceLocation(): DeviceLocation? {
        if (latitude != 0.0 && longitude != 0.0 &&
            accuracy != 0f && (timestamp != null && timestamp != 0L)) {
            return DeviceLocation(latitude, longitude, accuracy.toDouble(), timestamp!!)
        } else {
            return null
        }
    }

    private fun duplicate(): TormeRoLocation {
        return TormeRoLocation(locationType, latitude, longitude, provider, accuracy, zip, city, state, timestamp)
    }

    /**
     * Returns a new object and leaves this one unchanged.
     */
    fun sanitized(): TormeRoLocation {
        val newLoc = duplicate()
        newLoc.state = null
        newLoc.city = null

        return newLoc
    }

    override fun toString(): String {
        return "TormeRoLocationEntity(locationType='$locationType', latitude=$latitude, longitude=$longitude, provider=$provider, accuracy=$accuracy, zip=$zip, city=$city, state=$state, schemaVersion=$schemaVersion)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TormeRoLocation

        if (locationType != other.locationType) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (provider != other.provider) return false
        if (accuracy != other.accuracy) return false
        if (zip != other.zip) return false
        if (city != other.city) return false
        if (state != other.state) return false
        if (timestamp != other.timestamp) return false
        if (schemaVersion != other.schemaVersion) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = locationType.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + accuracy.hashCode()
        result = 31 * result + (zip?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + schemaVersion.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    /**
     * locationType is always written non-null, which createFromParcel relies on with
     * readString()!!. Timestamp follows a flag: 1 then the long, or a lone 0 for null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(locationType)
            writeDouble(latitude)
            writeDouble(longitude)
            writeString(provider)
            writeFloat(accuracy)
            writeString(zip)
            writeString(city)
            writeString(state)
            val timestamp = this@TormeRoLocation.timestamp
            if (timestamp != null) {
                writeInt(1)
                writeLong(timestamp)
            } else {
                writeInt(0)
            }
        }
    }

    class Creator : Parcelable.Creator<TormeRoLocation?> {

        /**
         * Reads the values in the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): TormeRoLocation = with(parcel) {
            TormeRoLocation(
                readString()!!, readDouble(), readDouble(), readString(), readFloat(), readString(), readString(), readString(),
                if (readInt() != 0) readLong() else null
            )
        }

        override fun newArray(size: Int): Array<out TormeRoLocation?>? = arrayOfNulls<TormeRoLocation>(size)
    }

    companion object {
        /**
         * Exposed as a static field so Android's Parcelable machinery can find CREATOR by name.
         */
        @JvmField
        val CREATOR = Creator()

        const val CURRENT_SCHEMA_VERSION = 0
        const val UNKNOWN_LOCATION_PROVIDER = "unknown"
        const val MAP_PICKER = "map_picker"
        /**
         * Marks a zip-code entry. The zipcode constructor sets it, isUsableLocation accepts it
         * without coordinates, and shouldPersistSearchLocation returns true for it because it is
         * non-empty and differs from UNKNOWN_LOCATION_PROVIDER.
         */
        const val ZIPCODE_MANUAL_PROVIDER = "manual_zipcode_entry"

        /**
         * @return true if and only if [tormeRoLocation] has a non-empty provider other than [UNKNOWN_LOCATION_PROVIDER].
         */
        @JvmStatic
        fun shouldPersistSearchLocation(tormeRoLocation: TormeRoLocation?) =
                tormeRoLocation != null
                        && !TextUtils.isEmpty(tormeRoLocation.provider)
                        && UNKNOWN_LOCATION_PROVIDER != tormeRoLocation.provider
    }
}
