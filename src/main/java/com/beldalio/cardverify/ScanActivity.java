/*
 * Extends the shared scanner activity so that each prediction and the final scan result also go to
 * a CardScanFraudData before the base class handles them. Static helpers warm up the scanner,
 * start this activity for a result under a fixed request code, and later recognize that result and
 * unpack it into a CreditCard. The debug start can install a TestingImageReader, wrapped in
 * TestingImageBridge, as the image source.
 */
package com.beldalio.cardverify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.test.espresso.idling.CountingIdlingResource;

import com.beldalio.cardscan.base.DetectedBox;
import com.beldalio.cardscan.base.Expiry;
import com.beldalio.cardscan.base.IdleResourceManager;
import com.beldalio.cardscan.base.ScanActivityImpl;
import com.beldalio.cardscan.base.ScanBaseActivity;

import java.util.List;

public class ScanActivity extends ScanActivityImpl {
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static String RESULT_FATAL_ERROR = ScanBaseActivity.RESULT_FATAL_ERROR;
    /**
     * Callers pass their onActivityResult request code to isScanResult to tell this activity's
     * result apart from others.
     */
    private static final int REQUEST_CODE = 51234;
    private static final String TAG = "ScanActivity";

    public static TestingImageReader testingImageReader = null;

    /**
     * One instance per activity collects data across every prediction until the scan completes.
     */
    protected CardScanFraudData cardScanFraudData = new CardScanFraudData();

    public static void start(Activity activity) {
        ScanBaseActivity.warmUp(activity.getApplicationContext());
        Intent launchIntent = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(launchIntent, REQUEST_CODE);
    }

    /**
     * Warms up the scanner ahead of starting a scan.
     *
     * @param activity the activity to warm up from
     */
    public static void warmUp(Activity activity) {
        ScanBaseActivity.warmUp(activity.getApplicationContext());
    }

    public static void startDebug(Activity activity) {
        ScanActivity.startDebug(activity, null);
    }

    public static void startDebug(Activity activity, TestingImageReader testingImageReader) {
        // A null reader leaves any reader set by an earlier call in place, because the static
        // field is written only when a reader is given.
        if (testingImageReader != null) {
            ScanBaseActivity.sTestingImageReader = new TestingImageBridge(testingImageReader);
        }
        ScanBaseActivity.warmUp(activity.getApplicationContext());
        Intent launchIntent = new Intent(activity, ScanActivity.class);
        launchIntent.putExtra("debug", true);
        activity.startActivityForResult(launchIntent, REQUEST_CODE);
    }

    public static boolean isScanResult(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    /**
     * Returns null when the cardNumber extra is missing or empty; expiry month and year are passed
     * on as they are and may be null.
     */
    public static CreditCard creditCardFromResult(Intent result) {
        String number = result.getStringExtra("cardNumber");
        String expiryMonth = result.getStringExtra("expiryMonth");
        String expiryYear = result.getStringExtra("expiryYear");

        if (TextUtils.isEmpty(number)) {
            return null;
        }

        return new CreditCard(number, expiryMonth, expiryYear);
    }

    @Override
    protected void onCardScanned(String number, String expiryMonth, String expiryYear) {
        CreditCard cardScanned = new CreditCard(number, expiryMonth, expiryYear);
        // The fraud data sees the scanned card before the base class handles the result.
        cardScanFraudData.onScanComplete(this, cardScanned);
        super.onCardScanned(number, expiryMonth, expiryYear);
    }

    @Override
    public void onPrediction(String number, Expiry expiry, Bitmap originalBitmap, List<DetectedBox> ocrBoxes, DetectedBox creditCardBox, Bitmap bitmapForObjectDetection, Bitmap bitmapForScreenDetection) {
        // Each frame's prediction reaches the fraud data before the base class processes it.
        cardScanFraudData.onPrediction(number, expiry, originalBitmap, ocrBoxes, creditCardBox, bitmapForObjectDetection, bitmapForScreenDetection);
        super.onPrediction(number, expiry, originalBitmap, ocrBoxes, creditCardBox, bitmapForObjectDetection, bitmapForScreenDetection);
    }

    /**
     * Exposes the scanner's counting idling resource so Espresso tests can wait while scanning is
     * busy.
     */
    public static CountingIdlingResource getScanningIdleResource() {
        return IdleResourceManager.getScanningIdleResource();
    }
}
