/*
 * Gives JavaScript, under the module name OUPAppUpgradeNative, data read from local persistence.
 * This covers auth tokens and the user id from the current-user repository, a device id from
 * shared preferences, and cached device and search locations. The two repositories are built
 * lazily, only when a method first needs them. Each promise-based method resolves null when there
 * is no logged-in user or no cached location. On any exception it rejects with a fixed code and
 * message, and the exception itself is not passed on. getLegacyDeviceId is the only synchronous
 * method and returns its value directly.
 */
package com.tormero.appupgrade

import android.content.Context
import android.content.SharedPreferences

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tormero.appupgrade.legacy.currentuser.CurrentUserDB
import com.tormero.appupgrade.legacy.currentuser.CurrentUserRepository
import com.tormero.appupgrade.legacy.location.LocationDb
import com.tormero.appupgrade.legacy.location.LocationRepository
import com.tormero.appupgrade.legacy.location.TormeRoLocation

class OUPAppUpgradeModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Unlike the repositories, the prefs are fetched eagerly when the module is built. The device
     * id is read from the androidId key.
     */
    private val sharedPrefs: SharedPreferences = reactContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Kotlin's lazy is synchronized by default, so concurrent bridge calls build only one
     * repository. First access happens inside each method's try block, so a failure while building
     * a repository becomes a promise rejection.
     */
    private val currentUserRepository: CurrentUserRepository by lazy {
        CurrentUserRepository(
            reactContext,
            CurrentUserDB.getAppDataBase(reactContext).currentUserDao()
        )
    }
    private val locationRepository: LocationRepository by lazy {
        LocationRepository(LocationDb.getInstance(reactContext).locationDao())
    }

    /**
     * Resolves null when no user is logged in. Otherwise it resolves a map with the django, JWT
     * and refresh token strings. Any exception from the login check or the user lookup rejects
     * with the user error code.
     */
    @ReactMethod
    fun getLegacyAuthTokens(promise: Promise) {
        try {
            if (!currentUserRepository.isLoggedIn()) {
                promise.resolve(null)
                return
            }

            val currentUser = currentUserRepository.getCurrentUserData()

            val response = Arguments.createMap().apply {
                putString(FIELD_DJANGO_TOKEN, currentUser.djangoToken)
                putString(FIELD_JWT_TOKEN, currentUser.jwtToken)
                putString(FIELD_REFRESH_TOKEN, currentUser.refreshToken)
            }

            promise.resolve(response)
        } catch (e: Exception) {
            promise.reject(APP_UPGRADE_USER_ERROR, USER_PROFILE_LOAD_ERROR)
        }
    }

    /**
     * Blocks the JavaScript caller until the value is read and returns it directly instead of
     * through a promise. It returns null when the key was never stored.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getLegacyDeviceId(): String? = sharedPrefs.getString(ANDROID_ID, null)

    @ReactMethod
    fun getLegacyUserId(promise: Promise) {
        try {
            if (!currentUserRepository.isLoggedIn()) {
                promise.resolve(null)
                return
            }

            // The id is converted to text, so JavaScript always receives a string whatever numeric
            // type userId has.
            promise.resolve(currentUserRepository.userId.toString())
        } catch (e: Exception) {
            promise.reject(APP_UPGRADE_USER_ERROR, USER_PROFILE_LOAD_ERROR)
        }
    }

    @ReactMethod
    fun getLegacyDeviceLocation(promise: Promise) {
        try {
            val location = locationRepository.getDeviceLocationCached()

            if (location == null) {
                promise.resolve(null)
                return
            }

            val response = Arguments.createMap().apply {
                putDouble(FIELD_ACCURACY, location.accuracy)
                // The bridge map has no long setter, so the timestamp goes out as a Double. Values
                // above 2^53 would lose precision.
                putDouble(FIELD_FETCH_TIMESTAMP, location.fetch_timestamp.toDouble())
                putDouble(FIELD_LATITUDE, location.latitude)
                putDouble(FIELD_LONGITUDE, location.longitude)
            }

            promise.resolve(response)
        } catch (e: Exception) {
            promise.reject(APP_UPGRADE_LOCATION_ERROR, LOCATIONS_LOAD_ERROR)
        }
    }

    @ReactMethod
    fun getLegacySearchLocation(promise: Promise) {
        try {
            // The "search" key selects the cached search location, separate from the device
            // location read above.
            val location = locationRepository.getCachedLocation("search")

            if (location == null) {
                promise.resolve(null)
                return
            }

            val response = Arguments.createMap().apply {
                putDouble(FIELD_LAT, location.latitude)
                putDouble(FIELD_LON, location.longitude)
                // True for any provider other than the manual-zipcode provider.
                putBoolean(FIELD_DID_USE_GPS, TormeRoLocation.ZIPCODE_MANUAL_PROVIDER != location.provider)
                // For example, city "Austin" and state "TX" give "Austin, TX".
                putString(FIELD_LOCATION_NAME, "${location.city}, ${location.state}")
                putString(FIELD_ZIPCODE, location.zip)
            }

            promise.resolve(response)
        } catch (e: Exception) {
            promise.reject(APP_UPGRADE_LOCATION_ERROR, LOCATIONS_LOAD_ERROR)
        }
    }

    companion object {
        private const val APP_UPGRADE_MODULE_NAME = "OUPAppUpgradeNative"
        private const val APP_UPGRADE_USER_ERROR = "APP_UPGRADE_USER_ERROR"
        private const val APP_UPGRADE_LOCATION_ERROR = "APP_UPGRADE_LOCATION_ERROR"

        private const val USER_PROFILE_LOAD_ERROR = "Failed to load the user profile from persistence."
        private const val LOCATIONS_LOAD_ERROR = "Failed to load the locations from persistence."

        private const val SHARED_PREFS_NAME = "SERVER_STATUS_PREFS"
        private const val ANDROID_ID = "androidId"
        private const val FIELD_DJANGO_TOKEN = "djangoToken"
        private const val FIELD_JWT_TOKEN = "jwtToken"
        private const val FIELD_REFRESH_TOKEN = "refreshToken"

        private const val FIELD_ACCURACY = "accuracy"
        private const val FIELD_FETCH_TIMESTAMP = "fetch_timestamp"
        private const val FIELD_LATITUDE = "latitude"
        private const val FIELD_LONGITUDE = "longitude"

        private const val FIELD_LAT = "lat"
        private const val FIELD_LON = "lon"
        private const val FIELD_DID_USE_GPS = "didUseGPS"
        private const val FIELD_LOCATION_NAME = "locationName"
        private const val FIELD_ZIPCODE = "zipcode"
    }

    /**
     * JavaScript finds this module under this name.
     */
    override fun getName(): String = APP_UPGRADE_MODULE_NAME
}
