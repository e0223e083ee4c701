/*
 * Defines the concrete Room database for a single CurrentUser table at schema version 2.
 * createOpenHelper wraps a delegate in a RoomOpenHelper and passes it to the configured SQLite
 * open-helper factory; the delegate creates, drops and checks that table and stores an identity
 * hash in room_master_table. createInvalidationTracker registers CurrentUser so observers can be
 * told about writes. clearAllTables empties the table in a transaction and then compacts the file,
 * and currentUserDao lazily builds one DAO per database instance. When a connection opens, onOpen
 * stores it in mDatabase and starts invalidation tracking before any registered callbacks run.
 */
package com.tormero.appupgrade.legacy.currentuser;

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

public final class CurrentUserDB_Impl extends CurrentUserDB {
  /**
   * Written once under the lock in currentUserDao and read without it. Marking it volatile means a
   * thread that sees a non-null value also sees a fully constructed object.
   */
  private volatile CurrentUserDao _currentUserDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number passed to Delegate is the schema version this code expects, and the two strings
    // after the delegate are the expected identity hash and the legacy hash. RoomOpenHelper
    // compares these with what the opened file records. It uses that result to choose between
    // creating the tables, running migrations and then validateMigration, or failing to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This statement must agree column for column with the map in validateMigration: same
        // names, declared types, NOT NULL flags and userId as the only key column. Otherwise a
        // freshly created table would not match what a migrated one is checked against. Columns
        // without NOT NULL, such as isSmallBusiness, may hold NULL, so they can have three states
        // rather than just 0 and 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CurrentUser` (`userId` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `hasVerifiedEmail` INTEGER NOT NULL, `jwtToken` TEXT, `jwtTokenType` TEXT, `jwtTokenExpiration` INTEGER, `djangoToken` TEXT, `refreshToken` TEXT, `fbToken` TEXT, `avatarSquare` TEXT, `avatarLarge` TEXT, `avatarExtraLarge` TEXT, `backgroundImageSmall` TEXT, `backgroundImageMedium` TEXT, `backgroundImageLarge` TEXT, `userLocation` TEXT, `verificationStatus` INTEGER NOT NULL, `verifiedUser` INTEGER NOT NULL, `hasDefaultAvatar` INTEGER NOT NULL, `termsAccepted` INTEGER NOT NULL, `ratingCount` INTEGER NOT NULL, `averageRating` REAL NOT NULL, `dateJoined` TEXT, `followers` INTEGER NOT NULL, `following` INTEGER NOT NULL, `googleAdId` TEXT, `googleAdLimitTrackingEnabled` INTEGER NOT NULL, `viewedArchiveHelp` INTEGER NOT NULL, `viewedAutoArchiveHelp` INTEGER NOT NULL, `isLoggedInViaFacebook` INTEGER NOT NULL, `isFacebookLinked` INTEGER NOT NULL, `lastUsedEmail` TEXT, `madePostSinceLogin` INTEGER NOT NULL, `notNowOptedForReadContacts` INTEGER NOT NULL, `lastSeenRatingInvite` INTEGER NOT NULL, `isPhoneNumberVerified` INTEGER NOT NULL, `verifiedPhoneNumber` TEXT NOT NULL, `verifiedPhoneCountryCode` TEXT NOT NULL, `responseTime` TEXT, `declineFillCarBuyerProfile` INTEGER NOT NULL, `myOfferPromoTooltip` INTEGER NOT NULL, `deviceStateIntegrity` TEXT, `deviceStateSignVerification` INTEGER NOT NULL, `hasSeenPerfDashTooltip` INTEGER NOT NULL, `hasDismissedVinTooltip` INTEGER NOT NULL, `hasSeenVinScanningFTUE` INTEGER NOT NULL, `lastValueForAutoAcceptFullPrice` INTEGER NOT NULL, `hasSeenDealerProgramFtue` INTEGER NOT NULL, `hasDismissedShippingTagFtueDialog` INTEGER NOT NULL, `pushNotificationsSearchAlertsPrimerTime` INTEGER NOT NULL, `pushNotificationsSearchAlertsPrimerSeenCount` INTEGER NOT NULL, `lastViewedArchiveTooltipTimestampInMs` INTEGER NOT NULL, `lastTimeCarBuyerProfileShown` INTEGER NOT NULL, `lastCarBuyerProfileToggleState` INTEGER NOT NULL, `madeFirstPost` INTEGER NOT NULL, `shouldShowSelectConditionPrompt` INTEGER NOT NULL, `messageArchived` INTEGER NOT NULL, `messageUnarchived` INTEGER NOT NULL, `notificationArchived` INTEGER NOT NULL, `shareItemPost` INTEGER NOT NULL, `watchlistBalloonDisabled` INTEGER NOT NULL, `watchlistBalloonTimesShown` INTEGER NOT NULL, `watchlistItemsViewedBetweenBalloons` INTEGER NOT NULL, `itemsArchived` INTEGER NOT NULL, `itemsAutoArchived` INTEGER NOT NULL, `hasSeenCommunityMeetupSpotPromo` INTEGER NOT NULL, `boardInviteTooltip` INTEGER NOT NULL, `hasSeenShippingPostflowFTUE` INTEGER NOT NULL, `hasSeenChatViewReceiptIconTooltip` INTEGER NOT NULL, `isSmallBusiness` INTEGER, `isAutosDealer` INTEGER, `isTruYouMember` INTEGER, `isPotentialAutosSeller` INTEGER, `isAutosDealerPaymentInfoOnFile` INTEGER, `canSendPhotosInChat` INTEGER, `canReceiveInteractionRatings` INTEGER, `canClickToCall` INTEGER, `canShowSimiliarItemsInItemDetails` INTEGER, `isVinInputRequired` INTEGER, `isSubPrimeDealer` INTEGER, PRIMARY KEY(`userId`))");
        // The table holds a single row: the fixed id 42 together with INSERT OR REPLACE means each
        // call overwrites that row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string given to RoomOpenHelper as the expected
        // identity hash. If they differ, a database created by this code would be reported as a
        // schema mismatch the next time it opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50740d272c57ffef96b989376bec4e8c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only CurrentUser is dropped. room_master_table stays, and its row is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `CurrentUser`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is guarded rather than
        // run on an empty list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracking starts and before callbacks run, so code that
        // reaches the database through the base class during those steps finds it already set.
        mDatabase = _db;
        // Tracking is set up on this connection before the user callbacks, so writes made by those
        // callbacks are already reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration so that sync triggers for full-text tables do not fire while
        // migrations rewrite tables. This schema declares no full-text tables, so it has none of
        // its own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 82 equals the number of columns added below. Each Column takes a name,
        // declared type, a not-null flag, and a primary-key position, where 0 means the column is
        // not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCurrentUser = new HashMap<String, TableInfo.Column>(82);
        // userId is position 1, the first and only primary-key column, to match PRIMARY
        // KEY(`userId`) in the CREATE statement.
        _columnsCurrentUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
        _columnsCurrentUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsCurrentUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsCurrentUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsCurrentUser.put("hasVerifiedEmail", new TableInfo.Column("hasVerifiedEmail", "INTEGER", true, 0));
        _columnsCurrentUser.put("jwtToken", new TableInfo.Column("jwtToken", "TEXT", false, 0));
        _columnsCurrentUser.put("jwtTokenType", new TableInfo.Column("jwtTokenType", "TEXT", false, 0));
        _columnsCurrentUser.put("jwtTokenExpiration", new TableInfo.Column("jwtTokenExpiration", "INTEGER", false, 0));
        _columnsCurrentUser.put("djangoToken", new TableInfo.Column("djangoToken", "TEXT", false, 0));
        _columnsCurrentUser.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0));
        _columnsCurrentUser.put("fbToken", new TableInfo.Column("fbToken", "TEXT", false, 0));
        _columnsCurrentUser.put("avatarSquare", new TableInfo.Column("avatarSquare", "TEXT", false, 0));
        _columnsCurrentUser.put("avatarLarge", new TableInfo.Column("avatarLarge", "TEXT", false, 0));
        _columnsCurrentUser.put("avatarExtraLarge", new TableInfo.Column("avatarExtraLarge", "TEXT", false, 0));
        _columnsCurrentUser.put("backgroundImageSmall", new TableInfo.Column("backgroundImageSmall", "TEXT", false, 0));
        _columnsCurrentUser.put("backgroundImageMedium", new TableInfo.Column("backgroundImageMedium", "TEXT", false, 0));
        _columnsCurrentUser.put("backgroundImageLarge", new TableInfo.Column("backgroundImageLarge", "TEXT", false, 0));
        _columnsCurrentUser.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0));
        _columnsCurrentUser.put("verificationStatus", new TableInfo.Column("verificationStatus", "INTEGER", true, 0));
        _columnsCurrentUser.put("verifiedUser", new TableInfo.Column("verifiedUser", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasDefaultAvatar", new TableInfo.Column("hasDefaultAvatar", "INTEGER", true, 0));
        _columnsCurrentUser.put("termsAccepted", new TableInfo.Column("termsAccepted", "INTEGER", true, 0));
        _columnsCurrentUser.put("ratingCount", new TableInfo.Column("ratingCount", "INTEGER", true, 0));
        _columnsCurrentUser.put("averageRating", new TableInfo.Column("averageRating", "REAL", true, 0));
        _columnsCurrentUser.put("dateJoined", new TableInfo.Column("dateJoined", "TEXT", false, 0));
        _columnsCurrentUser.put("followers", new TableInfo.Column("followers", "INTEGER", true, 0));
        _columnsCurrentUser.put("following", new TableInfo.Column("following", "INTEGER", true, 0));
        _columnsCurrentUser.put("googleAdId", new TableInfo.Column("googleAdId", "TEXT", false, 0));
        _columnsCurrentUser.put("googleAdLimitTrackingEnabled", new TableInfo.Column("googleAdLimitTrackingEnabled", "INTEGER", true, 0));
        _columnsCurrentUser.put("viewedArchiveHelp", new TableInfo.Column("viewedArchiveHelp", "INTEGER", true, 0));
        _columnsCurrentUser.put("viewedAutoArchiveHelp", new TableInfo.Column("viewedAutoArchiveHelp", "INTEGER", true, 0));
        _columnsCurrentUser.put("isLoggedInViaFacebook", new TableInfo.Column("isLoggedInViaFacebook", "INTEGER", true, 0));
        _columnsCurrentUser.put("isFacebookLinked", new TableInfo.Column("isFacebookLinked", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastUsedEmail", new TableInfo.Column("lastUsedEmail", "TEXT", false, 0));
        _columnsCurrentUser.put("madePostSinceLogin", new TableInfo.Column("madePostSinceLogin", "INTEGER", true, 0));
        _columnsCurrentUser.put("notNowOptedForReadContacts", new TableInfo.Column("notNowOptedForReadContacts", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastSeenRatingInvite", new TableInfo.Column("lastSeenRatingInvite", "INTEGER", true, 0));
        _columnsCurrentUser.put("isPhoneNumberVerified", new TableInfo.Column("isPhoneNumberVerified", "INTEGER", true, 0));
        // These two phone columns are TEXT and also NOT NULL, unlike most text columns here. A
        // migration that adds them as nullable fails the check below.
        _columnsCurrentUser.put("verifiedPhoneNumber", new TableInfo.Column("verifiedPhoneNumber", "TEXT", true, 0));
        _columnsCurrentUser.put("verifiedPhoneCountryCode", new TableInfo.Column("verifiedPhoneCountryCode", "TEXT", true, 0));
        _columnsCurrentUser.put("responseTime", new TableInfo.Column("responseTime", "TEXT", false, 0));
        _columnsCurrentUser.put("declineFillCarBuyerProfile", new TableInfo.Column("declineFillCarBuyerProfile", "INTEGER", true, 0));
        _columnsCurrentUser.put("myOfferPromoTooltip", new TableInfo.Column("myOfferPromoTooltip", "INTEGER", true, 0));
        _columnsCurrentUser.put("deviceStateIntegrity", new TableInfo.Column("deviceStateIntegrity", "TEXT", false, 0));
        _columnsCurrentUser.put("deviceStateSignVerification", new TableInfo.Column("deviceStateSignVerification", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenPerfDashTooltip", new TableInfo.Column("hasSeenPerfDashTooltip", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasDismissedVinTooltip", new TableInfo.Column("hasDismissedVinTooltip", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenVinScanningFTUE", new TableInfo.Column("hasSeenVinScanningFTUE", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastValueForAutoAcceptFullPrice", new TableInfo.Column("lastValueForAutoAcceptFullPrice", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenDealerProgramFtue", new TableInfo.Column("hasSeenDealerProgramFtue", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasDismissedShippingTagFtueDialog", new TableInfo.Column("hasDismissedShippingTagFtueDialog", "INTEGER", true, 0));
        _columnsCurrentUser.put("pushNotificationsSearchAlertsPrimerTime", new TableInfo.Column("pushNotificationsSearchAlertsPrimerTime", "INTEGER", true, 0));
        _columnsCurrentUser.put("pushNotificationsSearchAlertsPrimerSeenCount", new TableInfo.Column("pushNotificationsSearchAlertsPrimerSeenCount", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastViewedArchiveTooltipTimestampInMs", new TableInfo.Column("lastViewedArchiveTooltipTimestampInMs", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastTimeCarBuyerProfileShown", new TableInfo.Column("lastTimeCarBuyerProfileShown", "INTEGER", true, 0));
        _columnsCurrentUser.put("lastCarBuyerProfileToggleState", new TableInfo.Column("lastCarBuyerProfileToggleState", "INTEGER", true, 0));
        _columnsCurrentUser.put("madeFirstPost", new TableInfo.Column("madeFirstPost", "INTEGER", true, 0));
        _columnsCurrentUser.put("shouldShowSelectConditionPrompt", new TableInfo.Column("shouldShowSelectConditionPrompt", "INTEGER", true, 0));
        _columnsCurrentUser.put("messageArchived", new TableInfo.Column("messageArchived", "INTEGER", true, 0));
        _columnsCurrentUser.put("messageUnarchived", new TableInfo.Column("messageUnarchived", "INTEGER", true, 0));
        _columnsCurrentUser.put("notificationArchived", new TableInfo.Column("notificationArchived", "INTEGER", true, 0));
        _columnsCurrentUser.put("shareItemPost", new TableInfo.Column("shareItemPost", "INTEGER", true, 0));
        _columnsCurrentUser.put("watchlistBalloonDisabled", new TableInfo.Column("watchlistBalloonDisabled", "INTEGER", true, 0));
        _columnsCurrentUser.put("watchlistBalloonTimesShown", new TableInfo.Column("watchlistBalloonTimesShown", "INTEGER", true, 0));
        _columnsCurrentUser.put("watchlistItemsViewedBetweenBalloons", new TableInfo.Column("watchlistItemsViewedBetweenBalloons", "INTEGER", true, 0));
        _columnsCurrentUser.put("itemsArchived", new TableInfo.Column("itemsArchived", "INTEGER", true, 0));
        _columnsCurrentUser.put("itemsAutoArchived", new TableInfo.Column("itemsAutoArchived", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenCommunityMeetupSpotPromo", new TableInfo.Column("hasSeenCommunityMeetupSpotPromo", "INTEGER", true, 0));
        _columnsCurrentUser.put("boardInviteTooltip", new TableInfo.Column("boardInviteTooltip", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenShippingPostflowFTUE", new TableInfo.Column("hasSeenShippingPostflowFTUE", "INTEGER", true, 0));
        _columnsCurrentUser.put("hasSeenChatViewReceiptIconTooltip", new TableInfo.Column("hasSeenChatViewReceiptIconTooltip", "INTEGER", true, 0));
        // From here to the end, the INTEGER columns are nullable. A migration that declares any of
        // them NOT NULL produces a mismatch.
        _columnsCurrentUser.put("isSmallBusiness", new TableInfo.Column("isSmallBusiness", "INTEGER", false, 0));
        _columnsCurrentUser.put("isAutosDealer", new TableInfo.Column("isAutosDealer", "INTEGER", false, 0));
        _columnsCurrentUser.put("isTruYouMember", new TableInfo.Column("isTruYouMember", "INTEGER", false, 0));
        _columnsCurrentUser.put("isPotentialAutosSeller", new TableInfo.Column("isPotentialAutosSeller", "INTEGER", false, 0));
        _columnsCurrentUser.put("isAutosDealerPaymentInfoOnFile", new TableInfo.Column("isAutosDealerPaymentInfoOnFile", "INTEGER", false, 0));
        _columnsCurrentUser.put("canSendPhotosInChat", new TableInfo.Column("canSendPhotosInChat", "INTEGER", false, 0));
        _columnsCurrentUser.put("canReceiveInteractionRatings", new TableInfo.Column("canReceiveInteractionRatings", "INTEGER", false, 0));
        _columnsCurrentUser.put("canClickToCall", new TableInfo.Column("canClickToCall", "INTEGER", false, 0));
        _columnsCurrentUser.put("canShowSimiliarItemsInItemDetails", new TableInfo.Column("canShowSimiliarItemsInItemDetails", "INTEGER", false, 0));
        _columnsCurrentUser.put("isVinInputRequired", new TableInfo.Column("isVinInputRequired", "INTEGER", false, 0));
        _columnsCurrentUser.put("isSubPrimeDealer", new TableInfo.Column("isSubPrimeDealer", "INTEGER", false, 0));
        // The expected table declares no foreign keys and no indices, so both sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentUser = new HashSet<TableInfo.Index>(0);
        // The expected shape is built from the column map, foreign keys and indices, and then
        // compared as a whole with what is actually on disk.
        final TableInfo _infoCurrentUser = new TableInfo("CurrentUser", _columnsCurrentUser, _foreignKeysCurrentUser, _indicesCurrentUser);
        // Reads the schema the migration actually left in the file, so the check covers what
        // exists rather than what the migration meant to create.
        final TableInfo _existingCurrentUser = TableInfo.read(_db, "CurrentUser");
        // Any difference fails the open. For example, if a migration created averageRating as
        // INTEGER instead of REAL, the two TableInfo objects differ and the exception message
        // prints both descriptions so the differing column can be found.
        if (!_infoCurrentUser.equals(_existingCurrentUser)) {
          throw new IllegalStateException("Migration didn't properly handle CurrentUser(com.tormero.appupgrade.legacy.currentuser.CurrentUser).\n"
                  + " Expected:\n" + _infoCurrentUser + "\n"
                  + " Found:\n" + _existingCurrentUser);
        }
      }

      // Left empty on purpose: nothing needs to happen after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "50740d272c57ffef96b989376bec4e8c", "99dc1939d40c9be69905973c4a84ca5e");
    // The file name comes from the configuration, and the callback is the RoomOpenHelper built
    // above. A null name gives an in-memory database under the SupportSQLite contract.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Which SQLite implementation backs the database is decided by the factory the caller put in
    // the configuration; this method only supplies the name and callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    // CurrentUser is therefore the only table observers can watch.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CurrentUser");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the database was configured to allow main-thread
    // queries. Deleting and vacuuming can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete goes through the base class's transaction methods rather than the raw
      // connection, so the invalidation tracker sees the change and notifies observers of
      // CurrentUser.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CurrentUser`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally, so a failed delete is rolled back without leaving the
      // connection stuck in an open transaction.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deleted pages are moved into the main file
      // before VACUUM. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If this call was nested in an outer transaction
      // that is still open, compaction is skipped and only the delete takes effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CurrentUserDao currentUserDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock.
    if (_currentUserDao != null) {
      return _currentUserDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock, so two threads that both saw null on the fast path do not
        // each create a DAO. The first one builds it and the second returns that same instance.
        if(_currentUserDao == null) {
          _currentUserDao = new CurrentUserDao_Impl(this);
        }
        return _currentUserDao;
      }
    }
  }
}
