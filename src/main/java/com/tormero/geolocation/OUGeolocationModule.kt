/*
 * Exposes three promise-based geocoding calls to React Native JavaScript as OUGeolocation, all
 * built on the Android Geocoder. Reverse lookups query coordinates directly, while zip-code and
 * free-text lookups go through getAddressFromLocation, which keeps the first US result that has
 * coordinates. Each success is flattened by convertAddressToOULocationDetails into a map of
 * display name, zip code, latitude and longitude. Every failure, including an I/O error from the
 * geocoder, rejects with one of two error codes.
 */
package com.tormero.geolocation

import android.location.Address
import android.location.Geocoder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import java.io.IOException
import java.util.Locale

class OUGeolocationModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    @ReactMethod
    fun reverseGeocodeLocation(latitude: Double, longitude: Double, promise: Promise) {
        try {
            // Checked first so a device without a geocoder backend gets its own error code instead
            // of the not-found one.
            if (!Geocoder.isPresent()) {
                promise.reject(
                    GEOLOCATION_ERROR_GEOCODER_NOT_PRESENT,
                    "no geocoder available"
                )
                return
            }
            val geocoder = Geocoder(this.reactContext, Locale.getDefault())

            // get only one address
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            // Only the first result is used; a null or empty list rejects as not found rather than
            // resolving with empty data.
            if (addresses != null && addresses.size > 0) {
                val address = addresses[0]
                promise.resolve(convertAddressToOULocationDetails(address))
            } else {
                promise.reject(GEOLOCATION_ERROR_ADDRESS_NOT_FOUND, "no addresses found")
            }
        } catch (e: IOException) {
            // An I/O failure from the geocoder, such as having no network, is reported with the
            // same not-found code and carries the exception.
            promise.reject(GEOLOCATION_ERROR_ADDRESS_NOT_FOUND, e)
        }
    }

    @ReactMethod
    fun geocodeZipcode(zip: String, promise: Promise) {
        try {
            // The zip gets a ",USA" suffix to steer the lookup to the US, so "10001" becomes the
            // query "10001,USA".
            val address = getAddressFromLocation("$zip,USA")

            // if we do not find an address, return an error NOT_FOUND
            // if we do find an address, but it does not have a locality or specified postal code
            // return an error NOT_FOUND
            if (address == null ||
                address.locality == null ||
                address.postalCode != zip
            ) {
                // The inequality also rejects a null postal code, and a result in a neighbouring
                // zip, say 10002 for a 10001 query, counts as not found.
                promise.reject(GEOLOCATION_ERROR_ADDRESS_NOT_FOUND, "address not found")
                return
            }
            promise.resolve(convertAddressToOULocationDetails(address))
        } catch (e: IOException) {
            promise.reject(GEOLOCATION_ERROR_ADDRESS_NOT_FOUND, e)
        }
    }

    @ReactMethod
    fun geocodeAddress(address: String, promise: Promise) {
        try {
            // Unlike geocodeZipcode, any US result with coordinates is accepted here, even one
            // without a locality or postal code.
            val resolvedAddress = getAddressFromLocation(address)

            // if no address is found we need to reject with a not found error
            if (resolvedAddress == null) {
                promise.reject(
                    GEOLOCATION_ERROR_ADDRESS_NOT_FOUND,
                    "address not found"
                )
                return
            }
            promise.resolve(convertAddressToOULocationDetails(resolvedAddress))
        } catch (e: IOException) {
            promise.reject(GEOLOCATION_ERROR_ADDRESS_NOT_FOUND, e)
        }
    }

    override fun getName(): String = "OUGeolocation"

    /**
     * Asks the geocoder for up to three candidates and returns the first whose country code is
     * "us" or "usa" in any letter case and that has a latitude, or null when none qualifies or the
     * list is null or empty. For candidates [Canadian result, US result without coordinates, US
     * result with coordinates] the third is returned. An IOException from the geocoder propagates
     * to the caller.
     */
    @Throws(IOException::class)
    private fun getAddressFromLocation(location: String): Address? {
        var address: Address? = null
        val addressList = Geocoder(this.reactContext)
            .getFromLocationName(location, 3)
        if (addressList != null &&
            addressList.isNotEmpty()
        ) {

            // filter to ensure that we only return results in the US
            for (foundAddress in addressList) {
                if ("us".equals(foundAddress.countryCode, ignoreCase = true) ||
                    "usa".equals(foundAddress.countryCode, ignoreCase = true)
                ) {
                    if (foundAddress.hasLatitude()) {
                        address = foundAddress
                        break
                    }
                }
            }
        }
        return address
    }

    /**
     * Builds the map sent to JavaScript; locationName joins locality and admin area with a comma,
     * so Austin and TX give "Austin, TX".
     */
    private fun convertAddressToOULocationDetails(address: Address): WritableMap {
        val locationDetails = Arguments.createMap()
        val locality = address.locality
        val adminArea = address.adminArea
        locationDetails.putString(FIELD_LOCATION_NAME, "$locality, $adminArea")
        locationDetails.putString(FIELD_ZIPCODE, address.postalCode)
        locationDetails.putDouble(FIELD_LATITUDE, address.latitude)
        locationDetails.putDouble(FIELD_LONGITUDE, address.longitude)
        return locationDetails
    }

    /**
     * The error codes are the first argument to promise.reject, and the field names are the keys
     * of the resolved map that JavaScript reads.
     */
    companion object {
        // errors
        private const val GEOLOCATION_ERROR_GEOCODER_NOT_PRESENT = "E_GEOLOCATION_GEOCODER_NOT_PRESENT"
        private const val GEOLOCATION_ERROR_ADDRESS_NOT_FOUND = "E_GEOLOCATION_ADDRESS_NOT_FOUND"

        // keys
        private const val FIELD_ZIPCODE = "zipcode"
        private const val FIELD_LOCATION_NAME = "locationName"
        private const val FIELD_LATITUDE = "lat"
        private const val FIELD_LONGITUDE = "lon"
    }
}
