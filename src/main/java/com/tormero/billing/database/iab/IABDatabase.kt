/*
 * A process-wide Room database named iab holds the purchase records. getDatabase builds it on the
 * first call from the application context and returns the same instance afterwards.
 */
package com.tormero.billing.database.iab

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tormero.billing.datatype.IABData

@Database(
        entities = [IABData::class],
        version = 1,
        exportSchema = false
)
abstract class IABDatabase : RoomDatabase() {

    abstract fun iabDataDao(): IABDataDao

    companion object {

        const val DB_NAME = "iab"

        var INSTANCE: IABDatabase? = null

        fun getDatabase(context: Context): IABDatabase {
            if (INSTANCE == null) {
                // The application context keeps the database from holding on to a shorter-lived
                // context.
                val applicationContext = context.applicationContext
                INSTANCE = Room.databaseBuilder(
                        applicationContext,
                        IABDatabase::class.java,
                        DB_NAME
                ).allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
            }
            return INSTANCE!!
        }
    }
}
