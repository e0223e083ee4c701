/*
 * Stores the signed-in user's record in one Room database file and hands out a single shared
 * instance from the companion object. getAppDataBase builds the database on its first call,
 * registers the version 1 to 2 migration and lets queries run on the main thread. Callers then
 * reach the CurrentUser table through currentUserDao. When Room opens a file stored at version 1,
 * the migration copies the old rows into a table declared with the version 2 column rules and
 * swaps it in under the old name.
 */
package com.tormero.appupgrade.legacy.currentuser

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising the version needs a Migration from 2 in addMigrations; without one Room throws on opening
 * an older file instead of wiping it.
 */
@Database(
        entities = [CurrentUser::class],
        version = 2,
        exportSchema = false
)
abstract class CurrentUserDB : RoomDatabase() {

    /**
     * Room generates the body of this method, and every read and write of CurrentUser goes through
     * the DAO it returns.
     */
    abstract fun currentUserDao(): CurrentUserDao

    companion object {

        /**
         * Holds the database built by getAppDataBase. It stays null until the first call and is
         * then reused by later calls.
         */
        var INSTANCE: CurrentUserDB? = null

        /**
         * Name of the file Room opens in the app's database directory. The private setter stops
         * code outside the companion from changing it, so each build targets the same file.
         */
        var DB_NAME: String = "current_user_db"
            private set

        // Rebuilds the CurrentUser table through a temporary copy
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns must match what Room derives from the CurrentUser entity at
                // version 2, including types, NOT NULL and DEFAULT values. Room checks the table
                // once the migration ends and throws on any difference, so a change to the entity
                // must be mirrored here.
                database.execSQL("CREATE TABLE IF NOT EXISTS CurrentUserTemp (userId INTEGER NOT NULL DEFAULT 0 PRIMARY KEY, firstName TEXT, lastName TEXT, email TEXT, hasVerifiedEmail INTEGER DEFAULT 0 NOT NULL, jwtToken TEXT, jwtTokenType TEXT, jwtTokenExpiration INTEGER, djangoToken TEXT, refreshToken TEXT, fbToken TEXT, avatarSquare TEXT, avatarLarge TEXT, avatarExtraLarge TEXT, backgroundImageSmall TEXT, backgroundImageMedium TEXT, backgroundImageLarge TEXT, userLocation TEXT, verificationStatus INTEGER DEFAULT 0 NOT NULL, verifiedUser INTEGER DEFAULT 0 NOT NULL, hasDefaultAvatar INTEGER DEFAULT 0 NOT NULL, termsAccepted INTEGER DEFAULT 1 NOT NULL, ratingCount INTEGER DEFAULT 0 NOT NULL, averageRating FLOAT NOT NULL, dateJoined TEXT, followers INTEGER DEFAULT 0 NOT NULL , following INTEGER DEFAULT 0 NOT NULL, isSmallBusiness INTEGER DEFAULT 0 , isAutosDealer INTEGER DEFAULT 0 , isTruYouMember INTEGER DEFAULT 0 , isPotentialAutosSeller INTEGER DEFAULT 0, isAutosDealerPaymentInfoOnFile INTEGER DEFAULT 0, canSendPhotosInChat INTEGER DEFAULT 0, canReceiveInteractionRatings INTEGER DEFAULT 0 , canClickToCall INTEGER DEFAULT 0 , canShowSimiliarItemsInItemDetails INTEGER DEFAULT 0, isVinInputRequired INTEGER DEFAULT 0, isSubPrimeDealer INTEGER DEFAULT 0, googleAdId TEXT, googleAdLimitTrackingEnabled INTEGER DEFAULT 0 NOT NULL, viewedArchiveHelp INTEGER DEFAULT 0 NOT NULL, viewedAutoArchiveHelp INTEGER DEFAULT 0 NOT NULL, isLoggedInViaFacebook INTEGER DEFAULT 0 NOT NULL, isFacebookLinked INTEGER DEFAULT 0 NOT NULL, lastUsedEmail TEXT, madePostSinceLogin INTEGER DEFAULT 0 NOT NULL, notNowOptedForReadContacts INTEGER DEFAULT 0 NOT NULL, lastSeenRatingInvite INTEGER DEFAULT 0 NOT NULL, isPhoneNumberVerified INTEGER DEFAULT 0 NOT NULL, verifiedPhoneNumber TEXT NOT NULL, verifiedPhoneCountryCode TEXT NOT NULL, responseTime TEXT, declineFillCarBuyerProfile INTEGER DEFAULT 0 NOT NULL, myOfferPromoTooltip INTEGER DEFAULT 0 NOT NULL, deviceStateIntegrity TEXT, deviceStateSignVerification INTEGER DEFAULT 0 NOT NULL, hasSeenPerfDashTooltip INTEGER DEFAULT 0 NOT NULL, hasDismissedVinTooltip INTEGER DEFAULT 0 NOT NULL, hasSeenVinScanningFTUE INTEGER DEFAULT 0 NOT NULL, lastValueForAutoAcceptFullPrice INTEGER DEFAULT 0 NOT NULL, hasSeenDealerProgramFtue INTEGER DEFAULT 0 NOT NULL, hasDismissedShippingTagFtueDialog INTEGER DEFAULT 0 NOT NULL, pushNotificationsSearchAlertsPrimerTime INTEGER DEFAULT 0 NOT NULL, pushNotificationsSearchAlertsPrimerSeenCount INTEGER DEFAULT 0 NOT NULL, lastViewedArchiveTooltipTimestampInMs INTEGER DEFAULT 0 NOT NULL, lastTimeCarBuyerProfileShown INTEGER DEFAULT 0 NOT NULL, lastCarBuyerProfileToggleState INTEGER DEFAULT 1 NOT NULL, madeFirstPost INTEGER DEFAULT 0 NOT NULL, shouldShowSelectConditionPrompt INTEGER DEFAULT 1 NOT NULL, messageArchived INTEGER DEFAULT 0 NOT NULL, messageUnarchived INTEGER DEFAULT 0 NOT NULL, notificationArchived INTEGER DEFAULT 0 NOT NULL, shareItemPost INTEGER DEFAULT 0 NOT NULL, watchlistBalloonDisabled INTEGER DEFAULT 0 NOT NULL, watchlistBalloonTimesShown INTEGER DEFAULT 0 NOT NULL, watchlistItemsViewedBetweenBalloons INTEGER DEFAULT 30 NOT NULL, itemsArchived INTEGER DEFAULT 0 NOT NULL, itemsAutoArchived INTEGER DEFAULT 0 NOT NULL, hasSeenCommunityMeetupSpotPromo INTEGER DEFAULT 0 NOT NULL, boardInviteTooltip INTEGER DEFAULT 0 NOT NULL, hasSeenShippingPostflowFTUE INTEGER DEFAULT 0 NOT NULL, hasSeenChatViewReceiptIconTooltip INTEGER DEFAULT 0 NOT NULL)")
                // Values are copied by position, so this select list must keep the same count and
                // order as the columns of CurrentUserTemp. The words after averageRating and
                // responseTime act only as column aliases. An old row holding null in a column now
                // declared NOT NULL with no default, such as verifiedPhoneNumber, makes the insert
                // fail and the migration throw.
                database.execSQL("INSERT INTO CurrentUserTemp SELECT  userId , firstName , lastName , email , hasVerifiedEmail , jwtToken , jwtTokenType , jwtTokenExpiration , djangoToken , refreshToken , fbToken , avatarSquare , avatarLarge , avatarExtraLarge , backgroundImageSmall , backgroundImageMedium , backgroundImageLarge , userLocation , verificationStatus , verifiedUser , hasDefaultAvatar , termsAccepted , ratingCount ,averageRating FLOAT, dateJoined , followers , following , isSmallBusiness , isAutosDealer , isTruYouMember , isPotentialAutosSeller , isAutosDealerPaymentInfoOnFile , canSendPhotosInChat , canReceiveInteractionRatings , canClickToCall , canShowSimiliarItemsInItemDetails , isVinInputRequired , isSubPrimeDealer , googleAdId , googleAdLimitTrackingEnabled ,viewedArchiveHelp , viewedAutoArchiveHelp , isLoggedInViaFacebook , isFacebookLinked , lastUsedEmail , madePostSinceLogin , notNowOptedForReadContacts , lastSeenRatingInvite , isPhoneNumberVerified , verifiedPhoneNumber , verifiedPhoneCountryCode , responseTime STRING, declineFillCarBuyerProfile , myOfferPromoTooltip , deviceStateIntegrity , deviceStateSignVerification , hasSeenPerfDashTooltip , hasDismissedVinTooltip , hasSeenVinScanningFTUE , lastValueForAutoAcceptFullPrice , hasSeenDealerProgramFtue , hasDismissedShippingTagFtueDialog , pushNotificationsSearchAlertsPrimerTime , pushNotificationsSearchAlertsPrimerSeenCount , lastViewedArchiveTooltipTimestampInMs , lastTimeCarBuyerProfileShown , lastCarBuyerProfileToggleState, madeFirstPost , shouldShowSelectConditionPrompt , messageArchived , messageUnarchived , notificationArchived , shareItemPost , watchlistBalloonDisabled , watchlistBalloonTimesShown , watchlistItemsViewedBetweenBalloons , itemsArchived , itemsAutoArchived , hasSeenCommunityMeetupSpotPromo , boardInviteTooltip , hasSeenShippingPostflowFTUE , hasSeenChatViewReceiptIconTooltip  FROM CurrentUser")
                // The old table is dropped only after the copy has succeeded. Room runs a
                // migration inside a transaction, so a failure before this point leaves the
                // original rows in place.
                database.execSQL("DROP TABLE CurrentUser")
                // The rename comes last so the table ends up under the name the entity and the DAO
                // queries use.
                database.execSQL("ALTER TABLE CurrentUserTemp RENAME TO CurrentUser")
            }
        }

        /**
         * Returns the cached database, building it only when none exists yet. Passing the
         * application context keeps the database from holding on to an Activity or other
         * short-lived context.
         */
        fun getAppDataBase(context: Context): CurrentUserDB {
            if (INSTANCE == null) {
                // allowMainThreadQueries stops Room from throwing when DAO methods run on the UI
                // thread. addMigrations lets a version 1 file be upgraded in place and keep its
                // data.
                INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        CurrentUserDB::class.java, DB_NAME)
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2)
                        .build()
            }
            return INSTANCE!!
        }
    }
}
