/*
 * Starts the liveness check screen for a result and turns its reply into LivenessCheckResult
 * callbacks. A caller launches it with start or one of the four shortcuts. In its own result
 * handler it checks the request code with isLivenessResult and, on a match, passes the result code
 * and intent to getPayload. Every outcome is delivered on the main thread.
 */
package com.beldalio.cardverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beldalio.cardscan.base.ScanBaseActivity;

public class LivenessCheck {
    /**
     * Keys of the result intent extras that getPayload reads back.
     */
    static final String OCR_RESULT = "ocr_result";
    static final String IMAGE_ABSOLUTE_PATH = "image_absolute_path";
    static final String ENCRYPTED_PAYLOAD = "encrypted_payload";

    /**
     * Shared by start and isLivenessResult; it is how a caller tells this screen's result from its
     * own requests.
     */
    private final static int REQUEST_CODE = 41995;
    private final static int RESULT_OK = Activity.RESULT_OK;
    private final static int RESULT_CANCELED = Activity.RESULT_CANCELED;
    private final static String RESULT_FATAL_ERROR = ScanBaseActivity.RESULT_FATAL_ERROR;

    // ----------------------------- PUBLIC METHODS ------------------------------------------------

    public static void startCheckCardFront(Activity activity, final String last4, String bin) {
        start(activity, last4, bin, true, false, false);
    }

    public static void startCheckCardBack(Activity activity, final String last4, String bin) {
        start(activity, last4, bin, false, false, false);
    }

    public static void startCheckCardFrontAndReturnImage(Activity activity, final String last4, String bin) {
        start(activity, last4, bin, true, true, false);
    }

    public static void startCheckCardBackAndReturnImage(Activity activity, final String last4, String bin) {
        start(activity, last4, bin, false, true, false);
    }

    /**
     * The activity receives the side as isCardBack, the inverse of isCardFront, and OCR mode is
     * always off. returnImage is passed as storeCardImageInFile.
     */
    public static void start(Activity activity, final String last4, String bin,
                             boolean isCardFront, boolean returnImage, boolean debug) {
        final Intent intent = new Intent(activity, LivenessCheckActivity.class);
        intent.putExtra(ScanBaseActivity.IS_OCR, false);
        intent.putExtra("last4", last4);
        intent.putExtra("bin", bin);
        intent.putExtra("isCardBack", !isCardFront);
        intent.putExtra("debug", debug);
        intent.putExtra("storeCardImageInFile", returnImage);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean isLivenessResult(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    public static void getPayload(int resultCode, final Intent data,
                                  final LivenessCheckResult livenessResultHandler) {
        // Success needs both RESULT_OK and an intent; an OK result with a null intent falls to the
        // last branch and is reported as a user cancel.
        if (resultCode == RESULT_OK && data != null) {
            final String encryptedPayload = data.getStringExtra(ENCRYPTED_PAYLOAD);
            final String imagePath = data.getStringExtra(IMAGE_ABSOLUTE_PATH);
            final String ocrNumber = data.getStringExtra(OCR_RESULT);
            final Handler handler = new Handler(Looper.getMainLooper());
            // Callbacks are posted even when getPayload already runs on the main thread, so they
            // fire after the current call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An OK result without a payload still hands the image path to error.
                    if (TextUtils.isEmpty(encryptedPayload)) {
                        livenessResultHandler.error(imagePath);
                    } else {
                        livenessResultHandler.success(encryptedPayload, imagePath, ocrNumber);
                    }
                }
            });
        } else if (resultCode == RESULT_CANCELED) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancel is split by the fatal-error flag. If it is set, error is called with
                    // no image path; if it is absent or there is no intent, the user backed out.
                    if (data != null && data.getBooleanExtra(RESULT_FATAL_ERROR, false)) {
                        livenessResultHandler.error(null);
                    } else {
                        livenessResultHandler.userCanceled();
                    }
                }
            });
        } else {
            // Any other result code is treated as a cancel.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    livenessResultHandler.userCanceled();
                }
            });
        }
    }

    /**
     * Delegates to ObjectDetection.isDownloaded, the same check fraudCheck reports in its scan
     * data.
     */
    public static boolean canRunLivenessCheck(Context context) {
        return ObjectDetection.isDownloaded(context);
    }
}
