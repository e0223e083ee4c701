/*
 * Room access to purchase records in table iabDataObject: read rows, insert one or many (replacing
 * on conflict), and delete by key.
 */
package com.tormero.billing.database.iab

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tormero.billing.datatype.IABData

@Dao
abstract class IABDataDao {

    @Query("SELECT * FROM iabDataObject GROUP BY isJetsons DESC")
    abstract fun getIABDataList(): List<IABData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeIABDataItem(data: IABData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun writeIABDataList(data: List<IABData>)

    /**
     * dbKey is the string that IABData.constructKey builds in the repository.
     */
    @Query("DELETE FROM iabDataObject WHERE dbKey = :dbKey")
    abstract fun deleteByKey(dbKey: String)
}
