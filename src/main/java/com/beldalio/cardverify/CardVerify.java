package com.beldalio.cardverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldalio.cardscan.base.Api;
import com.beldalio.cardscan.base.CardNetwork;
import com.beldalio.cardscan.base.ScanBaseActivity;

/**
 * This is the starting point for using Card Verify.
 */
public class CardVerify {
    /**
     * The request code that isVerifyResult compares against.
     */
    private static final int REQUEST_CODE = 43215;
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final String RESULT_CARD = "card";
    public static final String RESULT_TYPE = "type";
    public static final String RESULT_TYPE_SAME_CARD = "same_card";
    public static final String RESULT_TYPE_DIFFERENT_CARD = "different_card";
    public static final String RESULT_TYPE_FAILED_VERIFICATION = "failed_verification";
    public static final String RESULT_FATAL_ERROR = ScanBaseActivity.RESULT_FATAL_ERROR;

    /**
     * Starts the CardVerify activity. You can determine the result by calling `onResult` from
     * {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void start(
        Activity activity,
        String preFilledBin,
        String preFilledLast4,
        String preFilledExpiry,
        CardNetwork preFilledCardNetwork) {

        ScanBaseActivity.warmUp(activity.getApplicationContext());

        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra("bin", preFilledBin);
        intent.putExtra("last4", preFilledLast4);
        intent.putExtra("expiry", preFilledExpiry);
        intent.putExtra("card_network", preFilledCardNetwork);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Maps an activity result onto exactly one callback. RESULT_OK counts as same or different
     * card only with a non-empty encrypted payload. Any other card goes to error, and no card
     * counts as a cancel. RESULT_CANCELED reports fatalError only when the fatal error flag is
     * set. Every other result code counts as a cancel.
     */
    public static void onResult(int resultCode, Intent data, CardVerifyResult result) {
        if (resultCode == CardVerify.RESULT_OK && data != null) {
            CreditCard card = data.getParcelableExtra(RESULT_CARD);
            String type = data.getStringExtra(RESULT_TYPE);

            if (RESULT_TYPE_SAME_CARD.equals(type) && card != null && !TextUtils.isEmpty(card.getEncryptedPayload())) {
                result.userScannedSameCard(card, card.getEncryptedPayload());
            } else if (RESULT_TYPE_DIFFERENT_CARD.equals(type) && card != null && !TextUtils.isEmpty(card.getEncryptedPayload())) {
                result.userScannedDifferentCard(card, card.getEncryptedPayload());
            } else if (card == null) {
                result.userCanceled();
            } else {
                result.error(card);
            }
        } else if (resultCode == CardVerify.RESULT_CANCELED) {
            if (data != null && data.getBooleanExtra(RESULT_FATAL_ERROR, false)) {
                result.fatalError();
            } else {
                result.userCanceled();
            }
        } else {
            result.userCanceled();
        }
    }

    /**
     * This method is for testing only. The given reader is wrapped in a
     * {@link TestingImageBridge} that supplies the images for the scan.
     */
    public static void startDebug(Activity activity, String preFilledLast4, String preFilledExpiry, CardNetwork preFilledCardNetwork, TestingImageReader testingImageReader) {
        CardVerify.startDebugWithError(activity, preFilledLast4, preFilledExpiry, preFilledCardNetwork, testingImageReader, null);
    }

    /**
     * This method is for testing only. The given reader is wrapped in a
     * {@link TestingImageBridge} that supplies the images for the scan, and a non-empty
     * simulatedError is passed on to the activity.
     */
    public static void startDebugWithError(Activity activity, String preFilledLast4, String preFilledExpiry, CardNetwork preFilledCardNetwork, TestingImageReader testingImageReader, String simulatedError) {
        // A null reader leaves any reader set by an earlier call in place, since the static field
        // is only assigned when a reader is given.
        if (testingImageReader != null) {
            ScanBaseActivity.sTestingImageReader = new TestingImageBridge(testingImageReader);
        }

        ScanBaseActivity.warmUp(activity.getApplicationContext());

        Intent intent = new Intent(activity, VerifyActivity.class);
        intent.putExtra("last4", preFilledLast4);
        intent.putExtra("expiry", preFilledExpiry);
        intent.putExtra("card_network", preFilledCardNetwork);
        // Unlike start, no bin extra is passed here.
        intent.putExtra("debug", true);

        if (!TextUtils.isEmpty(simulatedError)) {
            intent.putExtra("test_error", simulatedError);
        }

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Call this before beginning a card scan. Sets the API key and configures
     * object detection and screen detection with the given context.
     */
    public static void onApplicationCreate(Context context, String apiKey) {
        // Both APIs are given the same key.
        Api.apiKey = apiKey;
        FraudCheckApi.apiKey = apiKey;
        ObjectDetection.configure(context);
        ScreenDetection.configure(context);
        ScanBaseActivity.warmUp(context);
    }

    /**
     * True only for results of activities launched by start or startDebugWithError, which share
     * this request code.
     */
    public static boolean isVerifyResult(int requestCode) {
        return requestCode == REQUEST_CODE;
    }
}
