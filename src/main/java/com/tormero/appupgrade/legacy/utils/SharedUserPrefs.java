/*
 * Persists one signed-in user's profile, session tokens and many one-time UI flags in a single
 * private Android SharedPreferences file, through one process-wide instance created by init.
 * Callers must call init with a Context before using any accessor, because every getter and setter
 * goes through the sharedPrefs field that the constructor fills. Each value lives under a fixed
 * string key. Getters return a fixed default when their key is absent, and setters write through a
 * fresh Editor with apply, so the in-memory value changes at once while the disk write happens
 * later. A few values are stored as JSON text and rebuilt on read, and two clear methods wipe the
 * file, one of them keeping the migration flag.
 */
package com.tormero.appupgrade.legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormero.appupgrade.legacy.dto.BackgroundImage;
import com.tormero.appupgrade.legacy.dto.FeatureAttributes;
import com.tormero.appupgrade.legacy.dto.IdentityAttributes;
import com.tormero.appupgrade.legacy.dto.VerifiedPhoneNumber;
import com.tormero.appupgrade.legacy.gson.GsonManager;

import hirondelle.date4j.DateTime;

import java.util.Map;

/**
 * Preference Shared data between activities/fragments
 *
 * @deprecated  Do not save more prefs here
 */
@Deprecated
public class SharedUserPrefs {

    /**
     * Holds the instance that init hands out; it stays null until the first init call and no
     * method here resets it.
     */
    private static SharedUserPrefs sharedUserPrefsInstance = null;
    /**
     * Name of the preferences file on disk. Changing it would make every getter read a new, empty
     * file and return its defaults, leaving the old values unread.
     */
    private static final String SHARED_PREFS_NAME = "TORMERO_PREFS";

    // User related
    public static final String EMAIL = "email";
    /**
     * The string values, not the constant names, are what is stored on disk, so editing a string
     * orphans the value already saved under the old key. Each key must also be read with the type
     * it was written with, because SharedPreferences throws ClassCastException when, for example,
     * getLong meets a stored boolean.
     */
    private static final String LAST_USED_EMAIL = "lastUsedEmail";
    private static final String AVATAR_EXTRA_LARGE = "avatarExtraLarge";
    private static final String AVATAR_LARGE = "avatarLarge";
    private static final String AVATAR_SQUARE = "avatarSquare";
    private static final String JWT_TOKEN = "jwtToken";
    private static final String JWT_TOKEN_EXPIRATION = "jwtTokenExpiration";
    private static final String JWT_TOKEN_TYPE = "jwtTokenType";
    private static final String REFRESH_TOKEN = "refreshToken";
    /**
     * Stored under the plain key "token", which differs from the constant's name; getDjangoToken
     * and setDjangoToken are its only reader and writer here.
     */
    private static final String DJANGO_TOKEN = "token";
    private static final String FB_TOKEN = "fbToken";
    private static final String USER_ID = "userId";
    private static final String VERIFIED_USER = "verifiedUser";
    private static final String TERMS_ACCEPTED = "termsAccepted";
    private static final String DEFAULT_AVATAR = "defaultAvatar";
    private static final String KEY_BACKGROUND_IMAGE = "backgroundImage";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String RATING_COUNT = "ratingCount";
    private static final String AVERAGE_RATING = "averageRating";
    private static final String USER_LOCATION = "userLocation";
    private static final String VERIFICATION_STATUS = "verificationStatus";
    private static final String DATE_JOINED = "dateJoined";
    private static final String FOLLOWERS = "followers";
    private static final String FOLLOWING = "following";
    private static final String FACEBOOK_LINKED = "isFacebookLinked";
    private static final String FACEBOOK_LOGIN = "isLoggedInViaFacebook";
    private static final String GOOGLE_AD_ID = "googleAdId";
    private static final String GOOGLE_AD_LIMIT_TRACKING_ENABLED = "googleAdLimitTrackingEnabled";
    private static final String MADE_FIRST_POST = "madeFirstPost";
    private static final String MADE_POST_SINCE_LOGIN = "madePostSinceLogin";
    private static final String SHARE_ITEM_POST = "shareItemPost";
    private static final String RESPONSE_TIME = "responseTime";
    /**
     * Holds a FeatureAttributes object as Gson JSON text, written by setFeatureAttributes and
     * parsed back by getFeatureAttributes.
     */
    private static final String AUTOS_FEATURE_ATTRIBUTES = "autosFeatureAttributes";

    private static final String HAS_VERIFIED_EMAIL = "hasVerifiedEmail";

    /**
     * These three keys back the BoardSaveTooltip and BoardItemsViewedBetweenTooltips accessors
     * despite their watchlist and balloon wording; renaming the strings to match would drop the
     * values users already have.
     */
    private static final String WATCHLIST_BALLOON_DISABLED = "watchlistBalloonDisabled";
    private static final String WATCHLIST_BALLOON_TIMES_SHOWN = "watchlistBalloonTimesShown";
    private static final String WATCHLIST_ITEMS_VIEWED_BETWEEN_BALLOONS = "watchlistItemsViewedBetweenBalloons";

    /**
     * Public, unlike most keys here; it is the one key that clearSharedPrefDataAndMarkAsMigrated
     * carries across a clear, while clearAll removes it like any other.
     */
    public static final String HAS_MIGRATED = "hasMigrated";


    private static final String ITEMS_ARCHIVED = "itemsArchived";
    private static final String ITEMS_AUTO_ARCHIVED = "itemsAutoArchived";
    private static final String VIEWED_ARCHIVE_HELP = "viewedArchiveHelp";
    private static final String VIEWED_AUTO_ARCHIVE_HELP = "viewedAutoArchiveHelp";

    private static final String SHOULD_SHOW_SELECT_CONDITION_PROMPT = "shouldShowSelectConditionPrompt";
    private static final String MESSAGE_ARCHIVED = "messageArchived";
    private static final String MESSAGE_UNARCHIVED = "messageUnarchived";
    private static final String NOTIFICATION_ARCHIVED = "notificationArchived";
    private static final String NOT_NOW_OPTED_FOR_READ_CONTACTS = "notNowOptedForReadContacts";
    /**
     * Despite its wording, this key holds a long value, read and written by the
     * LastSeenRatingInviteSheet methods, not a boolean.
     */
    private static final String HAS_SEEN_RATING_INVITE = "hasSeenRatingInvite";

    private static final String IS_PHONE_NUMBER_VERIFIED = "isPhoneNumberVerified";
    /**
     * The national number and the country code are kept under two separate keys and are combined
     * into one VerifiedPhoneNumber only when getVerifiedPhoneNumber reads them.
     */
    private static final String VERIFIED_PHONE_NUMBER_NATIONAL_NUMBER = "verifiedPhoneNumber_nationalNumber";
    private static final String VERIFIED_PHONE_NUMBER_COUNTRY_CODE = "verifiedPhoneNumber_countryCode";
    private static final String HAS_SEEN_COMMUNITY_MEETUP_SPOT_PROMO = "hasSeenCommunityMeetupSpotPromo";

    private static final String IDENTITY_ATTRIBUTES = "identityAttributes";
    private static final String BOARD_INVITE_TOOLTIP = "boardInviteTooltip";
    private static final String DECLINE_FILL_CAR_BUYER_PROFILE = "declineFillCarBuyerProfile";
    private static final String LAST_VALUE_FOR_AUTO_ACCEPT_FULL_PRICE = "lastValueForAutoAcceptFullPrice";
    private static final String DEVICE_STATE_INTEGRITY = "deviceStateIntegrity";
    private static final String DEVICE_STATE_SIGNATURE_VERIFICATION = "deviceStateSigVerification";
    private static final String MYOFFER_TOOLTIP_PROMO_SEEN = "myofferPromoTooltip";
    private static final String HAS_SEEN_PERF_DASH_TOOLTIP = "hasSeenPerfDashTooltip";
    /**
     * The last-seen time and the seen count are written together by
     * setSearchAlertsPushNotificationsPrimerSeenInfo in one Editor, so both land in the same
     * commit.
     */
    private static final String PUSH_NOTIFICATIONS_PRIMER_LAST_SEEN_TIME = "pushNotificationsSearchAlertsPrimerTime";
    private static final String PUSH_NOTIFICATIONS_PRIMER_SEEN_COUNT = "pushNotificationsSearchAlertsPrimerSeenCount";
    private static final String LAST_VIEWED_ARCHIVE_TOOLTIP_TIMESTAMP_IN_MS = "lastViewedArchiveTooltipTimestampInMs";
    private static final String HAS_DISMISSED_SHIPPING_TAG_FTUE_DIALOG = "hasDismissedShippingTagFtueDialog";
    private static final String HAS_DISMISSED_VIN_TOOLTIP = "hasDismissedVinTooltip";
    private static final String HAS_SEEN_VIN_SCANNING_FTUE = "hasSeenVinScanningFtue";
    private static final String HAS_SEEN_DEALER_PROGRAM_FTUE = "hasSeenDealerProgramFtue";
    private static final String LAST_TIME_CAR_BUYER_PROFILE_SHOWN = "lastTimeCarBuyerProfileShown";
    private static final String LAST_CAR_BUYER_PROFILE_TOGGLE_STATE = "lastCarBuyerProfileToggleState";




    /**
     * Backing store opened once in the constructor and never reassigned, so every accessor on the
     * instance shares the same file.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Private, so init is the only way to obtain an instance; MODE_PRIVATE keeps the file readable
     * only by this app.
     */
    private SharedUserPrefs(Context context) {
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * Context passed on later calls is ignored, so only the first caller's Context is used to open
     * the file.
     */
    public static SharedUserPrefs init(Context context) {
        if (sharedUserPrefsInstance == null) {
            sharedUserPrefsInstance = new SharedUserPrefs(context);
        }
        return sharedUserPrefsInstance;
    }

    /**
     * Returns false until markAsMigrated or clearSharedPrefDataAndMarkAsMigrated has stored true.
     */
    public boolean hasMigrated() {
        return sharedPrefs.getBoolean(HAS_MIGRATED, false);
    }

    /**
     * apply updates the in-memory map immediately, so a following hasMigrated call sees true even
     * before the disk write finishes.
     */
    public void markAsMigrated() {
        sharedPrefs.edit()
                .putBoolean(HAS_MIGRATED, true)
                .apply();
    }

    /**
     * Returns every stored entry, migration flag included, with each value boxed as the type it
     * was written with, such as a Long for the user id or a String for the JSON blobs.
     */
    public Map<String, ?> getAllKeyValue() {
        return sharedPrefs.getAll();
    }

    public boolean hasVerifiedEmail() {
        return sharedPrefs.getBoolean(HAS_VERIFIED_EMAIL, false);
    }

    public void setVerifiedEmailFlag(boolean verifiedEmailFlag) {
        sharedPrefs.edit().putBoolean(HAS_VERIFIED_EMAIL, verifiedEmailFlag).apply();
    }

    /**
     * String getters in this class return null, not "", when their key is missing; the phone
     * number getters further down are the exception.
     */
    public String getEmail() {
        return sharedPrefs.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        sharedPrefs.edit().putString(EMAIL, email).apply();
    }

    public String getDjangoToken() {
        return sharedPrefs.getString(DJANGO_TOKEN, null);
    }

    public void setDjangoToken(String djangoToken) {
        sharedPrefs.edit().putString(DJANGO_TOKEN, djangoToken).apply();
    }

    /**
     * getJwtToken, setJwtToken, getJwtTokenType and getRefreshToken are synchronized on this
     * instance, so calls among those four do not overlap.
     */
    public synchronized String getJwtToken() {
        return sharedPrefs.getString(JWT_TOKEN, null);
    }

    public synchronized void setJwtToken(String jwtToken) {
        sharedPrefs.edit().putString(JWT_TOKEN, jwtToken).apply();
    }

    /**
     * Returns 0 when no expiration has been stored, so a caller cannot tell an unset value from an
     * explicit 0.
     */
    public long getJwtExpiration() {
        return sharedPrefs.getLong(JWT_TOKEN_EXPIRATION, 0);
    }

    public void setJwtExpiration(long expiration) {
        sharedPrefs.edit().putLong(JWT_TOKEN_EXPIRATION, expiration).apply();
    }

    public synchronized String getJwtTokenType() {
        return sharedPrefs.getString(JWT_TOKEN_TYPE, null);
    }

    public void setJwtTokenType(String jwtTokenType) {
        sharedPrefs.edit().putString(JWT_TOKEN_TYPE, jwtTokenType).apply();
    }

    public synchronized String getRefreshToken() {
        return sharedPrefs.getString(REFRESH_TOKEN, null);
    }

    public void setRefreshToken(String refreshToken) {
        sharedPrefs.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public String getFbToken() {
        return sharedPrefs.getString(FB_TOKEN, null);
    }

    public void setFbToken(String fbToken) {
        sharedPrefs.edit().putString(FB_TOKEN, fbToken).apply();
    }

    /**
     * 0 is the unset default, so setUserId(0) reads back the same as never having stored an id.
     */
    public long getUserId() {
        return sharedPrefs.getLong(USER_ID, 0);
    }

    public void setUserId(long userId) {
        sharedPrefs.edit().putLong(USER_ID, userId).apply();
    }

    public String getFirstName() {
        return sharedPrefs.getString(FIRST_NAME, null);
    }

    public void setFirstName(String firstName) {
        sharedPrefs.edit().putString(FIRST_NAME, firstName).apply();
    }

    public String getLastName() {
        return sharedPrefs.getString(LAST_NAME, null);
    }

    public void setLastName(String lastName) {
        sharedPrefs.edit().putString(LAST_NAME, lastName).apply();
    }

    public String getAvatarLarge() {
        return sharedPrefs.getString(AVATAR_LARGE, null);
    }

    public void setAvatarLarge(String avatarLarge) {
        sharedPrefs.edit().putString(AVATAR_LARGE, avatarLarge).apply();
    }

    public String getAvatarSquare() {
        return sharedPrefs.getString(AVATAR_SQUARE, null);
    }

    public void setAvatarSquare(String avatarSquare) {
        sharedPrefs.edit().putString(AVATAR_SQUARE, avatarSquare).apply();
    }

    public String getAvatarExtraLarge() {
        return sharedPrefs.getString(AVATAR_EXTRA_LARGE, null);
    }

    public void setAvatarExtraLarge(String avatarExtraLarge) {
        sharedPrefs.edit().putString(AVATAR_EXTRA_LARGE, avatarExtraLarge).apply();
    }

    /**
     * Returns null when the key is absent; otherwise the stored text goes to
     * IdentityAttributes.Companion.createFromJson, the counterpart of the serialize call in
     * setIdentityAttributes.
     */
    public IdentityAttributes getIdentityAttributes() {
        String serializedIdentityAttributes = sharedPrefs.getString(IDENTITY_ATTRIBUTES, null);
        if (serializedIdentityAttributes == null) {
            return null;
        } else {
            return IdentityAttributes.Companion.createFromJson(serializedIdentityAttributes);
        }
    }

    /**
     * Calls serialize on the argument, so passing null throws NullPointerException instead of
     * clearing the stored value.
     */
    public void setIdentityAttributes(IdentityAttributes identityAttributes) {
        sharedPrefs.edit().putString(IDENTITY_ATTRIBUTES, identityAttributes.serialize()).apply();
    }

    public String getUserLocation() {
        return sharedPrefs.getString(USER_LOCATION, null);
    }

    public void setUserLocation(String location) {
        sharedPrefs.edit().putString(USER_LOCATION, location).apply();
    }

    /**
     * Returns 0 when no status has been stored; the int is kept exactly as passed to
     * setVerificationStatus.
     */
    public int getVerificationStatus() {
        return sharedPrefs.getInt(VERIFICATION_STATUS, 0);
    }

    public void setVerificationStatus(int verificationStatus) {
        sharedPrefs.edit().putInt(VERIFICATION_STATUS, verificationStatus).apply();
    }

    public boolean isVerifiedUser() {
        return sharedPrefs.getBoolean(VERIFIED_USER, false);
    }

    public void setIsVerifiedUser(boolean isVerifiedUser) {
        sharedPrefs.edit().putBoolean(VERIFIED_USER, isVerifiedUser).apply();
    }

    /**
     * This flag is not set by user.
     * It defaults to true to prevent the notice getting shown unless we receive already/not accepted signal.
     */
    public boolean isTermsAccepted() {
        return sharedPrefs.getBoolean(TERMS_ACCEPTED, true);
    }

    public void setTermsAccepted(boolean isTermsAccepted) {
        sharedPrefs.edit().putBoolean(TERMS_ACCEPTED, isTermsAccepted).apply();
    }

    public boolean hasDefaultAvatarFlag() {
        return sharedPrefs.getBoolean(DEFAULT_AVATAR, false);
    }

    public void setDefaultAvatarFlag(boolean flag) {
        sharedPrefs.edit().putBoolean(DEFAULT_AVATAR, flag).apply();
    }

    public int getRatingCount() {
        return sharedPrefs.getInt(RATING_COUNT, 0);
    }

    public void setRatingCount(int ratingCount) {
        sharedPrefs.edit().putInt(RATING_COUNT, ratingCount).apply();
    }

    /**
     * Returns 0f when unset, the same value a stored zero average would give.
     */
    public float getAverageRating() {
        return sharedPrefs.getFloat(AVERAGE_RATING, 0);
    }

    public void setAverageRating(float averageRating) {
        sharedPrefs.edit().putFloat(AVERAGE_RATING, averageRating).apply();
    }

    /**
     * Getter for the user's background image in the profile page
     * @return BackgroundImage object
     */
    public BackgroundImage getUserBackgroundImage() {
        // Same pattern as getIdentityAttributes: null when the key is absent, otherwise rebuilt by
        // BackgroundImage.createFromJson from the text that setUserBackgroundImage wrote.
        String serializedBackgroundImage = sharedPrefs.getString(KEY_BACKGROUND_IMAGE, null);
        if (serializedBackgroundImage == null) {
            return null;
        } else {
            return BackgroundImage.createFromJson(serializedBackgroundImage);
        }
    }

    /**
     * Setter for the user's profile background image
     */
    public void setUserBackgroundImage(BackgroundImage backgroundImage) {
        // backgroundImage must be non-null, because serialize is called on it before anything is
        // written.
        sharedPrefs.edit().putString(KEY_BACKGROUND_IMAGE, backgroundImage.serialize()).apply();
    }

    /**
     * Returns null for both a missing key and an empty string, because TextUtils.isEmpty treats
     * null and "" alike; any other text goes to the DateTime constructor unchanged.
     */
    public DateTime getDateJoined() {
        String date = sharedPrefs.getString(DATE_JOINED, null);
        if (!TextUtils.isEmpty(date)) {
            return new DateTime(date);
        }
        return null;
    }

    /**
     * Stores the string as given with no format check, so whatever text is saved here is what
     * getDateJoined later passes to DateTime.
     */
    public void setDateJoined(String dateJoined) {
        sharedPrefs.edit().putString(DATE_JOINED, dateJoined).apply();
    }

    public int getFollowers() {
        return sharedPrefs.getInt(FOLLOWERS, 0);
    }

    public void setFollowers(int count) {
        sharedPrefs.edit().putInt(FOLLOWERS, count).apply();
    }

    public int getFollowing() {
        return sharedPrefs.getInt(FOLLOWING, 0);
    }

    public void setFollowing(int count) {
        sharedPrefs.edit().putInt(FOLLOWING, count).apply();
    }

    /**
     * Null when the key is absent; otherwise Gson maps the JSON onto FeatureAttributes, reversing
     * the toJson call in setFeatureAttributes.
     */
    public FeatureAttributes getFeatureAttributes() {
        String serializedFeatureAttrs = sharedPrefs.getString(AUTOS_FEATURE_ATTRIBUTES, null);
        if (serializedFeatureAttrs == null) {
            return null;
        }
        return GsonManager.getGson().fromJson(serializedFeatureAttrs, FeatureAttributes.class);
    }

    /**
     * Serializes with GsonManager.getGson(), the same source getFeatureAttributes parses with, so
     * the write and read sides stay matched.
     */
    public void setFeatureAttributes(FeatureAttributes featureAttributes) {
        sharedPrefs.edit().putString(AUTOS_FEATURE_ATTRIBUTES,
                GsonManager.getGson().toJson(featureAttributes)).apply();
    }

    public String getGoogleAdId() {
        return sharedPrefs.getString(GOOGLE_AD_ID, null);
    }

    public void setGoogleAdId(String googleAdId) {
        sharedPrefs.edit().putString(GOOGLE_AD_ID, googleAdId).apply();
    }

    public boolean getGoogleIsOptOutOfAdsOptionEnabled() {
        return sharedPrefs.getBoolean(GOOGLE_AD_LIMIT_TRACKING_ENABLED, false);
    }

    public void setGoogleIsOptOutOfAdsOptionEnabled(boolean isOptOut) {
        sharedPrefs.edit().putBoolean(GOOGLE_AD_LIMIT_TRACKING_ENABLED, isOptOut).apply();
    }

    public boolean isBoardSaveTooltipDisabled() {
        return sharedPrefs.getBoolean(WATCHLIST_BALLOON_DISABLED, false);
    }

    public void setBoardSaveTooltipDisabled(boolean isBalloonDisabled) {
        sharedPrefs
                .edit()
                .putBoolean(WATCHLIST_BALLOON_DISABLED, isBalloonDisabled)
                .apply();
    }

    /**
     * Starts at 0 and changes only through setBoardSaveTooltipTimesShown, so the caller must read,
     * increment and write the count itself.
     */
    public int getBoardSaveTooltipTimesShown() {
        return sharedPrefs.getInt(WATCHLIST_BALLOON_TIMES_SHOWN, 0);
    }

    public void setBoardSaveTooltipTimesShown(int timesShown) {
        sharedPrefs
                .edit()
                .putInt(WATCHLIST_BALLOON_TIMES_SHOWN, timesShown)
                .apply();
    }

    /**
     * Unlike the other counters, this one defaults to 30 rather than 0 when unset, so an explicit
     * setBoardItemsViewedBetweenTooltips(0) reads back differently from a fresh file.
     */
    public int getBoardItemsViewedBetweenTooltips() {
        return sharedPrefs.getInt(WATCHLIST_ITEMS_VIEWED_BETWEEN_BALLOONS, 30);
    }

    public void setBoardItemsViewedBetweenTooltips(int val) {
        sharedPrefs.edit().putInt(WATCHLIST_ITEMS_VIEWED_BETWEEN_BALLOONS, val).apply();
    }

    public boolean isItemsArchived() {
        return sharedPrefs.getBoolean(ITEMS_ARCHIVED, false);
    }

    public void setItemsArchived(boolean isArchived) {
        sharedPrefs.edit().putBoolean(ITEMS_ARCHIVED, isArchived).apply();
    }

    public boolean isItemsAutoArchived() {
        return sharedPrefs.getBoolean(ITEMS_AUTO_ARCHIVED, false);
    }

    public void setIsItemsAutoArchived(boolean isItemsAutoArchived) {
        sharedPrefs.edit().putBoolean(ITEMS_AUTO_ARCHIVED, isItemsAutoArchived).apply();
    }

    public boolean hasViewedArchiveHelp() {
        return sharedPrefs.getBoolean(VIEWED_ARCHIVE_HELP, false);
    }

    public void setViewedArchiveHelp(boolean hasViewedArchiveHelp) {
        sharedPrefs.edit().putBoolean(VIEWED_ARCHIVE_HELP, hasViewedArchiveHelp).apply();
    }

    public boolean hasViewedAutoArchiveHelp() {
        return sharedPrefs.getBoolean(VIEWED_AUTO_ARCHIVE_HELP, false);
    }

    public void setViewedAutoArchiveHelp(boolean hasViewedAutoArchiveHelp) {
        sharedPrefs.edit().putBoolean(VIEWED_AUTO_ARCHIVE_HELP, hasViewedAutoArchiveHelp).apply();
    }

    public boolean isLoggedInViaFacebook() {
        return sharedPrefs.getBoolean(FACEBOOK_LOGIN, false);
    }

    public void setLoginViaFacebook(boolean isLoggedInViaFacebook) {
        sharedPrefs.edit().putBoolean(FACEBOOK_LOGIN, isLoggedInViaFacebook).apply();
    }

    public boolean isFacebookLinked() {
        return sharedPrefs.getBoolean(FACEBOOK_LINKED, false);
    }

    public void setFacebookLinkedStatus(boolean boolFacebookLinked) {
        sharedPrefs.edit().putBoolean(FACEBOOK_LINKED, boolFacebookLinked).apply();
    }

    public boolean hasMadeFirstPost() {
        return sharedPrefs.getBoolean(MADE_FIRST_POST, false);
    }

    public void setMadeFirstPost(boolean hasMadePost) {
        sharedPrefs.edit().putBoolean(MADE_FIRST_POST, hasMadePost).apply();
    }

    /**
     * Defaults to true, so the prompt flag stays on until setShowSelectConditionPrompt(false) is
     * stored.
     */
    public boolean shouldShowSelectConditionPrompt() {
        return sharedPrefs.getBoolean(SHOULD_SHOW_SELECT_CONDITION_PROMPT, true);
    }

    public void setShowSelectConditionPrompt(boolean shouldShow) {
        sharedPrefs.edit().putBoolean(SHOULD_SHOW_SELECT_CONDITION_PROMPT, shouldShow).apply();
    }

    public boolean hasArchivedMessage() {
        return sharedPrefs.getBoolean(MESSAGE_ARCHIVED, false);
    }

    /**
     * Only ever writes true, as do setMessageUnarchived and setArchivedNotification below; their
     * flags go back to false only when clearAll or clearSharedPrefDataAndMarkAsMigrated wipes the
     * file.
     */
    public void setArchivedMessage() {
        sharedPrefs.edit().putBoolean(MESSAGE_ARCHIVED, true).apply();
    }

    public boolean hasUnarchivedMessage() {
        return sharedPrefs.getBoolean(MESSAGE_UNARCHIVED, false);
    }

    public void setMessageUnarchived() {
        sharedPrefs.edit().putBoolean(MESSAGE_UNARCHIVED, true).apply();
    }

    public boolean hasArchivedNotification() {
        return sharedPrefs.getBoolean(NOTIFICATION_ARCHIVED, false);
    }

    public void setArchivedNotification() {
        sharedPrefs.edit().putBoolean(NOTIFICATION_ARCHIVED, true).apply();
    }

    public boolean getShareItemPost() {
        return sharedPrefs.getBoolean(SHARE_ITEM_POST, false);
    }

    public void setShareItemPost(boolean shouldShare) {
        sharedPrefs.edit().putBoolean(SHARE_ITEM_POST, shouldShare).apply();
    }

    public String getLastUsedEmail() {
        return sharedPrefs.getString(LAST_USED_EMAIL, null);
    }

    public void setLastUsedEmail(String email) {
        sharedPrefs.edit().putString(LAST_USED_EMAIL, email).apply();
    }

    public void setMadePostSinceLogin(boolean madePostSinceLogin) {
        sharedPrefs.edit().putBoolean(MADE_POST_SINCE_LOGIN, madePostSinceLogin).apply();
    }

    public boolean hasMadePostSinceLogin() {
        return sharedPrefs.getBoolean(MADE_POST_SINCE_LOGIN, false);
    }

    /**
     * Holds a long that is 0 when nothing has been stored; the value is returned exactly as
     * setNotNowUtcForReadContacts saved it.
     */
    public long getNotNowUtcForReadContacts() {
        return sharedPrefs.getLong(NOT_NOW_OPTED_FOR_READ_CONTACTS, 0);
    }

    public void setNotNowUtcForReadContacts(long notNowUtc) {
        sharedPrefs.edit().putLong(NOT_NOW_OPTED_FOR_READ_CONTACTS, notNowUtc).apply();
    }

    /**
     * Reads a long from a key whose name sounds boolean; 0 means nothing has been stored yet.
     */
    public long getLastSeenRatingInviteSheet() {
        return sharedPrefs.getLong(HAS_SEEN_RATING_INVITE, 0);
    }

    public void setLastSeenRatingInviteSheet(long lastSeen) {
        sharedPrefs.edit().putLong(HAS_SEEN_RATING_INVITE, lastSeen).apply();
    }

    public void updatePhoneNumberVerifiedStatus(boolean isVerified) {
        sharedPrefs.edit().putBoolean(IS_PHONE_NUMBER_VERIFIED, isVerified).apply();
    }

    public boolean isPhoneNumberVerified() {
        return sharedPrefs.getBoolean(IS_PHONE_NUMBER_VERIFIED, false);
    }

    /**
     * Writes the national number and the country code through two separate Editors, each applied
     * on its own. The country code is always the literal "1", whatever number is passed, and
     * getPhoneNumber reads only the first key.
     */
    public void updatePhoneNumber(String phoneNumber) {
        sharedPrefs.edit().putString(VERIFIED_PHONE_NUMBER_NATIONAL_NUMBER, phoneNumber).apply();
        sharedPrefs.edit().putString(VERIFIED_PHONE_NUMBER_COUNTRY_CODE, "1")
                .apply();
    }

    /**
     * Never returns null: a missing key reads as "". Before any updatePhoneNumber call the result
     * has an empty country code and an empty national number; after updatePhoneNumber("123") it
     * holds "1" and "123".
     */
    public VerifiedPhoneNumber getVerifiedPhoneNumber() {
        String nationalNumber = sharedPrefs.getString(VERIFIED_PHONE_NUMBER_NATIONAL_NUMBER, "");
        String countryCode = sharedPrefs.getString(VERIFIED_PHONE_NUMBER_COUNTRY_CODE, "");
        return new VerifiedPhoneNumber(countryCode, nationalNumber);
    }

    /**
     * Returns "" rather than null when no number is stored, matching getVerifiedPhoneNumber.
     */
    public String getPhoneNumber() {
        return sharedPrefs.getString(VERIFIED_PHONE_NUMBER_NATIONAL_NUMBER, "");
    }

    public boolean hasSeenCommunityMeetupSpotPromo() {
        return sharedPrefs.getBoolean(HAS_SEEN_COMMUNITY_MEETUP_SPOT_PROMO, false);
    }

    public void setHasSeenCommunityMeetupSpotPromo(boolean hasSeenCommunityMeetupSpotPromo) {
        sharedPrefs.edit().putBoolean(HAS_SEEN_COMMUNITY_MEETUP_SPOT_PROMO, hasSeenCommunityMeetupSpotPromo).apply();
    }

    public String getResponseTime() {
        return sharedPrefs.getString(RESPONSE_TIME, null);
    }

    public void setResponseTime(String responseTime) {
        sharedPrefs.edit().putString(RESPONSE_TIME, responseTime).apply();
    }

    /**
     * Reads the migration flag before clearing, defaulting to true. A file that never stored the
     * flag ends up with true, one that stored true keeps true, and one that stored false keeps
     * false. An Editor applies its clear before its puts regardless of call order, so the put
     * survives the clear in the same apply.
     */
    public void clearSharedPrefDataAndMarkAsMigrated() {
        boolean hasMigrated = sharedPrefs.getBoolean(SharedUserPrefs.HAS_MIGRATED, true);
        sharedPrefs.edit().clear().putBoolean(SharedUserPrefs.HAS_MIGRATED, hasMigrated).apply();
    }

    /**
     * Removes every key, the migration flag included, so afterwards hasMigrated returns false and
     * every getter falls back to its default, such as true for isTermsAccepted or 30 for
     * getBoardItemsViewedBetweenTooltips.
     */
    public void clearAll() {
        sharedPrefs.edit().clear().apply();
    }

    public boolean hasShownBoardShareTooltip() {
        return sharedPrefs.getBoolean(BOARD_INVITE_TOOLTIP, false);
    }

    public void setHasShownBoardShareTooltip(boolean hasShownBoardShareTooltip) {
        sharedPrefs.edit().putBoolean(BOARD_INVITE_TOOLTIP, hasShownBoardShareTooltip).apply();
    }

    public boolean isDeclineFillCarBuyerProfile() {
        return sharedPrefs.getBoolean(DECLINE_FILL_CAR_BUYER_PROFILE, false);
    }

    public void setDeclineFillCarBuyerProfile(boolean declineFillCarBuyerProfile) {
        sharedPrefs.edit().putBoolean(DECLINE_FILL_CAR_BUYER_PROFILE, declineFillCarBuyerProfile).apply();
    }

    /**
     * One-way, like setHasSeenPerfDashTooltip: no method stores false for this key, so only a
     * clear resets it.
     */
    public void setPromoTooltipShown() {
        sharedPrefs
                .edit()
                .putBoolean(MYOFFER_TOOLTIP_PROMO_SEEN, true)
                .apply();
    }

    public boolean isPromoTooltipShown() {
        return sharedPrefs.getBoolean(MYOFFER_TOOLTIP_PROMO_SEEN, false);
    }

    public String getDeviceStateIntegrity() {
        return sharedPrefs.getString(DEVICE_STATE_INTEGRITY, null);
    }

    public void setDeviceStateIntegrity(String deviceStateIntegrity) {
        sharedPrefs.edit().putString(DEVICE_STATE_INTEGRITY, deviceStateIntegrity).apply();
    }

    /**
     * Returns false when unset, the same as a stored false.
     */
    public boolean getDeviceStateSignatureVerification() {
        return sharedPrefs.getBoolean(DEVICE_STATE_SIGNATURE_VERIFICATION, false);
    }

    public void setDeviceStateSignatureVerification(boolean deviceStateSignatureVerification) {
        sharedPrefs.edit().putBoolean(DEVICE_STATE_SIGNATURE_VERIFICATION, deviceStateSignatureVerification).apply();
    }

    public void setHasSeenPerfDashTooltip() {
        sharedPrefs
                .edit()
                .putBoolean(HAS_SEEN_PERF_DASH_TOOLTIP, true)
                .apply();
    }

    public boolean getHasSeenPerfDashTooltip() {
        return sharedPrefs.getBoolean(HAS_SEEN_PERF_DASH_TOOLTIP, false);
    }

    /**
     * Both the primer time and count are 0 until the first
     * setSearchAlertsPushNotificationsPrimerSeenInfo call.
     */
    public long getSearchAlertsPushNotificationsPrimerLastSeenTime() {
        return sharedPrefs.getLong(PUSH_NOTIFICATIONS_PRIMER_LAST_SEEN_TIME, 0);
    }

    public int getSearchAlertsPushNotificationsPrimerSeenCount() {
        return sharedPrefs.getInt(PUSH_NOTIFICATIONS_PRIMER_SEEN_COUNT, 0);
    }

    /**
     * Writes the time and the count in one Editor with one apply, so this method never leaves a
     * new time paired with an old count.
     */
    public void setSearchAlertsPushNotificationsPrimerSeenInfo(long lastSeenTime, int seenCount) {
        sharedPrefs
                .edit()
                .putLong(PUSH_NOTIFICATIONS_PRIMER_LAST_SEEN_TIME, lastSeenTime)
                .putInt(PUSH_NOTIFICATIONS_PRIMER_SEEN_COUNT, seenCount)
                .apply();
    }

    public boolean hasDismissedVinTooltip() {
        return sharedPrefs.getBoolean(HAS_DISMISSED_VIN_TOOLTIP, false);
    }

    public void setHasDismissedVinTooltip(boolean hasDismissedVinTooltip) {
        sharedPrefs.edit().putBoolean(HAS_DISMISSED_VIN_TOOLTIP, hasDismissedVinTooltip).apply();
    }

    public boolean hasSeenVinScanningFtue() {
        return sharedPrefs.getBoolean(HAS_SEEN_VIN_SCANNING_FTUE, false);
    }

    public void setHasSeenVinScanningFtue(boolean hasSeenVinScanningFtue) {
        sharedPrefs.edit().putBoolean(HAS_SEEN_VIN_SCANNING_FTUE, hasSeenVinScanningFtue).apply();
    }

    /**
     * Reads the value that setNewestPostedValuesForShippingToggles last stored; false when it was
     * never set.
     */
    public boolean lastValueForAutoAcceptFullPriceToggle() {
        return sharedPrefs.getBoolean(LAST_VALUE_FOR_AUTO_ACCEPT_FULL_PRICE, false);
    }

    /**
     * Despite the plural name, it stores only the auto-accept flag, under the key that
     * lastValueForAutoAcceptFullPriceToggle reads.
     */
    public void setNewestPostedValuesForShippingToggles(boolean isAutoAcceptFullPriceOn) {

        sharedPrefs.edit()
                .putBoolean(LAST_VALUE_FOR_AUTO_ACCEPT_FULL_PRICE, isAutoAcceptFullPriceOn)
                .apply();
    }

    public boolean hasSeenDealerProgramFtue() {
        return sharedPrefs.getBoolean(HAS_SEEN_DEALER_PROGRAM_FTUE, false);
    }
    public void setHasSeenDealerProgramFtue(boolean hasSeenDealerProgramFtue) {
        sharedPrefs.edit().putBoolean(HAS_SEEN_DEALER_PROGRAM_FTUE, hasSeenDealerProgramFtue).apply();
    }


    public boolean hasDismissedShippingTagFtue() {
        return sharedPrefs.getBoolean(HAS_DISMISSED_SHIPPING_TAG_FTUE_DIALOG, false);
    }
    public void setHasDismissedShippingTagFtueDialog(boolean hasDismissedShippingTagFtueDialog) {
        sharedPrefs.edit().putBoolean(HAS_DISMISSED_SHIPPING_TAG_FTUE_DIALOG, hasDismissedShippingTagFtueDialog).apply();
    }


    /**
     * 0 until a value is set. The name says milliseconds, but the value is stored and returned
     * exactly as passed, with no unit conversion.
     */
    public long getViewedArchiveTooltipTimestampInMs() {
        return sharedPrefs.getLong(LAST_VIEWED_ARCHIVE_TOOLTIP_TIMESTAMP_IN_MS, 0);
    }

    public void setViewedArchiveTooltipTimestampInMs(long viewedArchiveTooltipTimestampInMs) {
        sharedPrefs.edit()
                .putLong(LAST_VIEWED_ARCHIVE_TOOLTIP_TIMESTAMP_IN_MS, viewedArchiveTooltipTimestampInMs)
                .apply();
    }

    /**
     * Returns 0 when nothing has been stored; the long is returned exactly as
     * setLastTimeCarBuyerProfileShown saved it.
     */
    public long lastTimeCarBuyerProfileShown() {
        return sharedPrefs.getLong(LAST_TIME_CAR_BUYER_PROFILE_SHOWN, 0);
    }

    public void setLastTimeCarBuyerProfileShown(long timeInMs) {
        sharedPrefs.edit()
                .putLong(LAST_TIME_CAR_BUYER_PROFILE_SHOWN, timeInMs)
                .apply();
    }

    /**
     * Defaults to true, so the toggle reads as on until setLastCarBuyerProfileToggleState(false)
     * is saved.
     */
    public boolean getLastCarBuyerProfileToggleState() {
        return sharedPrefs.getBoolean(LAST_CAR_BUYER_PROFILE_TOGGLE_STATE, true);
    }

    public void setLastCarBuyerProfileToggleState(boolean isChecked) {
        sharedPrefs.edit()
                .putBoolean(LAST_CAR_BUYER_PROFILE_TOGGLE_STATE, isChecked)
                .apply();
    }

}
