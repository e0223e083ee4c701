/*
 * Keeps the device, search and post locations in an in-memory map, filled from the DAO at
 * construction, and keeps that map and the database in step. persistLocation updates the map at
 * once but returns an Observable for the database write, which runs on the io scheduler only when
 * subscribed and delivers on the main thread. lookupFromDatabase reads the same way and can
 * refresh the map.
 */
package com.tormero.appupgrade.legacy.location

import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Repository for keeping track of locations cached in memory, in addition to
 * loading them from / updating them with the database via the DAO
 */
class LocationRepository(private val locationDao: LocationDao) {

    /**
     * Keyed by locationType; a type with no location has no entry rather than a null value.
     */
    private val locationCache = ConcurrentHashMap<String, TormeRoLocation?>(CACHED_LOCATIONS)

    /**
     * Runs three blocking queries on the constructing thread.
     */
    init {
        saveCacheLocation(locationDao.getDeviceLocation(), "device")
        saveCacheLocation(locationDao.getSearchLocation(), "search")
        saveCacheLocation(locationDao.getPostLocation(), "post")
    }

    /**
     * Null when no device entry is cached, or when that entry lacks the coordinates, accuracy or
     * timestamp that getDeviceLocation requires.
     */
    fun getDeviceLocationCached() = getCachedLocation("device")?.getDeviceLocation()

    fun getCachedLocation(locationType: String) = locationCache[locationType]

    fun saveCacheLocation(location: TormeRoLocation?, locationType: String) {
        if (location != null) {
            locationCache[locationType] = location
        } else {
            // Do not keep a location that is/was null.
            locationCache.remove(locationType)
        }
    }

    /**
     * Saves [location] under [locationType], or clears the stored one of that type when null.
     */
    fun persistLocation(location: TormeRoLocation?, locationType: String): Observable<Unit> {
        // Tags the object before it is cached, so the cached object carries the same type as the
        // row written later.
        location?.locationType = locationType

        saveCacheLocation(location, locationType)
        return Observable.fromCallable {
            if (location != null) {
                location.locationType = locationType
                locationDao.setLocation(location)
            } else {
                locationDao.deleteDeviceLocation(locationType)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits the row for the type, or null when none exists. An unrecognised type throws inside the
     * callable, reaches subscribers as an error and skips the cache update.
     */
    @JvmOverloads
    fun lookupFromDatabase(locationType: String, updateCache: Boolean = true): Observable<TormeRoLocation?> =
            Observable.fromCallable {
                when (locationType) {
                    "device" -> locationDao.getDeviceLocation()
                    "search" -> locationDao.getSearchLocation()
                    "post" -> locationDao.getPostLocation()
                    else -> throw IllegalAccessException("unknown location type $locationType")
                }
            }.doOnNext {
                if (updateCache) {
                    saveCacheLocation(it, locationType)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        const val CACHED_LOCATIONS = 3;
    }
}
