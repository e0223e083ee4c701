/*
 * Stores and loads IABData rows in the IABData table through Room. Writes go through one insertion
 * adapter whose INSERT OR REPLACE overwrites any row with the same dbKey, and each write call runs
 * in its own transaction. Deletes reuse one shared prepared statement, and reads run a full-table
 * SELECT that rebuilds each IABData from the cursor. Every public method first asserts that it is
 * not inside a suspending transaction, and all statements use the database passed to the
 * constructor.
 */
package com.tormero.billing.database.iab;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormero.billing.datatype.IABData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class IABDataDao_Impl extends IABDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IABData> __insertionAdapterOfIABData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  public IABDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIABData = new EntityInsertionAdapter<IABData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 12 in bind below, so adding or reordering
        // a column means changing both together. OR REPLACE makes a write with an existing dbKey
        // replace that row instead of failing.
        return "INSERT OR REPLACE INTO `IABData`(`dbKey`,`ouErrorCode`,`signature`,`purchaseJson`,`purchaseState`,`purchaseType`,`priceToDisplay`,`promoType`,`itemId`,`sku`,`isConsumable`,`hasFreeTrialAvailable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IABData value) {
        // Each nullable field binds NULL when absent; a null dbKey, purchaseType or sku still
        // fails at insert because those columns are NOT NULL in the table schema.
        if (value.getDbKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDbKey());
        }
        if (value.getOuErrorCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOuErrorCode());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSignature());
        }
        if (value.getPurchaseJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPurchaseJson());
        }
        if (value.getPurchaseState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPurchaseState());
        }
        if (value.getPurchaseType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseType());
        }
        if (value.getPriceToDisplay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPriceToDisplay());
        }
        if (value.getPromoType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPromoType());
        }
        // itemId is a Long, so null is stored as NULL and any other value is bound as a 64-bit
        // integer.
        if (value.getItemId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getItemId());
        }
        if (value.getSku() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSku());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; getIABDataList reads any
        // non-zero value back as true.
        _tmp = value.isConsumable() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasFreeTrialAvailable() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
      }
    };
    // One compiled DELETE is shared across calls; deleteByKey acquires it and releases it when
    // done.
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IABData WHERE `dbKey` = ?";
        return _query;
      }
    };
  }

  @Override
  public void writeIABDataItem(final IABData data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIABData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void writeIABDataList(final List<IABData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element rolls back all
      // of them; an empty list commits nothing.
      __insertionAdapterOfIABData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and because "= NULL" is never true in SQL, no row is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the shared statement is returned even when
      // executeUpdateDelete throws.
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public List<IABData> getIABDataList() {
    final String _sql = "SELECT * FROM IABData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws instead
      // of reading the wrong data.
      final int _cursorIndexOfDbKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dbKey");
      final int _cursorIndexOfOuErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ouErrorCode");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfPurchaseJson = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseJson");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfPurchaseType = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseType");
      final int _cursorIndexOfPriceToDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "priceToDisplay");
      final int _cursorIndexOfPromoType = CursorUtil.getColumnIndexOrThrow(_cursor, "promoType");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfIsConsumable = CursorUtil.getColumnIndexOrThrow(_cursor, "isConsumable");
      final int _cursorIndexOfHasFreeTrialAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "hasFreeTrialAvailable");
      // Presized to the row count; an empty table gives an empty list.
      final List<IABData> _result = new ArrayList<IABData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getString(_cursorIndexOfPurchaseState);
        final String _tmpPurchaseType;
        _tmpPurchaseType = _cursor.getString(_cursorIndexOfPurchaseType);
        final String _tmpPriceToDisplay;
        _tmpPriceToDisplay = _cursor.getString(_cursorIndexOfPriceToDisplay);
        final String _tmpPromoType;
        _tmpPromoType = _cursor.getString(_cursorIndexOfPromoType);
        final Long _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
        }
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final boolean _tmpIsConsumable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsConsumable);
        _tmpIsConsumable = _tmp != 0;
        final boolean _tmpHasFreeTrialAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasFreeTrialAvailable);
        _tmpHasFreeTrialAvailable = _tmp_1 != 0;
        final IABData _item;
        // The constructor takes only eight of the twelve columns; dbKey, ouErrorCode, signature
        // and purchaseJson are applied afterwards through setters.
        _item = new IABData(_tmpPurchaseState,_tmpPurchaseType,_tmpPriceToDisplay,_tmpPromoType,_tmpItemId,_tmpSku,_tmpIsConsumable,_tmpHasFreeTrialAvailable);
        final String _tmpDbKey;
        _tmpDbKey = _cursor.getString(_cursorIndexOfDbKey);
        _item.setDbKey(_tmpDbKey);
        final String _tmpOuErrorCode;
        _tmpOuErrorCode = _cursor.getString(_cursorIndexOfOuErrorCode);
        _item.setOuErrorCode(_tmpOuErrorCode);
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(_tmpSignature);
        final String _tmpPurchaseJson;
        _tmpPurchaseJson = _cursor.getString(_cursorIndexOfPurchaseJson);
        _item.setPurchaseJson(_tmpPurchaseJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so the cursor is always closed and the pooled
      // query always released.
      _cursor.close();
      _statement.release();
    }
  }
}
