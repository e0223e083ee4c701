/*
 * Provides one lazily built Room database, named by DB_NAME, that holds the TormeRoLocation table;
 * getInstance builds it from the application context on its first call and returns that same
 * instance afterwards.
 */
package com.tormero.appupgrade.legacy.location

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = arrayOf(TormeRoLocation::class), version = 1, exportSchema = false)
abstract class LocationDb : RoomDatabase() {

    abstract fun locationDao() : LocationDao;

    companion object {

        const val DB_NAME = "location"

        var INSTANCE: LocationDb? = null

        fun getInstance(context: Context) : LocationDb {
            if (INSTANCE == null) {
                INSTANCE =
                        Room.databaseBuilder(context.applicationContext, LocationDb::class.java, DB_NAME)
                                .allowMainThreadQueries()
                                .build()
            }

            return INSTANCE!!
        }
    }
}
