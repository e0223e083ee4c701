/*
 * Room access to the TormeRoLocation table, which holds at most one row per locationType because
 * that column is the primary key; each reader fetches one type and the writers replace or delete
 * by type.
 */
package com.tormero.appupgrade.legacy.location

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LocationDao {

    @Query("SELECT * FROM TormeRoLocation WHERE locationType LIKE 'search' LIMIT 1")
    fun getSearchLocation() : TormeRoLocation?

    @Query("SELECT * FROM TormeRoLocation WHERE locationType LIKE 'post' LIMIT 1")
    fun getPostLocation() : TormeRoLocation?

    @Query("SELECT * FROM TormeRoLocation WHERE locationType LIKE 'device' LIMIT 1")
    fun getDeviceLocation() : TormeRoLocation?

    @Query("DELETE FROM TormeRoLocation WHERE locationType = :locationType")
    fun deleteDeviceLocation(locationType: String)

    /**
     * REPLACE overwrites any existing row with the same locationType.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setLocation(loc: TormeRoLocation)
}
