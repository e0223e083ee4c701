/*
 * Declares Room access to the CurrentUser table: reading it, inserting, updating, deleting all
 * rows, and replacing the contents by deleting and then inserting.
 */
package com.tormero.appupgrade.legacy.currentuser

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class CurrentUserDao {

    @Query("select * from CurrentUser")
    abstract fun getCurrentUserData(): CurrentUser

    @Insert
    abstract fun insertCurrentUserData(currentUser: CurrentUser)

    @Query("DELETE FROM CurrentUser")
    abstract fun clearCurrentUserData()

    @Update
    abstract fun updateCurrentUserData(userData: CurrentUser)

    /**
     * The transaction makes the delete and insert one atomic step, so the old row is never lost
     * without the new one being written.
     */
    @Transaction
    open fun clearAndInsertCurrentUserData(currentUser: CurrentUser) {
        clearCurrentUserData()
        insertCurrentUserData(currentUser)
    }
}
