/*
 * Tells Room how to open, create, check and clear the database that holds the single IABData
 * table. createOpenHelper builds a schema-version-2 helper whose delegate creates and drops the
 * table, forwards create and open events to registered callbacks, and checks the real table
 * against the expected column layout after a migration. createInvalidationTracker watches IABData,
 * clearAllTables empties it, and iabDataDao lazily builds one DAO bound to this database.
 */
package com.tormero.billing.database.iab;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class IABDatabase_Impl extends IABDatabase {
  private volatile IABDataDao _iABDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; Room compares the two hash strings passed at the end with the
    // value stored in the database to detect an unexpected schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IABData` (`dbKey` TEXT NOT NULL, `ouErrorCode` TEXT, `signature` TEXT, `purchaseJson` TEXT, `purchaseState` TEXT, `purchaseType` TEXT NOT NULL, `priceToDisplay` TEXT, `promoType` TEXT, `itemId` INTEGER, `sku` TEXT NOT NULL, `isConsumable` INTEGER NOT NULL, `hasFreeTrialAvailable` INTEGER NOT NULL, PRIMARY KEY(`dbKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in room_master_table under the fixed id 42; INSERT OR REPLACE
        // keeps a single row there.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4f0db131b1771a73fdac7a2e613ba5c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `IABData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is kept before the invalidation tracker is initialized on it and
        // before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected layout has dbKey as the only primary-key column, at position 1;
        // purchaseType, sku, isConsumable and hasFreeTrialAvailable are NOT NULL; there are no
        // foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsIABData = new HashMap<String, TableInfo.Column>(12);
        _columnsIABData.put("dbKey", new TableInfo.Column("dbKey", "TEXT", true, 1));
        _columnsIABData.put("ouErrorCode", new TableInfo.Column("ouErrorCode", "TEXT", false, 0));
        _columnsIABData.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsIABData.put("purchaseJson", new TableInfo.Column("purchaseJson", "TEXT", false, 0));
        _columnsIABData.put("purchaseState", new TableInfo.Column("purchaseState", "TEXT", false, 0));
        _columnsIABData.put("purchaseType", new TableInfo.Column("purchaseType", "TEXT", true, 0));
        _columnsIABData.put("priceToDisplay", new TableInfo.Column("priceToDisplay", "TEXT", false, 0));
        _columnsIABData.put("promoType", new TableInfo.Column("promoType", "TEXT", false, 0));
        _columnsIABData.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0));
        _columnsIABData.put("sku", new TableInfo.Column("sku", "TEXT", true, 0));
        _columnsIABData.put("isConsumable", new TableInfo.Column("isConsumable", "INTEGER", true, 0));
        _columnsIABData.put("hasFreeTrialAvailable", new TableInfo.Column("hasFreeTrialAvailable", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIABData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIABData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIABData = new TableInfo("IABData", _columnsIABData, _foreignKeysIABData, _indicesIABData);
        final TableInfo _existingIABData = TableInfo.read(_db, "IABData");
        // Any difference between the expected and the migrated table, such as a missing column or
        // changed nullability, stops the open with both layouts in the message.
        if (! _infoIABData.equals(_existingIABData)) {
          throw new IllegalStateException("Migration didn't properly handle IABData(com.tormero.billing.datatype.IABData).\n"
                  + " Expected:\n" + _infoIABData + "\n"
                  + " Found:\n" + _existingIABData);
        }
      }
    }, "f4f0db131b1771a73fdac7a2e613ba5c", "8d0e20dd7598492f8489f98cca7bb766");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so only IABData is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IABData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted but the table is kept; the WAL checkpoint and VACUUM that run after the
      // transaction reclaim the freed space, and VACUUM runs only when no transaction is open, as
      // SQLite requires.
      _db.execSQL("DELETE FROM `IABData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IABDataDao iabDataDao() {
    // Double-checked lazy creation: the volatile field allows a lock-free read once it is set, and
    // the second check inside synchronized stops two threads from each creating a DAO.
    if (_iABDataDao != null) {
      return _iABDataDao;
    } else {
      synchronized(this) {
        if(_iABDataDao == null) {
          _iABDataDao = new IABDataDao_Impl(this);
        }
        return _iABDataDao;
      }
    }
  }
}
