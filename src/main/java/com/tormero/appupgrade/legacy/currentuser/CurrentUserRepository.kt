/*
 * Keeps one cached CurrentUser backed by currentUserDao and moves legacy shared-pref user data
 * into it once. At construction the user is read from the DAO on the calling thread; if none
 * exists, a fresh user with userId 0 is made and its insert is queued on the io scheduler. Unless
 * the prefs are already marked migrated, every pref value is then copied onto that same cached
 * object, which is written back. Updates and session clears replace the cache at once and queue
 * the DAO write without waiting, so the cache can be ahead of the database.
 */
package com.tormero.appupgrade.legacy.currentuser

import android.content.Context
import android.text.TextUtils
import com.tormero.appupgrade.legacy.utils.SharedUserPrefs
import rx.Completable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CurrentUserRepository(appContext: Context, private val currentUserDao: CurrentUserDao) {

    private val sharedUserPrefs: SharedUserPrefs = SharedUserPrefs.init(appContext)
    /**
     * Null only until the first getCurrentUserData call, which runs in init; every assignment
     * after that stores a non-null user.
     */
    private var currentUser: CurrentUser? = null

    /**
     * Runs after the property initializers above, which execute in declaration order, so
     * sharedUserPrefs is ready here. Loading user data at construction means later getters hit the
     * cache. The user is loaded first, so the import has a user to copy the old prefs into.
     */
    init {
        getCurrentUserData()
        importDataFromSharedUserPrefs()
    }

    /**
     * Never null, because it goes through getCurrentUserData; it is 0 for a default or cleared
     * user.
     */
    val userId: Long
        get() = getCurrentUserData().userId

    /**
     * Returns the cache if set; otherwise reads the DAO synchronously on the caller's thread and
     * caches the result, so only the first call touches the database.
     */
    fun getCurrentUserData(): CurrentUser {
        if (currentUser != null) {
            return currentUser!!
        }

        currentUser = currentUserDao.getCurrentUserData()

        // With no stored row, a default user is cached and returned immediately, before its insert
        // has run.
        if (currentUser == null) {
            currentUser = CurrentUser().apply {
                userId = 0L
                // Inside apply, this is the new CurrentUser, so the queued insert stores the same
                // instance that is cached; changes made to it before the action runs, such as the
                // import in init, can be part of the write.
                Completable.fromAction { currentUserDao.clearAndInsertCurrentUserData(this) }
                        .subscribeOn(Schedulers.io()).subscribe()
            }
        }
        return currentUser!!
    }

    fun updateCurrentUserData(currentUser: CurrentUser) {
        // The cache is set synchronously so getters see the new user at once; the DAO write
        // follows on the io scheduler, and the subscription has no callbacks.
        this.currentUser = currentUser
        Completable.fromAction { currentUserDao.updateCurrentUserData(currentUser) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun isLoggedIn(): Boolean {
        val currentUserData = getCurrentUserData()
        // TextUtils.isEmpty treats null as empty, so either token alone is enough: a null
        // djangoToken with a jwtToken of "x" gives true.
        return !TextUtils.isEmpty(currentUserData.djangoToken) || !TextUtils.isEmpty(currentUserData.jwtToken)
    }

    /**
     * inserts a new current user model with userid set to 0 into db
     */
    fun clearCurrentUserSession() {
        val currentUserData = getCurrentUserData()
        val email = currentUserData.email
        // Only the old email carries over, as lastUsedEmail; every other field keeps the
        // CurrentUser defaults.
        val newCurrentUserData = CurrentUser()
        newCurrentUserData.userId = 0L
        newCurrentUserData.lastUsedEmail = email
        // Marking the prefs migrated here keeps a later importDataFromSharedUserPrefs from copying
        // old pref values over the cleared session.
        sharedUserPrefs.markAsMigrated()
        sharedUserPrefs.clearSharedPrefDataAndMarkAsMigrated()

        Completable
                .fromAction { currentUserDao.clearAndInsertCurrentUserData(newCurrentUserData) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe()
        // The cache changes before the queued insert completes, so reads right after a clear
        // already see userId 0.
        currentUser = newCurrentUserData
    }

    /**
     * converting data from sharedpref keys to current user model and then clearing sharedpref
     */
    fun importDataFromSharedUserPrefs() {
        // Returns before the copy and before the prefs are cleared, so once migrated the import
        // does nothing.
        if (sharedUserPrefs.hasMigrated()) return

        // When called from init, getCurrentUserData has already filled currentUser, so the copy
        // runs; if it were null, nothing is copied but the prefs are still marked migrated and
        // cleared below.
        currentUser?.let { currentUserNonNull ->
            currentUserNonNull.apply {
                userId = sharedUserPrefs.userId
                hasVerifiedEmail = sharedUserPrefs.hasVerifiedEmail()
                firstName = sharedUserPrefs.getFirstName()
                lastName = sharedUserPrefs.lastName
                email = sharedUserPrefs.getEmail()
                avatarLarge = sharedUserPrefs.avatarLarge
                avatarSquare = sharedUserPrefs.avatarSquare
                avatarExtraLarge = sharedUserPrefs.avatarExtraLarge
                hasDefaultAvatar = sharedUserPrefs.hasDefaultAvatarFlag()
                identityAttributes = sharedUserPrefs.identityAttributes
                featureAttributes = sharedUserPrefs.featureAttributes
                verificationStatus = sharedUserPrefs.verificationStatus
                verifiedUser = sharedUserPrefs.isVerifiedUser
                itemsAutoArchived = sharedUserPrefs.isItemsAutoArchived
                isFacebookLinked = sharedUserPrefs.isFacebookLinked
                termsAccepted = sharedUserPrefs.isTermsAccepted
                userLocation = sharedUserPrefs.userLocation
                responseTime = sharedUserPrefs.responseTime
                followers = sharedUserPrefs.followers
                following = sharedUserPrefs.following
                madePostSinceLogin = sharedUserPrefs.hasMadePostSinceLogin()
                isPhoneNumberVerified = sharedUserPrefs.isPhoneNumberVerified
                djangoToken = sharedUserPrefs.djangoToken
                refreshToken = sharedUserPrefs.refreshToken
                jwtToken = sharedUserPrefs.jwtToken
                jwtTokenExpiration = sharedUserPrefs.jwtExpiration
                jwtTokenType = sharedUserPrefs.jwtTokenType
                fbToken = sharedUserPrefs.fbToken
                googleAdId = sharedUserPrefs.googleAdId
                googleAdLimitTrackingEnabled = sharedUserPrefs.googleIsOptOutOfAdsOptionEnabled
                isLoggedInViaFacebook = sharedUserPrefs.isLoggedInViaFacebook
                lastUsedEmail = sharedUserPrefs.getLastUsedEmail()
                averageRating = sharedUserPrefs.averageRating
                ratingCount = sharedUserPrefs.ratingCount
                madeFirstPost = sharedUserPrefs.hasMadeFirstPost()

                // With no background image in the prefs, all three fields are set to null
                // explicitly, replacing whatever the DAO row held.
                sharedUserPrefs.userBackgroundImage?.let { userBackgroundImage ->
                    backgroundImageSmall = userBackgroundImage.small?.uri?.toString()
                    backgroundImageMedium = userBackgroundImage.medium?.uri?.toString()
                    backgroundImageLarge = userBackgroundImage.large?.uri?.toString()
                } ?: run {
                    backgroundImageSmall = null
                    backgroundImageMedium = null
                    backgroundImageLarge = null
                }

                // The reads use an explicit this, which inside this apply is the phone number
                // object taken from the prefs.
                sharedUserPrefs.verifiedPhoneNumber.apply {
                    verifiedPhoneNumber = this.nationalNumber
                    verifiedPhoneCountryCode = this.countryCode
                }
                itemsArchived = sharedUserPrefs.isItemsArchived
                viewedArchiveHelp = sharedUserPrefs.hasViewedArchiveHelp()
                lastSeenRatingInvite = sharedUserPrefs.lastSeenRatingInviteSheet
                // Stored as the string form of the pref value, or null when the prefs hold no join
                // date.
                dateJoined = sharedUserPrefs.dateJoined?.toString()
                viewedAutoArchiveHelp = sharedUserPrefs.hasViewedAutoArchiveHelp()
                messageArchived = sharedUserPrefs.hasArchivedMessage()
                messageUnarchived = sharedUserPrefs.hasUnarchivedMessage()
                notificationArchived = sharedUserPrefs.hasArchivedNotification()
                shareItemPost = sharedUserPrefs.shareItemPost
                notNowOptedForReadContacts = sharedUserPrefs.notNowUtcForReadContacts
                shouldShowSelectConditionPrompt = sharedUserPrefs.shouldShowSelectConditionPrompt()
                watchlistBalloonDisabled = sharedUserPrefs.isBoardSaveTooltipDisabled
                watchlistBalloonTimesShown = sharedUserPrefs.boardSaveTooltipTimesShown
                watchlistItemsViewedBetweenBalloons = sharedUserPrefs.boardItemsViewedBetweenTooltips
                hasSeenCommunityMeetupSpotPromo = sharedUserPrefs.hasSeenCommunityMeetupSpotPromo()
                boardInviteTooltip = sharedUserPrefs.hasShownBoardShareTooltip()
                declineFillCarBuyerProfile = sharedUserPrefs.isDeclineFillCarBuyerProfile
                myOfferPromoTooltip = sharedUserPrefs.isPromoTooltipShown

                deviceStateIntegrity = sharedUserPrefs.deviceStateIntegrity
                deviceStateSignVerification = sharedUserPrefs.deviceStateSignatureVerification
                hasSeenPerfDashTooltip = sharedUserPrefs.hasSeenPerfDashTooltip
                hasDismissedVinTooltip = sharedUserPrefs.hasDismissedVinTooltip()
                hasSeenVinScanningFTUE = sharedUserPrefs.hasSeenVinScanningFtue()
                lastValueForAutoAcceptFullPrice = sharedUserPrefs.lastValueForAutoAcceptFullPriceToggle()
                hasSeenDealerProgramFtue = sharedUserPrefs.hasSeenDealerProgramFtue()
                hasDismissedShippingTagFtueDialog = sharedUserPrefs.hasDismissedShippingTagFtue()
                pushNotificationsSearchAlertsPrimerSeenCount = sharedUserPrefs.searchAlertsPushNotificationsPrimerSeenCount
                pushNotificationsSearchAlertsPrimerTime = sharedUserPrefs.searchAlertsPushNotificationsPrimerLastSeenTime
                lastViewedArchiveTooltipTimestampInMs = sharedUserPrefs.viewedArchiveTooltipTimestampInMs
                lastTimeCarBuyerProfileShown = sharedUserPrefs.lastTimeCarBuyerProfileShown()
                lastCarBuyerProfileToggleState = sharedUserPrefs.lastCarBuyerProfileToggleState
            }
            // Writes the same mutated instance, replacing any existing row; the write is queued on
            // the io scheduler and not awaited.
            Completable.fromAction { currentUserDao.clearAndInsertCurrentUserData(currentUserNonNull) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe()

        }
        // Reached whether or not a user was present, so the legacy prefs are cleared after a
        // single import attempt.
        sharedUserPrefs.markAsMigrated()
        sharedUserPrefs.clearSharedPrefDataAndMarkAsMigrated()
    }

}
