// Stand-in for the scanning library's ScanBaseActivity (com.beldalio.cardscan.base is not served). It keeps the activity's part: the camera
// permission, the view ids, the debug extra with sTestingImageReader, the OCR reads that finish a scan, and the result extras. The camera
// and the OCR engine are plain stand-ins that capture and read nothing here: a run or test plays the scanner by calling onPrediction
// (and onCardScanned) with what a scan would read.
package com.beldalio.cardscan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.test.espresso.idling.CountingIdlingResource;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class ScanBaseActivity extends Activity implements Camera.PreviewCallback {
    public static final String RESULT_FATAL_ERROR = "result_fatal_error";
    public static final String IS_OCR = "is_ocr";
    public static TestingImageReaderInternal sTestingImageReader = null;
    /** A scan is complete once one number has been read this many times. */
    private static final int NUMBER_READS_TO_COMPLETE = 3;
    private static final int PERMISSION_REQUEST_CODE = 110;

    protected ScanStats scanStats = new ScanStats();
    protected CountingIdlingResource mScanningIdleResource = IdleResourceManager.getScanningIdleResource();
    protected boolean mIsPermissionCheckDone = false;
    protected boolean postToMachineLearningThread = true;
    protected final Semaphore mMachineLearningSemaphore = new Semaphore(1);
    protected byte[] machineLearningFrame = null;
    protected Camera mCamera = null;
    protected long mPredictionStartMs;
    protected TestingImageReaderInternal mTestingImageReader = null;
    protected int mRotation = 0;
    protected float mRoiCenterYRatio = 0.5f;
    protected File objectDetectFile = null;

    private int mCardNumberId, mExpiryId;
    private final Map<String, Integer> numberReads = new HashMap<>();
    private final Map<String, Integer> expiryReads = new HashMap<>();
    private boolean mScanComplete = false;

    /** The inference engine has nothing to load ahead of a scan here. */
    public static void warmUp(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("debug", false)) {
            mTestingImageReader = sTestingImageReader;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanStats = new ScanStats();
    }

    protected void setViewIds(int flashlightId, int cardRectangleId, int overlayId, int textureId, int cardNumberId,
                              int expiryId) {
        mCardNumberId = cardNumberId;
        mExpiryId = expiryId;
    }

    protected void checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mIsPermissionCheckDone = true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    /** Without the camera there is no scan: the screen closes as canceled. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mIsPermissionCheckDone = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!mIsPermissionCheckDone) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The OCR engine reads nothing here: the frame's buffer goes straight back to the camera. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCamera != null) {
            mCamera.addCallbackBuffer(data);
        }
    }

    /** One frame's OCR result; the scan completes once a number has been read often enough. */
    public void onPrediction(String number, Expiry expiry, Bitmap bitmap, List<DetectedBox> digitBoxes,
                             DetectedBox expiryBox, Bitmap bitmapForObjectDetection, Bitmap bitmapForScreenDetection) {
        if (mScanComplete) {
            return;
        }
        scanStats.observeFrame();
        processOCRPrediction(number, expiry);
        showNumberAndExpiryIfNumber();
        if (isScanComplete()) {
            onOCRCompleted();
        }
    }

    protected abstract void onCardScanned(String numberResult, String month, String year);

    protected void processOCRPrediction(String number, Expiry expiry) {
        if (number != null) {
            numberReads.merge(number, 1, Integer::sum);
        }
        if (expiry != null) {
            expiryReads.merge(expiry.month + "/" + expiry.year, 1, Integer::sum);
        }
    }

    protected boolean hasSeenValidPan() {
        return !numberReads.isEmpty();
    }

    protected boolean isScanComplete() {
        String number = mostRead(numberReads);
        return number != null && numberReads.get(number) >= NUMBER_READS_TO_COMPLETE;
    }

    /** Hands on the number and expiry read most often. */
    protected void onOCRCompleted() {
        mScanComplete = true;
        String expiry = mostRead(expiryReads);
        String[] monthYear = expiry == null ? new String[2] : expiry.split("/");
        onCardScanned(mostRead(numberReads), monthYear[0], monthYear[1]);
    }

    protected void showNumberAndExpiryIfNumber() {
        String number = mostRead(numberReads);
        if (number == null) {
            return;
        }
        show(mCardNumberId, number);
        String expiry = mostRead(expiryReads);
        if (expiry != null) {
            String[] monthYear = expiry.split("/");
            show(mExpiryId, CreditCardUtils.formatExpirationForDisplay(monthYear[0], monthYear[1]));
        }
    }

    private void show(int id, String text) {
        TextView view = id == 0 ? null : (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static String mostRead(Map<String, Integer> reads) {
        String best = null;
        for (Map.Entry<String, Integer> read : reads.entrySet()) {
            if (best == null || read.getValue() > reads.get(best)) {
                best = read.getKey();
            }
        }
        return best;
    }
}
