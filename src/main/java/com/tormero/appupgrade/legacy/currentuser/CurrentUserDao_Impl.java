/*
 * Stores and reads a single user profile row in the CurrentUser table through Room, mapping each
 * CurrentUser object field by field to table columns and back. The constructor builds three
 * reusable statement holders on the shared RoomDatabase: an INSERT OR REPLACE adapter, an UPDATE
 * adapter keyed by userId, and an unconditional DELETE. Each write method brackets its statement
 * in a begin/success/end transaction on that database. The read method maps the first row of the
 * table back into a new CurrentUser, or returns null when the table is empty. On the way in,
 * booleans become 1 or 0, nullable strings and a nullable Long become SQL NULL, and the two nested
 * attribute objects are flattened into five and six plain columns. The read path reverses each of
 * these conversions.
 */
package com.tormero.appupgrade.legacy.currentuser;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormero.appupgrade.legacy.dto.FeatureAttributes;
import com.tormero.appupgrade.legacy.dto.IdentityAttributes;

/**
 * Turns off every compiler warning for the class, including the unchecked and cast warnings that
 * arise from the raw statement and cursor handling below.
 */
@SuppressWarnings({"all", "unchecked", "cast"})
public final class CurrentUserDao_Impl extends CurrentUserDao {
  // Every statement in the class runs against this database. Its beginTransaction,
  // setTransactionSuccessful and endTransaction calls are what make each write commit or roll back
  // as one unit.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement. As a Room SharedSQLiteStatement, it keeps one compiled
  // statement and hands it out whenever no other caller is using it, so repeated inserts avoid
  // recompiling the long SQL text.
  private final EntityInsertionAdapter<CurrentUser> __insertionAdapterOfCurrentUser;

  // Holds the UPDATE statement. It uses the same compiled-statement reuse as the insertion
  // adapter, and handle() binds and runs it for one entity.
  private final EntityDeletionOrUpdateAdapter<CurrentUser> __updateAdapterOfCurrentUser;

  // Holds the delete-all statement. Callers must acquire it before use and release it afterwards
  // so the cached compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfClearCurrentUserData;

  // Builds the three statement holders once per instance. No SQL is compiled at this point; Room
  // asks each holder for its query text only when a statement is first acquired.
  public CurrentUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the insert SQL and the binding that copies one CurrentUser
    // into its placeholders.
    this.__insertionAdapterOfCurrentUser = new EntityInsertionAdapter<CurrentUser>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the meaning of each placeholder: userId is index 1, firstName is
        // 2, and so on up to isSubPrimeDealer at 82. Adding, removing or reordering a column here
        // requires the same change to the bind indices below. OR REPLACE means a row that clashes
        // on a unique or primary key constraint is deleted and replaced instead of the insert
        // failing.
        return "INSERT OR REPLACE INTO `CurrentUser`(`userId`,`firstName`,`lastName`,`email`,`hasVerifiedEmail`,`jwtToken`,`jwtTokenType`,`jwtTokenExpiration`,`djangoToken`,`refreshToken`,`fbToken`,`avatarSquare`,`avatarLarge`,`avatarExtraLarge`,`backgroundImageSmall`,`backgroundImageMedium`,`backgroundImageLarge`,`userLocation`,`verificationStatus`,`verifiedUser`,`hasDefaultAvatar`,`termsAccepted`,`ratingCount`,`averageRating`,`dateJoined`,`followers`,`following`,`googleAdId`,`googleAdLimitTrackingEnabled`,`viewedArchiveHelp`,`viewedAutoArchiveHelp`,`isLoggedInViaFacebook`,`isFacebookLinked`,`lastUsedEmail`,`madePostSinceLogin`,`notNowOptedForReadContacts`,`lastSeenRatingInvite`,`isPhoneNumberVerified`,`verifiedPhoneNumber`,`verifiedPhoneCountryCode`,`responseTime`,`declineFillCarBuyerProfile`,`myOfferPromoTooltip`,`deviceStateIntegrity`,`deviceStateSignVerification`,`hasSeenPerfDashTooltip`,`hasDismissedVinTooltip`,`hasSeenVinScanningFTUE`,`lastValueForAutoAcceptFullPrice`,`hasSeenDealerProgramFtue`,`hasDismissedShippingTagFtueDialog`,`pushNotificationsSearchAlertsPrimerTime`,`pushNotificationsSearchAlertsPrimerSeenCount`,`lastViewedArchiveTooltipTimestampInMs`,`lastTimeCarBuyerProfileShown`,`lastCarBuyerProfileToggleState`,`madeFirstPost`,`shouldShowSelectConditionPrompt`,`messageArchived`,`messageUnarchived`,`notificationArchived`,`shareItemPost`,`watchlistBalloonDisabled`,`watchlistBalloonTimesShown`,`watchlistItemsViewedBetweenBalloons`,`itemsArchived`,`itemsAutoArchived`,`hasSeenCommunityMeetupSpotPromo`,`boardInviteTooltip`,`hasSeenShippingPostflowFTUE`,`hasSeenChatViewReceiptIconTooltip`,`isSmallBusiness`,`isAutosDealer`,`isTruYouMember`,`isPotentialAutosSeller`,`isAutosDealerPaymentInfoOnFile`,`canSendPhotosInChat`,`canReceiveInteractionRatings`,`canClickToCall`,`canShowSimiliarItemsInItemDetails`,`isVinInputRequired`,`isSubPrimeDealer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentUser value) {
        // userId is a primitive long and is always bound as a number. The same value is later used
        // by the update statement's WHERE clause.
        stmt.bindLong(1, value.getUserId());
        // This null check, repeated for every nullable string column, stores SQL NULL instead of
        // throwing. The read path later turns that NULL back into a Java null.
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        // SQLite has no boolean type, so each boolean flag is stored as an integer: true becomes 1
        // and false becomes 0. getCurrentUserData reads these columns back with a nonzero test.
        final int _tmp;
        _tmp = value.getHasVerifiedEmail() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getJwtToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJwtToken());
        }
        if (value.getJwtTokenType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJwtTokenType());
        }
        // jwtTokenExpiration is a boxed Long. Checking it for null first avoids the
        // NullPointerException that auto-unboxing null into bindLong would throw. A null value is
        // stored as NULL.
        if (value.getJwtTokenExpiration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getJwtTokenExpiration());
        }
        if (value.getDjangoToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDjangoToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRefreshToken());
        }
        if (value.getFbToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFbToken());
        }
        if (value.getAvatarSquare() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAvatarSquare());
        }
        if (value.getAvatarLarge() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAvatarLarge());
        }
        if (value.getAvatarExtraLarge() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAvatarExtraLarge());
        }
        if (value.getBackgroundImageSmall() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBackgroundImageSmall());
        }
        if (value.getBackgroundImageMedium() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBackgroundImageMedium());
        }
        if (value.getBackgroundImageLarge() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBackgroundImageLarge());
        }
        if (value.getUserLocation() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUserLocation());
        }
        // verificationStatus is a primitive int, widened to long for bindLong. It is read back
        // with getInt, so any value that fits in an int makes the round trip unchanged.
        stmt.bindLong(19, value.getVerificationStatus());
        final int _tmp_1;
        _tmp_1 = value.getVerifiedUser() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHasDefaultAvatar() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTermsAccepted() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        stmt.bindLong(23, value.getRatingCount());
        // averageRating is widened from float to double for binding and narrowed back with
        // getFloat on read. For example, 4.5f is stored as 4.5 and read back as exactly 4.5f.
        stmt.bindDouble(24, value.getAverageRating());
        if (value.getDateJoined() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDateJoined());
        }
        // followers and following are primitive counts. They always receive a number, so these two
        // columns never hold NULL after an insert.
        stmt.bindLong(26, value.getFollowers());
        stmt.bindLong(27, value.getFollowing());
        if (value.getGoogleAdId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGoogleAdId());
        }
        // The block of flag columns from index 29 through 33 uses the same 1/0 encoding. Each
        // getter returns a primitive boolean here, so none of these columns receives NULL.
        final int _tmp_4;
        _tmp_4 = value.getGoogleAdLimitTrackingEnabled() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getViewedArchiveHelp() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getViewedAutoArchiveHelp() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isLoggedInViaFacebook() ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isFacebookLinked() ? 1 : 0;
        stmt.bindLong(33, _tmp_8);
        if (value.getLastUsedEmail() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastUsedEmail());
        }
        final int _tmp_9;
        _tmp_9 = value.getMadePostSinceLogin() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        // Indices 36 and 37 take primitive long getters directly, with no null branch, so an unset
        // value is stored as whatever number the entity holds.
        stmt.bindLong(36, value.getNotNowOptedForReadContacts());
        stmt.bindLong(37, value.getLastSeenRatingInvite());
        final int _tmp_10;
        _tmp_10 = value.isPhoneNumberVerified() ? 1 : 0;
        stmt.bindLong(38, _tmp_10);
        if (value.getVerifiedPhoneNumber() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getVerifiedPhoneNumber());
        }
        if (value.getVerifiedPhoneCountryCode() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getVerifiedPhoneCountryCode());
        }
        if (value.getResponseTime() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getResponseTime());
        }
        // Indices 42 and 43 are flag columns encoded as 1 or 0. They sit on either side of the
        // nullable string run that ends at 41 and the deviceStateIntegrity string at 44.
        final int _tmp_11;
        _tmp_11 = value.getDeclineFillCarBuyerProfile() ? 1 : 0;
        stmt.bindLong(42, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getMyOfferPromoTooltip() ? 1 : 0;
        stmt.bindLong(43, _tmp_12);
        if (value.getDeviceStateIntegrity() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getDeviceStateIntegrity());
        }
        final int _tmp_13;
        _tmp_13 = value.getDeviceStateSignVerification() ? 1 : 0;
        stmt.bindLong(45, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.getHasSeenPerfDashTooltip() ? 1 : 0;
        stmt.bindLong(46, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.getHasDismissedVinTooltip() ? 1 : 0;
        stmt.bindLong(47, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.getHasSeenVinScanningFTUE() ? 1 : 0;
        stmt.bindLong(48, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.getLastValueForAutoAcceptFullPrice() ? 1 : 0;
        stmt.bindLong(49, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.getHasSeenDealerProgramFtue() ? 1 : 0;
        stmt.bindLong(50, _tmp_18);
        final int _tmp_19;
        _tmp_19 = value.getHasDismissedShippingTagFtueDialog() ? 1 : 0;
        stmt.bindLong(51, _tmp_19);
        // Indices 52 through 55 are primitive numeric fields bound without null checks. Index 53
        // comes from an int getter and the other three from long getters, matching getLong,
        // getInt, getLong and getLong on read.
        stmt.bindLong(52, value.getPushNotificationsSearchAlertsPrimerTime());
        stmt.bindLong(53, value.getPushNotificationsSearchAlertsPrimerSeenCount());
        stmt.bindLong(54, value.getLastViewedArchiveTooltipTimestampInMs());
        stmt.bindLong(55, value.getLastTimeCarBuyerProfileShown());
        final int _tmp_20;
        _tmp_20 = value.getLastCarBuyerProfileToggleState() ? 1 : 0;
        stmt.bindLong(56, _tmp_20);
        final int _tmp_21;
        _tmp_21 = value.getMadeFirstPost() ? 1 : 0;
        stmt.bindLong(57, _tmp_21);
        final int _tmp_22;
        _tmp_22 = value.getShouldShowSelectConditionPrompt() ? 1 : 0;
        stmt.bindLong(58, _tmp_22);
        final int _tmp_23;
        _tmp_23 = value.getMessageArchived() ? 1 : 0;
        stmt.bindLong(59, _tmp_23);
        final int _tmp_24;
        _tmp_24 = value.getMessageUnarchived() ? 1 : 0;
        stmt.bindLong(60, _tmp_24);
        final int _tmp_25;
        _tmp_25 = value.getNotificationArchived() ? 1 : 0;
        stmt.bindLong(61, _tmp_25);
        final int _tmp_26;
        _tmp_26 = value.getShareItemPost() ? 1 : 0;
        stmt.bindLong(62, _tmp_26);
        final int _tmp_27;
        _tmp_27 = value.getWatchlistBalloonDisabled() ? 1 : 0;
        stmt.bindLong(63, _tmp_27);
        // Indices 64 and 65 are primitive int counters, bound as longs and read back with getInt.
        stmt.bindLong(64, value.getWatchlistBalloonTimesShown());
        stmt.bindLong(65, value.getWatchlistItemsViewedBetweenBalloons());
        final int _tmp_28;
        _tmp_28 = value.getItemsArchived() ? 1 : 0;
        stmt.bindLong(66, _tmp_28);
        final int _tmp_29;
        _tmp_29 = value.getItemsAutoArchived() ? 1 : 0;
        stmt.bindLong(67, _tmp_29);
        final int _tmp_30;
        _tmp_30 = value.getHasSeenCommunityMeetupSpotPromo() ? 1 : 0;
        stmt.bindLong(68, _tmp_30);
        final int _tmp_31;
        _tmp_31 = value.getBoardInviteTooltip() ? 1 : 0;
        stmt.bindLong(69, _tmp_31);
        final int _tmp_32;
        _tmp_32 = value.getHasSeenShippingPostflowFTUE() ? 1 : 0;
        stmt.bindLong(70, _tmp_32);
        final int _tmp_33;
        _tmp_33 = value.getHasSeenChatViewReceiptIconTooltip() ? 1 : 0;
        stmt.bindLong(71, _tmp_33);
        // The nested identity attributes have no column of their own. Their five booleans are
        // flattened into columns 72 to 76. The object is fetched once so its null check and the
        // five reads all see the same instance.
        final IdentityAttributes _tmpIdentityAttributes = value.getIdentityAttributes();
        if (_tmpIdentityAttributes != null) {
          final int _tmp_34;
          _tmp_34 = _tmpIdentityAttributes.isSmallBusiness() ? 1 : 0;
          stmt.bindLong(72, _tmp_34);
          final int _tmp_35;
          _tmp_35 = _tmpIdentityAttributes.isAutosDealer() ? 1 : 0;
          stmt.bindLong(73, _tmp_35);
          final int _tmp_36;
          _tmp_36 = _tmpIdentityAttributes.isTruYouMember() ? 1 : 0;
          stmt.bindLong(74, _tmp_36);
          final int _tmp_37;
          _tmp_37 = _tmpIdentityAttributes.isPotentialAutosSeller() ? 1 : 0;
          stmt.bindLong(75, _tmp_37);
          final int _tmp_38;
          _tmp_38 = _tmpIdentityAttributes.isAutosDealerPaymentInfoOnFile() ? 1 : 0;
          stmt.bindLong(76, _tmp_38);
        } else {
          // A missing identity object is stored as five NULLs. This differs from a present object
          // whose flags are all false, which is stored as five zeros, and the read path keeps
          // these two cases apart.
          stmt.bindNull(72);
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
        }
        // The nested feature attributes are flattened the same way, into columns 77 to 82, with
        // one boolean per column encoded as 1 or 0.
        final FeatureAttributes _tmpFeatureAttributes = value.getFeatureAttributes();
        if (_tmpFeatureAttributes != null) {
          final int _tmp_39;
          _tmp_39 = _tmpFeatureAttributes.getCanSendPhotosInChat() ? 1 : 0;
          stmt.bindLong(77, _tmp_39);
          final int _tmp_40;
          _tmp_40 = _tmpFeatureAttributes.getCanReceiveInteractionRatings() ? 1 : 0;
          stmt.bindLong(78, _tmp_40);
          final int _tmp_41;
          _tmp_41 = _tmpFeatureAttributes.getCanClickToCall() ? 1 : 0;
          stmt.bindLong(79, _tmp_41);
          final int _tmp_42;
          _tmp_42 = _tmpFeatureAttributes.getCanShowSimiliarItemsInItemDetails() ? 1 : 0;
          stmt.bindLong(80, _tmp_42);
          final int _tmp_43;
          _tmp_43 = _tmpFeatureAttributes.isVinInputRequired() ? 1 : 0;
          stmt.bindLong(81, _tmp_43);
          final int _tmp_44;
          _tmp_44 = _tmpFeatureAttributes.isSubPrimeDealer() ? 1 : 0;
          stmt.bindLong(82, _tmp_44);
        } else {
          // A missing feature object is stored as six NULLs. getCurrentUserData returns a null
          // FeatureAttributes only when all six columns are NULL.
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
        }
      }
    };
    // The update adapter shares the insert adapter's column order for indices 1 to 82 and adds
    // index 83 for the WHERE key.
    this.__updateAdapterOfCurrentUser = new EntityDeletionOrUpdateAdapter<CurrentUser>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement, undo its changes and raise
        // an exception, without touching earlier work in the transaction. When no row has the
        // given userId, the statement changes nothing and raises no error. userId is also in the
        // SET list, so it is rewritten with the value it is matched on.
        return "UPDATE OR ABORT `CurrentUser` SET `userId` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`hasVerifiedEmail` = ?,`jwtToken` = ?,`jwtTokenType` = ?,`jwtTokenExpiration` = ?,`djangoToken` = ?,`refreshToken` = ?,`fbToken` = ?,`avatarSquare` = ?,`avatarLarge` = ?,`avatarExtraLarge` = ?,`backgroundImageSmall` = ?,`backgroundImageMedium` = ?,`backgroundImageLarge` = ?,`userLocation` = ?,`verificationStatus` = ?,`verifiedUser` = ?,`hasDefaultAvatar` = ?,`termsAccepted` = ?,`ratingCount` = ?,`averageRating` = ?,`dateJoined` = ?,`followers` = ?,`following` = ?,`googleAdId` = ?,`googleAdLimitTrackingEnabled` = ?,`viewedArchiveHelp` = ?,`viewedAutoArchiveHelp` = ?,`isLoggedInViaFacebook` = ?,`isFacebookLinked` = ?,`lastUsedEmail` = ?,`madePostSinceLogin` = ?,`notNowOptedForReadContacts` = ?,`lastSeenRatingInvite` = ?,`isPhoneNumberVerified` = ?,`verifiedPhoneNumber` = ?,`verifiedPhoneCountryCode` = ?,`responseTime` = ?,`declineFillCarBuyerProfile` = ?,`myOfferPromoTooltip` = ?,`deviceStateIntegrity` = ?,`deviceStateSignVerification` = ?,`hasSeenPerfDashTooltip` = ?,`hasDismissedVinTooltip` = ?,`hasSeenVinScanningFTUE` = ?,`lastValueForAutoAcceptFullPrice` = ?,`hasSeenDealerProgramFtue` = ?,`hasDismissedShippingTagFtueDialog` = ?,`pushNotificationsSearchAlertsPrimerTime` = ?,`pushNotificationsSearchAlertsPrimerSeenCount` = ?,`lastViewedArchiveTooltipTimestampInMs` = ?,`lastTimeCarBuyerProfileShown` = ?,`lastCarBuyerProfileToggleState` = ?,`madeFirstPost` = ?,`shouldShowSelectConditionPrompt` = ?,`messageArchived` = ?,`messageUnarchived` = ?,`notificationArchived` = ?,`shareItemPost` = ?,`watchlistBalloonDisabled` = ?,`watchlistBalloonTimesShown` = ?,`watchlistItemsViewedBetweenBalloons` = ?,`itemsArchived` = ?,`itemsAutoArchived` = ?,`hasSeenCommunityMeetupSpotPromo` = ?,`boardInviteTooltip` = ?,`hasSeenShippingPostflowFTUE` = ?,`hasSeenChatViewReceiptIconTooltip` = ?,`isSmallBusiness` = ?,`isAutosDealer` = ?,`isTruYouMember` = ?,`isPotentialAutosSeller` = ?,`isAutosDealerPaymentInfoOnFile` = ?,`canSendPhotosInChat` = ?,`canReceiveInteractionRatings` = ?,`canClickToCall` = ?,`canShowSimiliarItemsInItemDetails` = ?,`isVinInputRequired` = ?,`isSubPrimeDealer` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentUser value) {
        // This binding must stay in step with the insert binding above. Both methods map the same
        // getter to the same index, and a mismatch would write one field's value into another
        // field's column.
        stmt.bindLong(1, value.getUserId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        final int _tmp;
        _tmp = value.getHasVerifiedEmail() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getJwtToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getJwtToken());
        }
        if (value.getJwtTokenType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJwtTokenType());
        }
        if (value.getJwtTokenExpiration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getJwtTokenExpiration());
        }
        if (value.getDjangoToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDjangoToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRefreshToken());
        }
        if (value.getFbToken() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFbToken());
        }
        if (value.getAvatarSquare() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAvatarSquare());
        }
        if (value.getAvatarLarge() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAvatarLarge());
        }
        if (value.getAvatarExtraLarge() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAvatarExtraLarge());
        }
        if (value.getBackgroundImageSmall() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBackgroundImageSmall());
        }
        if (value.getBackgroundImageMedium() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBackgroundImageMedium());
        }
        if (value.getBackgroundImageLarge() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBackgroundImageLarge());
        }
        if (value.getUserLocation() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUserLocation());
        }
        stmt.bindLong(19, value.getVerificationStatus());
        final int _tmp_1;
        _tmp_1 = value.getVerifiedUser() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHasDefaultAvatar() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTermsAccepted() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        stmt.bindLong(23, value.getRatingCount());
        stmt.bindDouble(24, value.getAverageRating());
        if (value.getDateJoined() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDateJoined());
        }
        stmt.bindLong(26, value.getFollowers());
        stmt.bindLong(27, value.getFollowing());
        if (value.getGoogleAdId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getGoogleAdId());
        }
        final int _tmp_4;
        _tmp_4 = value.getGoogleAdLimitTrackingEnabled() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getViewedArchiveHelp() ? 1 : 0;
        stmt.bindLong(30, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getViewedAutoArchiveHelp() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isLoggedInViaFacebook() ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isFacebookLinked() ? 1 : 0;
        stmt.bindLong(33, _tmp_8);
        if (value.getLastUsedEmail() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastUsedEmail());
        }
        final int _tmp_9;
        _tmp_9 = value.getMadePostSinceLogin() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        stmt.bindLong(36, value.getNotNowOptedForReadContacts());
        stmt.bindLong(37, value.getLastSeenRatingInvite());
        final int _tmp_10;
        _tmp_10 = value.isPhoneNumberVerified() ? 1 : 0;
        stmt.bindLong(38, _tmp_10);
        if (value.getVerifiedPhoneNumber() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getVerifiedPhoneNumber());
        }
        if (value.getVerifiedPhoneCountryCode() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getVerifiedPhoneCountryCode());
        }
        if (value.getResponseTime() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getResponseTime());
        }
        final int _tmp_11;
        _tmp_11 = value.getDeclineFillCarBuyerProfile() ? 1 : 0;
        stmt.bindLong(42, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getMyOfferPromoTooltip() ? 1 : 0;
        stmt.bindLong(43, _tmp_12);
        if (value.getDeviceStateIntegrity() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getDeviceStateIntegrity());
        }
        final int _tmp_13;
        _tmp_13 = value.getDeviceStateSignVerification() ? 1 : 0;
        stmt.bindLong(45, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.getHasSeenPerfDashTooltip() ? 1 : 0;
        stmt.bindLong(46, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.getHasDismissedVinTooltip() ? 1 : 0;
        stmt.bindLong(47, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.getHasSeenVinScanningFTUE() ? 1 : 0;
        stmt.bindLong(48, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.getLastValueForAutoAcceptFullPrice() ? 1 : 0;
        stmt.bindLong(49, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.getHasSeenDealerProgramFtue() ? 1 : 0;
        stmt.bindLong(50, _tmp_18);
        final int _tmp_19;
        _tmp_19 = value.getHasDismissedShippingTagFtueDialog() ? 1 : 0;
        stmt.bindLong(51, _tmp_19);
        stmt.bindLong(52, value.getPushNotificationsSearchAlertsPrimerTime());
        stmt.bindLong(53, value.getPushNotificationsSearchAlertsPrimerSeenCount());
        stmt.bindLong(54, value.getLastViewedArchiveTooltipTimestampInMs());
        stmt.bindLong(55, value.getLastTimeCarBuyerProfileShown());
        final int _tmp_20;
        _tmp_20 = value.getLastCarBuyerProfileToggleState() ? 1 : 0;
        stmt.bindLong(56, _tmp_20);
        final int _tmp_21;
        _tmp_21 = value.getMadeFirstPost() ? 1 : 0;
        stmt.bindLong(57, _tmp_21);
        final int _tmp_22;
        _tmp_22 = value.getShouldShowSelectConditionPrompt() ? 1 : 0;
        stmt.bindLong(58, _tmp_22);
        final int _tmp_23;
        _tmp_23 = value.getMessageArchived() ? 1 : 0;
        stmt.bindLong(59, _tmp_23);
        final int _tmp_24;
        _tmp_24 = value.getMessageUnarchived() ? 1 : 0;
        stmt.bindLong(60, _tmp_24);
        final int _tmp_25;
        _tmp_25 = value.getNotificationArchived() ? 1 : 0;
        stmt.bindLong(61, _tmp_25);
        final int _tmp_26;
        _tmp_26 = value.getShareItemPost() ? 1 : 0;
        stmt.bindLong(62, _tmp_26);
        final int _tmp_27;
        _tmp_27 = value.getWatchlistBalloonDisabled() ? 1 : 0;
        stmt.bindLong(63, _tmp_27);
        stmt.bindLong(64, value.getWatchlistBalloonTimesShown());
        stmt.bindLong(65, value.getWatchlistItemsViewedBetweenBalloons());
        final int _tmp_28;
        _tmp_28 = value.getItemsArchived() ? 1 : 0;
        stmt.bindLong(66, _tmp_28);
        final int _tmp_29;
        _tmp_29 = value.getItemsAutoArchived() ? 1 : 0;
        stmt.bindLong(67, _tmp_29);
        final int _tmp_30;
        _tmp_30 = value.getHasSeenCommunityMeetupSpotPromo() ? 1 : 0;
        stmt.bindLong(68, _tmp_30);
        final int _tmp_31;
        _tmp_31 = value.getBoardInviteTooltip() ? 1 : 0;
        stmt.bindLong(69, _tmp_31);
        final int _tmp_32;
        _tmp_32 = value.getHasSeenShippingPostflowFTUE() ? 1 : 0;
        stmt.bindLong(70, _tmp_32);
        final int _tmp_33;
        _tmp_33 = value.getHasSeenChatViewReceiptIconTooltip() ? 1 : 0;
        stmt.bindLong(71, _tmp_33);
        // The nested identity object is handled as in the insert binding: its five flags are bound
        // as 1 or 0, or all five columns are set to NULL when the object is null.
        final IdentityAttributes _tmpIdentityAttributes = value.getIdentityAttributes();
        if (_tmpIdentityAttributes != null) {
          final int _tmp_34;
          _tmp_34 = _tmpIdentityAttributes.isSmallBusiness() ? 1 : 0;
          stmt.bindLong(72, _tmp_34);
          final int _tmp_35;
          _tmp_35 = _tmpIdentityAttributes.isAutosDealer() ? 1 : 0;
          stmt.bindLong(73, _tmp_35);
          final int _tmp_36;
          _tmp_36 = _tmpIdentityAttributes.isTruYouMember() ? 1 : 0;
          stmt.bindLong(74, _tmp_36);
          final int _tmp_37;
          _tmp_37 = _tmpIdentityAttributes.isPotentialAutosSeller() ? 1 : 0;
          stmt.bindLong(75, _tmp_37);
          final int _tmp_38;
          _tmp_38 = _tmpIdentityAttributes.isAutosDealerPaymentInfoOnFile() ? 1 : 0;
          stmt.bindLong(76, _tmp_38);
        } else {
          stmt.bindNull(72);
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
        }
        // The feature flags go into 77 to 82, or all six columns are set to NULL. This keeps an
        // updated row readable under the same all-NULL rule that getCurrentUserData applies.
        final FeatureAttributes _tmpFeatureAttributes = value.getFeatureAttributes();
        if (_tmpFeatureAttributes != null) {
          final int _tmp_39;
          _tmp_39 = _tmpFeatureAttributes.getCanSendPhotosInChat() ? 1 : 0;
          stmt.bindLong(77, _tmp_39);
          final int _tmp_40;
          _tmp_40 = _tmpFeatureAttributes.getCanReceiveInteractionRatings() ? 1 : 0;
          stmt.bindLong(78, _tmp_40);
          final int _tmp_41;
          _tmp_41 = _tmpFeatureAttributes.getCanClickToCall() ? 1 : 0;
          stmt.bindLong(79, _tmp_41);
          final int _tmp_42;
          _tmp_42 = _tmpFeatureAttributes.getCanShowSimiliarItemsInItemDetails() ? 1 : 0;
          stmt.bindLong(80, _tmp_42);
          final int _tmp_43;
          _tmp_43 = _tmpFeatureAttributes.isVinInputRequired() ? 1 : 0;
          stmt.bindLong(81, _tmp_43);
          final int _tmp_44;
          _tmp_44 = _tmpFeatureAttributes.isSubPrimeDealer() ? 1 : 0;
          stmt.bindLong(82, _tmp_44);
        } else {
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
        }
        // Index 83 fills the WHERE clause with the entity's own userId. A CurrentUser whose id
        // matches no stored row therefore updates nothing.
        stmt.bindLong(83, value.getUserId());
      }
    };
    // A plain shared statement, not an entity adapter, because the delete takes no parameters and
    // needs no binding.
    this.__preparedStmtOfClearCurrentUserData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of CurrentUser is removed, not just the row of one user.
        final String _query = "DELETE FROM CurrentUser";
        return _query;
      }
    };
  }

  // Inserts or replaces the row for the given entity. The work runs in its own transaction, so a
  // failure during binding or execution leaves the table as it was.
  @Override
  public void insertCurrentUserData(final CurrentUser currentUserEntity) {
    // This is Room's check that the blocking call is not made from inside a suspending
    // transaction. The beginTransaction call that follows also enforces Room's main-thread rule
    // unless the database was built to allow main-thread queries.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert acquires the shared statement, binds the entity through bind above, executes it and
      // releases the statement. The new row id it could report is not kept.
      __insertionAdapterOfCurrentUser.insert(currentUserEntity);
      // Marking the transaction successful before endTransaction is what commits it. If insert
      // throws, this line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row whose userId equals the entity's userId, in its own transaction. If no
  // such row exists, the table is left unchanged.
  @Override
  public void updateCurrentUserData(final CurrentUser currentUserEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 1 for a matching row and 0 for none.
      // The count is discarded, so callers cannot tell whether a row was actually updated.
      __updateAdapterOfCurrentUser.handle(currentUserEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited clearAndInsertCurrentUserData inside one transaction, so all of its
  // database work commits together or not at all. Android SQLite transactions nest on one thread,
  // so any begin/end pairs it makes through the other methods here join this outer transaction. An
  // inner failure then rolls back the whole unit.
  @Override
  public void clearAndInsertCurrentUserData(final CurrentUser currentUser) {
    __db.beginTransaction();
    try {
      // The actual clear-and-insert steps come from the CurrentUserDao superclass. This override
      // only adds the transaction around them.
      super.clearAndInsertCurrentUserData(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every stored row in one transaction. On an empty table it deletes nothing and still
  // commits.
  @Override
  public void clearCurrentUserData() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is acquired before the transaction opens. It is handed back in the
    // finally block, after endTransaction, so it returns to the holder even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCurrentUserData.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, and that count is ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement lets the next acquire reuse the cached compiled statement.
      // Otherwise the holder would have to build a fresh one.
      __preparedStmtOfClearCurrentUserData.release(_stmt);
    }
  }

  // Reads the stored user, or returns null when the table has no rows. Every column is fetched by
  // name and converted back to the entity's Java types.
  @Override
  public CurrentUser getCurrentUserData() {
    // LIMIT 1 with no ORDER BY means that, if more than one row is present, the row returned is
    // whichever one SQLite yields first.
    final String _sql = "SELECT * FROM CurrentUser LIMIT 1";
    // RoomSQLiteQuery objects are pooled. The 0 says this query has no bound arguments, and the
    // object must be released in the finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false asks DBUtil to return the cursor as the database produced it, without copying
    // it. The cursor is closed in the finally block whether or not mapping succeeds.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up once by name before any row is read.
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a table
      // missing any expected column makes the read fail rather than return partial data.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfHasVerifiedEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "hasVerifiedEmail");
      final int _cursorIndexOfJwtToken = CursorUtil.getColumnIndexOrThrow(_cursor, "jwtToken");
      final int _cursorIndexOfJwtTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "jwtTokenType");
      final int _cursorIndexOfJwtTokenExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "jwtTokenExpiration");
      final int _cursorIndexOfDjangoToken = CursorUtil.getColumnIndexOrThrow(_cursor, "djangoToken");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfFbToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fbToken");
      final int _cursorIndexOfAvatarSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarSquare");
      final int _cursorIndexOfAvatarLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLarge");
      final int _cursorIndexOfAvatarExtraLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarExtraLarge");
      final int _cursorIndexOfBackgroundImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageSmall");
      final int _cursorIndexOfBackgroundImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageMedium");
      final int _cursorIndexOfBackgroundImageLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageLarge");
      final int _cursorIndexOfUserLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
      final int _cursorIndexOfVerificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationStatus");
      final int _cursorIndexOfVerifiedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "verifiedUser");
      final int _cursorIndexOfHasDefaultAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDefaultAvatar");
      final int _cursorIndexOfTermsAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "termsAccepted");
      final int _cursorIndexOfRatingCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingCount");
      final int _cursorIndexOfAverageRating = CursorUtil.getColumnIndexOrThrow(_cursor, "averageRating");
      final int _cursorIndexOfDateJoined = CursorUtil.getColumnIndexOrThrow(_cursor, "dateJoined");
      final int _cursorIndexOfFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "followers");
      final int _cursorIndexOfFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "following");
      final int _cursorIndexOfGoogleAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleAdId");
      final int _cursorIndexOfGoogleAdLimitTrackingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "googleAdLimitTrackingEnabled");
      final int _cursorIndexOfViewedArchiveHelp = CursorUtil.getColumnIndexOrThrow(_cursor, "viewedArchiveHelp");
      final int _cursorIndexOfViewedAutoArchiveHelp = CursorUtil.getColumnIndexOrThrow(_cursor, "viewedAutoArchiveHelp");
      final int _cursorIndexOfIsLoggedInViaFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoggedInViaFacebook");
      final int _cursorIndexOfIsFacebookLinked = CursorUtil.getColumnIndexOrThrow(_cursor, "isFacebookLinked");
      final int _cursorIndexOfLastUsedEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedEmail");
      final int _cursorIndexOfMadePostSinceLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "madePostSinceLogin");
      final int _cursorIndexOfNotNowOptedForReadContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "notNowOptedForReadContacts");
      final int _cursorIndexOfLastSeenRatingInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeenRatingInvite");
      final int _cursorIndexOfIsPhoneNumberVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneNumberVerified");
      final int _cursorIndexOfVerifiedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "verifiedPhoneNumber");
      final int _cursorIndexOfVerifiedPhoneCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verifiedPhoneCountryCode");
      final int _cursorIndexOfResponseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "responseTime");
      final int _cursorIndexOfDeclineFillCarBuyerProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "declineFillCarBuyerProfile");
      final int _cursorIndexOfMyOfferPromoTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "myOfferPromoTooltip");
      final int _cursorIndexOfDeviceStateIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStateIntegrity");
      final int _cursorIndexOfDeviceStateSignVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceStateSignVerification");
      final int _cursorIndexOfHasSeenPerfDashTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenPerfDashTooltip");
      final int _cursorIndexOfHasDismissedVinTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDismissedVinTooltip");
      final int _cursorIndexOfHasSeenVinScanningFTUE = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenVinScanningFTUE");
      final int _cursorIndexOfLastValueForAutoAcceptFullPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "lastValueForAutoAcceptFullPrice");
      final int _cursorIndexOfHasSeenDealerProgramFtue = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenDealerProgramFtue");
      final int _cursorIndexOfHasDismissedShippingTagFtueDialog = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDismissedShippingTagFtueDialog");
      final int _cursorIndexOfPushNotificationsSearchAlertsPrimerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationsSearchAlertsPrimerTime");
      final int _cursorIndexOfPushNotificationsSearchAlertsPrimerSeenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationsSearchAlertsPrimerSeenCount");
      final int _cursorIndexOfLastViewedArchiveTooltipTimestampInMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastViewedArchiveTooltipTimestampInMs");
      final int _cursorIndexOfLastTimeCarBuyerProfileShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeCarBuyerProfileShown");
      final int _cursorIndexOfLastCarBuyerProfileToggleState = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCarBuyerProfileToggleState");
      final int _cursorIndexOfMadeFirstPost = CursorUtil.getColumnIndexOrThrow(_cursor, "madeFirstPost");
      final int _cursorIndexOfShouldShowSelectConditionPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldShowSelectConditionPrompt");
      final int _cursorIndexOfMessageArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "messageArchived");
      final int _cursorIndexOfMessageUnarchived = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUnarchived");
      final int _cursorIndexOfNotificationArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationArchived");
      final int _cursorIndexOfShareItemPost = CursorUtil.getColumnIndexOrThrow(_cursor, "shareItemPost");
      final int _cursorIndexOfWatchlistBalloonDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "watchlistBalloonDisabled");
      final int _cursorIndexOfWatchlistBalloonTimesShown = CursorUtil.getColumnIndexOrThrow(_cursor, "watchlistBalloonTimesShown");
      final int _cursorIndexOfWatchlistItemsViewedBetweenBalloons = CursorUtil.getColumnIndexOrThrow(_cursor, "watchlistItemsViewedBetweenBalloons");
      final int _cursorIndexOfItemsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsArchived");
      final int _cursorIndexOfItemsAutoArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsAutoArchived");
      final int _cursorIndexOfHasSeenCommunityMeetupSpotPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenCommunityMeetupSpotPromo");
      final int _cursorIndexOfBoardInviteTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "boardInviteTooltip");
      final int _cursorIndexOfHasSeenShippingPostflowFTUE = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenShippingPostflowFTUE");
      final int _cursorIndexOfHasSeenChatViewReceiptIconTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSeenChatViewReceiptIconTooltip");
      // The eleven columns from isSmallBusiness to isSubPrimeDealer are the flattened nested
      // attribute objects. They are looked up like the rest and regrouped into two objects further
      // down.
      final int _cursorIndexOfIsSmallBusiness = CursorUtil.getColumnIndexOrThrow(_cursor, "isSmallBusiness");
      final int _cursorIndexOfIsAutosDealer = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutosDealer");
      final int _cursorIndexOfIsTruYouMember = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruYouMember");
      final int _cursorIndexOfIsPotentialAutosSeller = CursorUtil.getColumnIndexOrThrow(_cursor, "isPotentialAutosSeller");
      final int _cursorIndexOfIsAutosDealerPaymentInfoOnFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutosDealerPaymentInfoOnFile");
      final int _cursorIndexOfCanSendPhotosInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canSendPhotosInChat");
      final int _cursorIndexOfCanReceiveInteractionRatings = CursorUtil.getColumnIndexOrThrow(_cursor, "canReceiveInteractionRatings");
      final int _cursorIndexOfCanClickToCall = CursorUtil.getColumnIndexOrThrow(_cursor, "canClickToCall");
      final int _cursorIndexOfCanShowSimiliarItemsInItemDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "canShowSimiliarItemsInItemDetails");
      final int _cursorIndexOfIsVinInputRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isVinInputRequired");
      final int _cursorIndexOfIsSubPrimeDealer = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubPrimeDealer");
      final CurrentUser _result;
      // moveToFirst returns false on an empty result. That is the only case in which this method
      // returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpUserId;
        // userId is read with getLong and no null check, matching the primitive long it was bound
        // from.
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpFirstName;
        // The isNull test runs before getString so a stored NULL becomes a Java null, not whatever
        // getString would report for it.
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        // Booleans are decoded as getInt(...) != 0. For example, a stored 1 yields true and a
        // stored 0 yields false, and a NULL, which getInt reports as 0, also yields false.
        final boolean _tmpHasVerifiedEmail;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasVerifiedEmail);
        _tmpHasVerifiedEmail = _tmp != 0;
        final String _tmpJwtToken;
        if (_cursor.isNull(_cursorIndexOfJwtToken)) {
          _tmpJwtToken = null;
        } else {
          _tmpJwtToken = _cursor.getString(_cursorIndexOfJwtToken);
        }
        final String _tmpJwtTokenType;
        if (_cursor.isNull(_cursorIndexOfJwtTokenType)) {
          _tmpJwtTokenType = null;
        } else {
          _tmpJwtTokenType = _cursor.getString(_cursorIndexOfJwtTokenType);
        }
        // Kept as a boxed Long so a NULL expiration column comes back as null instead of 0.
        final Long _tmpJwtTokenExpiration;
        if (_cursor.isNull(_cursorIndexOfJwtTokenExpiration)) {
          _tmpJwtTokenExpiration = null;
        } else {
          _tmpJwtTokenExpiration = _cursor.getLong(_cursorIndexOfJwtTokenExpiration);
        }
        final String _tmpDjangoToken;
        if (_cursor.isNull(_cursorIndexOfDjangoToken)) {
          _tmpDjangoToken = null;
        } else {
          _tmpDjangoToken = _cursor.getString(_cursorIndexOfDjangoToken);
        }
        final String _tmpRefreshToken;
        if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
          _tmpRefreshToken = null;
        } else {
          _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        }
        final String _tmpFbToken;
        if (_cursor.isNull(_cursorIndexOfFbToken)) {
          _tmpFbToken = null;
        } else {
          _tmpFbToken = _cursor.getString(_cursorIndexOfFbToken);
        }
        final String _tmpAvatarSquare;
        if (_cursor.isNull(_cursorIndexOfAvatarSquare)) {
          _tmpAvatarSquare = null;
        } else {
          _tmpAvatarSquare = _cursor.getString(_cursorIndexOfAvatarSquare);
        }
        final String _tmpAvatarLarge;
        if (_cursor.isNull(_cursorIndexOfAvatarLarge)) {
          _tmpAvatarLarge = null;
        } else {
          _tmpAvatarLarge = _cursor.getString(_cursorIndexOfAvatarLarge);
        }
        final String _tmpAvatarExtraLarge;
        if (_cursor.isNull(_cursorIndexOfAvatarExtraLarge)) {
          _tmpAvatarExtraLarge = null;
        } else {
          _tmpAvatarExtraLarge = _cursor.getString(_cursorIndexOfAvatarExtraLarge);
        }
        final String _tmpBackgroundImageSmall;
        if (_cursor.isNull(_cursorIndexOfBackgroundImageSmall)) {
          _tmpBackgroundImageSmall = null;
        } else {
          _tmpBackgroundImageSmall = _cursor.getString(_cursorIndexOfBackgroundImageSmall);
        }
        final String _tmpBackgroundImageMedium;
        if (_cursor.isNull(_cursorIndexOfBackgroundImageMedium)) {
          _tmpBackgroundImageMedium = null;
        } else {
          _tmpBackgroundImageMedium = _cursor.getString(_cursorIndexOfBackgroundImageMedium);
        }
        final String _tmpBackgroundImageLarge;
        if (_cursor.isNull(_cursorIndexOfBackgroundImageLarge)) {
          _tmpBackgroundImageLarge = null;
        } else {
          _tmpBackgroundImageLarge = _cursor.getString(_cursorIndexOfBackgroundImageLarge);
        }
        final String _tmpUserLocation;
        if (_cursor.isNull(_cursorIndexOfUserLocation)) {
          _tmpUserLocation = null;
        } else {
          _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
        }
        // verificationStatus is read as int, matching the int getter it was bound from.
        final int _tmpVerificationStatus;
        _tmpVerificationStatus = _cursor.getInt(_cursorIndexOfVerificationStatus);
        final boolean _tmpVerifiedUser;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerifiedUser);
        _tmpVerifiedUser = _tmp_1 != 0;
        final boolean _tmpHasDefaultAvatar;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasDefaultAvatar);
        _tmpHasDefaultAvatar = _tmp_2 != 0;
        final boolean _tmpTermsAccepted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTermsAccepted);
        _tmpTermsAccepted = _tmp_3 != 0;
        final int _tmpRatingCount;
        _tmpRatingCount = _cursor.getInt(_cursorIndexOfRatingCount);
        final float _tmpAverageRating;
        // getFloat narrows the stored double back to the entity's float field, undoing the
        // widening done by bindDouble.
        _tmpAverageRating = _cursor.getFloat(_cursorIndexOfAverageRating);
        final String _tmpDateJoined;
        if (_cursor.isNull(_cursorIndexOfDateJoined)) {
          _tmpDateJoined = null;
        } else {
          _tmpDateJoined = _cursor.getString(_cursorIndexOfDateJoined);
        }
        final int _tmpFollowers;
        _tmpFollowers = _cursor.getInt(_cursorIndexOfFollowers);
        final int _tmpFollowing;
        _tmpFollowing = _cursor.getInt(_cursorIndexOfFollowing);
        final String _tmpGoogleAdId;
        if (_cursor.isNull(_cursorIndexOfGoogleAdId)) {
          _tmpGoogleAdId = null;
        } else {
          _tmpGoogleAdId = _cursor.getString(_cursorIndexOfGoogleAdId);
        }
        final boolean _tmpGoogleAdLimitTrackingEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfGoogleAdLimitTrackingEnabled);
        _tmpGoogleAdLimitTrackingEnabled = _tmp_4 != 0;
        final boolean _tmpViewedArchiveHelp;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfViewedArchiveHelp);
        _tmpViewedArchiveHelp = _tmp_5 != 0;
        final boolean _tmpViewedAutoArchiveHelp;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfViewedAutoArchiveHelp);
        _tmpViewedAutoArchiveHelp = _tmp_6 != 0;
        final boolean _tmpIsLoggedInViaFacebook;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsLoggedInViaFacebook);
        _tmpIsLoggedInViaFacebook = _tmp_7 != 0;
        final boolean _tmpIsFacebookLinked;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsFacebookLinked);
        _tmpIsFacebookLinked = _tmp_8 != 0;
        final String _tmpLastUsedEmail;
        if (_cursor.isNull(_cursorIndexOfLastUsedEmail)) {
          _tmpLastUsedEmail = null;
        } else {
          _tmpLastUsedEmail = _cursor.getString(_cursorIndexOfLastUsedEmail);
        }
        final boolean _tmpMadePostSinceLogin;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfMadePostSinceLogin);
        _tmpMadePostSinceLogin = _tmp_9 != 0;
        // These two columns were bound from long getters, so getLong is needed to keep values
        // beyond the int range intact.
        final long _tmpNotNowOptedForReadContacts;
        _tmpNotNowOptedForReadContacts = _cursor.getLong(_cursorIndexOfNotNowOptedForReadContacts);
        final long _tmpLastSeenRatingInvite;
        _tmpLastSeenRatingInvite = _cursor.getLong(_cursorIndexOfLastSeenRatingInvite);
        final boolean _tmpIsPhoneNumberVerified;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsPhoneNumberVerified);
        _tmpIsPhoneNumberVerified = _tmp_10 != 0;
        final String _tmpVerifiedPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfVerifiedPhoneNumber)) {
          _tmpVerifiedPhoneNumber = null;
        } else {
          _tmpVerifiedPhoneNumber = _cursor.getString(_cursorIndexOfVerifiedPhoneNumber);
        }
        final String _tmpVerifiedPhoneCountryCode;
        if (_cursor.isNull(_cursorIndexOfVerifiedPhoneCountryCode)) {
          _tmpVerifiedPhoneCountryCode = null;
        } else {
          _tmpVerifiedPhoneCountryCode = _cursor.getString(_cursorIndexOfVerifiedPhoneCountryCode);
        }
        final String _tmpResponseTime;
        if (_cursor.isNull(_cursorIndexOfResponseTime)) {
          _tmpResponseTime = null;
        } else {
          _tmpResponseTime = _cursor.getString(_cursorIndexOfResponseTime);
        }
        final boolean _tmpDeclineFillCarBuyerProfile;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfDeclineFillCarBuyerProfile);
        _tmpDeclineFillCarBuyerProfile = _tmp_11 != 0;
        final boolean _tmpMyOfferPromoTooltip;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfMyOfferPromoTooltip);
        _tmpMyOfferPromoTooltip = _tmp_12 != 0;
        final String _tmpDeviceStateIntegrity;
        if (_cursor.isNull(_cursorIndexOfDeviceStateIntegrity)) {
          _tmpDeviceStateIntegrity = null;
        } else {
          _tmpDeviceStateIntegrity = _cursor.getString(_cursorIndexOfDeviceStateIntegrity);
        }
        final boolean _tmpDeviceStateSignVerification;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfDeviceStateSignVerification);
        _tmpDeviceStateSignVerification = _tmp_13 != 0;
        final boolean _tmpHasSeenPerfDashTooltip;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfHasSeenPerfDashTooltip);
        _tmpHasSeenPerfDashTooltip = _tmp_14 != 0;
        final boolean _tmpHasDismissedVinTooltip;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfHasDismissedVinTooltip);
        _tmpHasDismissedVinTooltip = _tmp_15 != 0;
        final boolean _tmpHasSeenVinScanningFTUE;
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfHasSeenVinScanningFTUE);
        _tmpHasSeenVinScanningFTUE = _tmp_16 != 0;
        final boolean _tmpLastValueForAutoAcceptFullPrice;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfLastValueForAutoAcceptFullPrice);
        _tmpLastValueForAutoAcceptFullPrice = _tmp_17 != 0;
        final boolean _tmpHasSeenDealerProgramFtue;
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfHasSeenDealerProgramFtue);
        _tmpHasSeenDealerProgramFtue = _tmp_18 != 0;
        final boolean _tmpHasDismissedShippingTagFtueDialog;
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfHasDismissedShippingTagFtueDialog);
        _tmpHasDismissedShippingTagFtueDialog = _tmp_19 != 0;
        // The primer time and the two timestamp columns are read as long, and the seen count as
        // int. These types mirror the getters used at bind indices 52 to 55.
        final long _tmpPushNotificationsSearchAlertsPrimerTime;
        _tmpPushNotificationsSearchAlertsPrimerTime = _cursor.getLong(_cursorIndexOfPushNotificationsSearchAlertsPrimerTime);
        final int _tmpPushNotificationsSearchAlertsPrimerSeenCount;
        _tmpPushNotificationsSearchAlertsPrimerSeenCount = _cursor.getInt(_cursorIndexOfPushNotificationsSearchAlertsPrimerSeenCount);
        final long _tmpLastViewedArchiveTooltipTimestampInMs;
        _tmpLastViewedArchiveTooltipTimestampInMs = _cursor.getLong(_cursorIndexOfLastViewedArchiveTooltipTimestampInMs);
        final long _tmpLastTimeCarBuyerProfileShown;
        _tmpLastTimeCarBuyerProfileShown = _cursor.getLong(_cursorIndexOfLastTimeCarBuyerProfileShown);
        final boolean _tmpLastCarBuyerProfileToggleState;
        final int _tmp_20;
        _tmp_20 = _cursor.getInt(_cursorIndexOfLastCarBuyerProfileToggleState);
        _tmpLastCarBuyerProfileToggleState = _tmp_20 != 0;
        final boolean _tmpMadeFirstPost;
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfMadeFirstPost);
        _tmpMadeFirstPost = _tmp_21 != 0;
        final boolean _tmpShouldShowSelectConditionPrompt;
        final int _tmp_22;
        _tmp_22 = _cursor.getInt(_cursorIndexOfShouldShowSelectConditionPrompt);
        _tmpShouldShowSelectConditionPrompt = _tmp_22 != 0;
        final boolean _tmpMessageArchived;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMessageArchived);
        _tmpMessageArchived = _tmp_23 != 0;
        final boolean _tmpMessageUnarchived;
        final int _tmp_24;
        _tmp_24 = _cursor.getInt(_cursorIndexOfMessageUnarchived);
        _tmpMessageUnarchived = _tmp_24 != 0;
        final boolean _tmpNotificationArchived;
        final int _tmp_25;
        _tmp_25 = _cursor.getInt(_cursorIndexOfNotificationArchived);
        _tmpNotificationArchived = _tmp_25 != 0;
        final boolean _tmpShareItemPost;
        final int _tmp_26;
        _tmp_26 = _cursor.getInt(_cursorIndexOfShareItemPost);
        _tmpShareItemPost = _tmp_26 != 0;
        final boolean _tmpWatchlistBalloonDisabled;
        final int _tmp_27;
        _tmp_27 = _cursor.getInt(_cursorIndexOfWatchlistBalloonDisabled);
        _tmpWatchlistBalloonDisabled = _tmp_27 != 0;
        final int _tmpWatchlistBalloonTimesShown;
        _tmpWatchlistBalloonTimesShown = _cursor.getInt(_cursorIndexOfWatchlistBalloonTimesShown);
        final int _tmpWatchlistItemsViewedBetweenBalloons;
        _tmpWatchlistItemsViewedBetweenBalloons = _cursor.getInt(_cursorIndexOfWatchlistItemsViewedBetweenBalloons);
        final boolean _tmpItemsArchived;
        final int _tmp_28;
        _tmp_28 = _cursor.getInt(_cursorIndexOfItemsArchived);
        _tmpItemsArchived = _tmp_28 != 0;
        final boolean _tmpItemsAutoArchived;
        final int _tmp_29;
        _tmp_29 = _cursor.getInt(_cursorIndexOfItemsAutoArchived);
        _tmpItemsAutoArchived = _tmp_29 != 0;
        final boolean _tmpHasSeenCommunityMeetupSpotPromo;
        final int _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfHasSeenCommunityMeetupSpotPromo);
        _tmpHasSeenCommunityMeetupSpotPromo = _tmp_30 != 0;
        final boolean _tmpBoardInviteTooltip;
        final int _tmp_31;
        _tmp_31 = _cursor.getInt(_cursorIndexOfBoardInviteTooltip);
        _tmpBoardInviteTooltip = _tmp_31 != 0;
        final boolean _tmpHasSeenShippingPostflowFTUE;
        final int _tmp_32;
        _tmp_32 = _cursor.getInt(_cursorIndexOfHasSeenShippingPostflowFTUE);
        _tmpHasSeenShippingPostflowFTUE = _tmp_32 != 0;
        final boolean _tmpHasSeenChatViewReceiptIconTooltip;
        final int _tmp_33;
        _tmp_33 = _cursor.getInt(_cursorIndexOfHasSeenChatViewReceiptIconTooltip);
        _tmpHasSeenChatViewReceiptIconTooltip = _tmp_33 != 0;
        // The identity object is null only when all five of its columns are NULL. For example,
        // isSmallBusiness = 1 with the other four NULL still builds an object, read as (true,
        // false, false, false, false), because each NULL reads as 0.
        final IdentityAttributes _tmpIdentityAttributes;
        if (_cursor.isNull(_cursorIndexOfIsSmallBusiness) && _cursor.isNull(_cursorIndexOfIsAutosDealer) && _cursor.isNull(_cursorIndexOfIsTruYouMember) && _cursor.isNull(_cursorIndexOfIsPotentialAutosSeller) && _cursor.isNull(_cursorIndexOfIsAutosDealerPaymentInfoOnFile)) {
          _tmpIdentityAttributes = null;
        } else {
          final boolean _tmpIsSmallBusiness;
          final int _tmp_34;
          _tmp_34 = _cursor.getInt(_cursorIndexOfIsSmallBusiness);
          _tmpIsSmallBusiness = _tmp_34 != 0;
          final boolean _tmpIsAutosDealer;
          final int _tmp_35;
          _tmp_35 = _cursor.getInt(_cursorIndexOfIsAutosDealer);
          _tmpIsAutosDealer = _tmp_35 != 0;
          final boolean _tmpIsTruYouMember;
          final int _tmp_36;
          _tmp_36 = _cursor.getInt(_cursorIndexOfIsTruYouMember);
          _tmpIsTruYouMember = _tmp_36 != 0;
          final boolean _tmpIsPotentialAutosSeller;
          final int _tmp_37;
          _tmp_37 = _cursor.getInt(_cursorIndexOfIsPotentialAutosSeller);
          _tmpIsPotentialAutosSeller = _tmp_37 != 0;
          final boolean _tmpIsAutosDealerPaymentInfoOnFile;
          final int _tmp_38;
          _tmp_38 = _cursor.getInt(_cursorIndexOfIsAutosDealerPaymentInfoOnFile);
          _tmpIsAutosDealerPaymentInfoOnFile = _tmp_38 != 0;
          // Constructor arguments follow the same order as the five columns: small business, autos
          // dealer, member flag, potential autos seller, payment info on file.
          _tmpIdentityAttributes = new IdentityAttributes(_tmpIsSmallBusiness,_tmpIsAutosDealer,_tmpIsTruYouMember,_tmpIsPotentialAutosSeller,_tmpIsAutosDealerPaymentInfoOnFile);
        }
        final FeatureAttributes _tmpFeatureAttributes;
        // The same all-NULL rule applies to the six feature columns. A single non-NULL flag is
        // enough to build a FeatureAttributes, with its NULL flags read as false.
        if (_cursor.isNull(_cursorIndexOfCanSendPhotosInChat) && _cursor.isNull(_cursorIndexOfCanReceiveInteractionRatings) && _cursor.isNull(_cursorIndexOfCanClickToCall) && _cursor.isNull(_cursorIndexOfCanShowSimiliarItemsInItemDetails) && _cursor.isNull(_cursorIndexOfIsVinInputRequired) && _cursor.isNull(_cursorIndexOfIsSubPrimeDealer)) {
          _tmpFeatureAttributes = null;
        } else {
          final boolean _tmpCanSendPhotosInChat;
          final int _tmp_39;
          _tmp_39 = _cursor.getInt(_cursorIndexOfCanSendPhotosInChat);
          _tmpCanSendPhotosInChat = _tmp_39 != 0;
          final boolean _tmpCanReceiveInteractionRatings;
          final int _tmp_40;
          _tmp_40 = _cursor.getInt(_cursorIndexOfCanReceiveInteractionRatings);
          _tmpCanReceiveInteractionRatings = _tmp_40 != 0;
          final boolean _tmpCanClickToCall;
          final int _tmp_41;
          _tmp_41 = _cursor.getInt(_cursorIndexOfCanClickToCall);
          _tmpCanClickToCall = _tmp_41 != 0;
          final boolean _tmpCanShowSimiliarItemsInItemDetails;
          final int _tmp_42;
          _tmp_42 = _cursor.getInt(_cursorIndexOfCanShowSimiliarItemsInItemDetails);
          _tmpCanShowSimiliarItemsInItemDetails = _tmp_42 != 0;
          final boolean _tmpIsVinInputRequired;
          final int _tmp_43;
          _tmp_43 = _cursor.getInt(_cursorIndexOfIsVinInputRequired);
          _tmpIsVinInputRequired = _tmp_43 != 0;
          final boolean _tmpIsSubPrimeDealer;
          final int _tmp_44;
          _tmp_44 = _cursor.getInt(_cursorIndexOfIsSubPrimeDealer);
          _tmpIsSubPrimeDealer = _tmp_44 != 0;
          _tmpFeatureAttributes = new FeatureAttributes(_tmpCanSendPhotosInChat,_tmpCanReceiveInteractionRatings,_tmpCanClickToCall,_tmpCanShowSimiliarItemsInItemDetails,_tmpIsVinInputRequired,_tmpIsSubPrimeDealer);
        }
        // The constructor argument order differs from the column order. The two nested objects are
        // passed as the 28th and 29th arguments, right after following, even though their columns
        // come last in the table. Reordering either list must keep each value in the matching
        // constructor slot.
        _result = new CurrentUser(_tmpUserId,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpHasVerifiedEmail,_tmpJwtToken,_tmpJwtTokenType,_tmpJwtTokenExpiration,_tmpDjangoToken,_tmpRefreshToken,_tmpFbToken,_tmpAvatarSquare,_tmpAvatarLarge,_tmpAvatarExtraLarge,_tmpBackgroundImageSmall,_tmpBackgroundImageMedium,_tmpBackgroundImageLarge,_tmpUserLocation,_tmpVerificationStatus,_tmpVerifiedUser,_tmpHasDefaultAvatar,_tmpTermsAccepted,_tmpRatingCount,_tmpAverageRating,_tmpDateJoined,_tmpFollowers,_tmpFollowing,_tmpIdentityAttributes,_tmpFeatureAttributes,_tmpGoogleAdId,_tmpGoogleAdLimitTrackingEnabled,_tmpViewedArchiveHelp,_tmpViewedAutoArchiveHelp,_tmpIsLoggedInViaFacebook,_tmpIsFacebookLinked,_tmpLastUsedEmail,_tmpMadePostSinceLogin,_tmpNotNowOptedForReadContacts,_tmpLastSeenRatingInvite,_tmpIsPhoneNumberVerified,_tmpVerifiedPhoneNumber,_tmpVerifiedPhoneCountryCode,_tmpResponseTime,_tmpDeclineFillCarBuyerProfile,_tmpMyOfferPromoTooltip,_tmpDeviceStateIntegrity,_tmpDeviceStateSignVerification,_tmpHasSeenPerfDashTooltip,_tmpHasDismissedVinTooltip,_tmpHasSeenVinScanningFTUE,_tmpLastValueForAutoAcceptFullPrice,_tmpHasSeenDealerProgramFtue,_tmpHasDismissedShippingTagFtueDialog,_tmpPushNotificationsSearchAlertsPrimerTime,_tmpPushNotificationsSearchAlertsPrimerSeenCount,_tmpLastViewedArchiveTooltipTimestampInMs,_tmpLastTimeCarBuyerProfileShown,_tmpLastCarBuyerProfileToggleState,_tmpMadeFirstPost,_tmpShouldShowSelectConditionPrompt,_tmpMessageArchived,_tmpMessageUnarchived,_tmpNotificationArchived,_tmpShareItemPost,_tmpWatchlistBalloonDisabled,_tmpWatchlistBalloonTimesShown,_tmpWatchlistItemsViewedBetweenBalloons,_tmpItemsArchived,_tmpItemsAutoArchived,_tmpHasSeenCommunityMeetupSpotPromo,_tmpBoardInviteTooltip,_tmpHasSeenShippingPostflowFTUE,_tmpHasSeenChatViewReceiptIconTooltip);
      } else {
        // An empty table produces null rather than a default CurrentUser, so callers must handle
        // the null case.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released second. Both steps are in
      // finally, so a failed column lookup or conversion still frees both resources.
      _cursor.close();
      _statement.release();
    }
  }
}
