/*
 * Implements LocationDao on a Room database for one location table in which each row is tagged by
 * a locationType text. setLocation inserts or replaces a row, deleteDeviceLocation removes the
 * rows of a given type, and three readers each fetch the row for a fixed type: device, search or
 * post. Writes run inside a transaction that commits only when the statement finishes without
 * throwing. Reads map each column by name into a TormeRoLocation and return null when no row
 * matches. Every method first checks that it is not running inside a suspending transaction.
 */
package com.tormero.appupgrade.legacy.location;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LocationDao_Impl implements LocationDao {
  private final RoomDatabase __db;

  /**
   * Insert statement built once per DAO and reused by every setLocation call.
   */
  private final EntityInsertionAdapter<TormeRoLocation> __insertionAdapterOfTormeRoLocation;

  /**
   * Shared delete statement; acquire and release pass one compiled statement between callers, so
   * every acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceLocation;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTormeRoLocation = new EntityInsertionAdapter<TormeRoLocation>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing one on a unique or primary
        // key replace it instead of failing. The nine columns must stay in the same order as bind
        // indexes 1 to 9 below.
        return "INSERT OR REPLACE INTO `location`(`locationType`,`latitude`,`longitude`,`provider`,`accuracy`,`zip`,`city`,`state`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TormeRoLocation value) {
        // Nullable text fields bind NULL explicitly, because bindString does not accept a null
        // value.
        if (value.getLocationType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocationType());
        }
        // Latitude, longitude and accuracy are bound with no NULL branch, so a stored row always
        // has numbers in these columns.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getProvider() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProvider());
        }
        stmt.bindDouble(5, value.getAccuracy());
        if (value.getZip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZip());
        }
        if (value.getCity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getState());
        }
        // A missing timestamp is stored as NULL, not as zero.
        if (value.getTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTimestamp());
        }
      }
    };
    this.__preparedStmtOfDeleteDeviceLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the type to delete; every row of that type is removed.
        final String _query = "DELETE from location WHERE locationType = ?";
        return _query;
      }
    };
  }

  @Override
  public void setLocation(final TormeRoLocation tormeRoLocation) {
    // setTransactionSuccessful is reached only if insert does not throw, so endTransaction commits
    // on success and rolls back otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTormeRoLocation.insert(tormeRoLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceLocation(final String locationType) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins; the finally block both ends the
    // transaction and returns the statement, so a failed delete still releases it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceLocation.acquire();
    int _argIndex = 1;
    // A null type binds NULL, and because = never matches NULL in SQL, such a call deletes
    // nothing.
    if (locationType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationType);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows returned here is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceLocation.release(_stmt);
    }
  }

  @Override
  public TormeRoLocation getDeviceLocation() {
    // The type is fixed in the SQL text, so the query takes no arguments and acquire is given 0.
    final String _sql = "SELECT * FROM location WHERE locationType = 'device'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag tells DBUtil not to copy the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name, so their order in the table does not matter; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final TormeRoLocation _result;
      // Only the first row is read; with no matching row the result is null.
      if (_cursor.moveToFirst()) {
        final String _tmpLocationType;
        _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final float _tmpAccuracy;
        // Accuracy is read back with getFloat, so it returns at float precision.
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final String _tmpZip;
        _tmpZip = _cursor.getString(_cursorIndexOfZip);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final Long _tmpTimestamp;
        // getLong cannot tell NULL from a number, so isNull is checked first to keep a missing
        // timestamp as null.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        // Builds the result from the nine values in the same order as the table columns.
        _result = new TormeRoLocation(_tmpLocationType,_tmpLatitude,_tmpLongitude,_tmpProvider,_tmpAccuracy,_tmpZip,_tmpCity,_tmpState,_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here runs even when a column lookup throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TormeRoLocation getSearchLocation() {
    // Same steps as getDeviceLocation, with the type fixed to 'search'.
    final String _sql = "SELECT * FROM location WHERE locationType = 'search'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final TormeRoLocation _result;
      // As with the device row, only the first matching row is used, and none gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpLocationType;
        _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final String _tmpZip;
        _tmpZip = _cursor.getString(_cursorIndexOfZip);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result = new TormeRoLocation(_tmpLocationType,_tmpLatitude,_tmpLongitude,_tmpProvider,_tmpAccuracy,_tmpZip,_tmpCity,_tmpState,_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block frees the cursor and query on every path, as in the device reader.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TormeRoLocation getPostLocation() {
    // Same steps again, for the 'post' row.
    final String _sql = "SELECT * FROM location WHERE locationType = 'post'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final TormeRoLocation _result;
      // No 'post' row gives null, not an empty location.
      if (_cursor.moveToFirst()) {
        final String _tmpLocationType;
        _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpProvider;
        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final String _tmpZip;
        _tmpZip = _cursor.getString(_cursorIndexOfZip);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result = new TormeRoLocation(_tmpLocationType,_tmpLatitude,_tmpLongitude,_tmpProvider,_tmpAccuracy,_tmpZip,_tmpCity,_tmpState,_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Releasing returns the query object to Room's pool, so it must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }
}
