/*
 * Runs a camera liveness check on a payment card and returns an encrypted result payload. Preview
 * frames go to one shared background worker, which calls back onUXModelPrediction with a card-side
 * model result and OCR output. The activity keeps the last eight frames and votes on which card
 * side is showing. It switches the OCR model on and off, with a one-second debounce between
 * switches, and completes when the scan finishes or OCR times out. Completion runs object
 * detection, screen detection and an image save in parallel, then builds the payload and finishes
 * on the main thread. onPreviewFrame only posts while postToMachineLearningThread is set and
 * mMachineLearningSemaphore can be acquired, so at most one frame is in flight.
 */
package com.beldalio.cardverify;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalio.cardscan.base.DetectedBox;
import com.beldalio.cardscan.base.Expiry;
import com.beldalio.cardscan.base.GlobalConfig;
import com.beldalio.cardscan.base.OnUXModelListener;
import com.beldalio.cardscan.base.ScanBaseActivity;
import com.beldalio.cardscan.base.UXModelResult;
import com.beldalio.cardscan.base.ssd.DetectedSSDBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NotImplementedError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.beldalio.cardscan.base.UXModelResult.UXModelEnum.NO_CARD;
import static com.beldalio.cardscan.base.UXModelResult.UXModelEnum.NO_PAN_SIDE;
import static com.beldalio.cardscan.base.UXModelResult.UXModelEnum.PAN_SIDE;

public class LivenessCheckActivity extends ScanBaseActivity implements OnUXModelListener {

    // Extras
    public static final String DEBUG = "debug";
    /**
     * Intent extra keys read in onCreate. LAST4 is the format argument of the prompt text, and
     * both LAST4 and BIN also go into the payload built at completion.
     */
    public static final String STORE_CARD_IMAGE_IN_FILE = "storeCardImageInFile";
    public static final String LAST4 = "last4";
    public static final String BIN = "bin";
    public static final String IS_CARD_BACK = "isCardBack";

    // Debug
    protected boolean mInDebugMode = false;
    /**
     * When nonzero in debug mode, the first prediction logs the time since this value and then
     * zeroes it, so that line is logged at most once per nonzero value.
     */
    protected static long startTimeMs;
    protected ImageView mDebugImageView;

    // Static
    private static UXModelMachineLearningThread uxModelMachineLearningThread;
    private final static String TAG = "LivenessCheckActivity";

    // Background Thread
    public static UXModelMachineLearningThread getUXModelMachineLearningThread() {
        // Lazily creates the worker and starts it on a new thread on the first call. Later calls
        // reuse the same worker, including calls from later instances of this activity, because
        // the field is static.
        if (uxModelMachineLearningThread == null) {
            uxModelMachineLearningThread = new UXModelMachineLearningThread();
            Thread thread = new Thread(uxModelMachineLearningThread);
            thread.start();
        }
        return uxModelMachineLearningThread;
    }

    /**
     * Both stay null if the extras are absent. bin is written into every frame's JSON, and both
     * are passed to the payload generator.
     */
    private String last4 = null;
    private String bin = null;
    /**
     * Null until onCardScanned runs; while null, neither the scan object nor the returned intent
     * gets an ocr_result entry.
     */
    private CreditCard card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_check);

        // Wraps the base class scanStats. It is rebuilt in onResume, so every resume starts with
        // fresh liveness statistics.
        lcScanStats = new LivenessCheckScanStats(scanStats);

        numOCRFramesToRunOnNonPanDetected = maxNumOCRFramesToRunOnNonPanDetected;
        // Get permission to use the camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the camera permission is requested at runtime with request code
            // 110, and mIsPermissionCheckDone stays false until it is granted; on older versions
            // the install-time grant is enough.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
            } else {
                mIsPermissionCheckDone = true;
            }
        } else {
            mIsPermissionCheckDone = true;
        }

        // Set button click listeners
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDebugImageView = findViewById(R.id.debugImageView);

        mInDebugMode = getIntent().getBooleanExtra(DEBUG, false);
        if (!mInDebugMode) {
            // INVISIBLE hides the debug preview but keeps its space in the layout. In debug mode
            // the global timing prints are switched on instead.
            mDebugImageView.setVisibility(View.INVISIBLE);
        } else {
            GlobalConfig.PRINT_TIMING = true;
        }

        storeCardImageInFile = getIntent().getBooleanExtra(STORE_CARD_IMAGE_IN_FILE, false);

        last4 = getIntent().getStringExtra(LAST4);
        bin = getIntent().getStringExtra(BIN);
        // The front-of-card prompt is the default; IS_CARD_BACK swaps in the back-of-card prompt,
        // and both take last4 as their format argument.
        String scanCardText = getString(R.string.liveness_scan_card_front_text, last4);
        if (getIntent().getBooleanExtra(IS_CARD_BACK, false)) {
            scanCardText = getString(R.string.liveness_scan_card_back_text, last4);
        }
        TextView scanCard = findViewById(R.id.scanCard);
        scanCard.setText(scanCardText);

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleHelpButtonPress((Button)view);
            }
        });

        // The SSD model file arrives asynchronously. Until the callback runs, objectDetectFile
        // keeps its previous value, and that value is what gets posted with each frame.
        ObjectDetection.getSsdFile(getApplicationContext(), new ObjectDetection.OnFile() {
            @Override
            public void downloaded(File file) {
                LivenessCheckActivity.this.objectDetectFile = file;
            }
        });

        setViewIds(0, R.id.cardRectangle, R.id.shadedBackground, R.id.texture, R.id.cardNumber, R.id.expiry);
    }

    protected LivenessCheckScanStats lcScanStats;
    // Number of extra OCR frames to run once the non-pan side has been detected
    private final int maxNumOCRFramesToRunOnNonPanDetected = 3;
    /**
     * Counts down the extra OCR frames in onPredictionNoPanSide. onCreate and onResume reset it to
     * the maximum of 3.
     */
    private int numOCRFramesToRunOnNonPanDetected;

    @Override
    protected void onResume() {
        super.onResume();
        numOCRFramesToRunOnNonPanDetected = maxNumOCRFramesToRunOnNonPanDetected;
        lcScanStats = new LivenessCheckScanStats(scanStats);
    }

    // Help Button
    private void handleHelpButtonPress(final Button button) {
        // Fades the button text from the pressed colour back to the normal one over 250 ms. The
        // dialog opens at once rather than after the animation.
        int colorFrom = getResources().getColor(R.color.liveness_help_text_pressed);
        int colorTo = getResources().getColor(R.color.liveness_help_text);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                button.setTextColor((Integer)animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
        onHelpButtonPress();
    }

    /**
     * The dialog has one button whose listener does nothing, so pressing it only closes the
     * dialog.
     */
    protected void onHelpButtonPress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.liveness_help_message)).setTitle(getString(R.string.liveness_help_title));
        builder.setPositiveButton(getString(R.string.liveness_help_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Draws the boxes on a mutable ARGB_8888 copy and leaves the input bitmap unchanged. A null
     * list returns the bare copy. Boxes with label 3 are outlined in red and all others in green,
     * with a 3-pixel stroke.
     */
    static Bitmap drawBoxesOnImage(Bitmap bitmap, List<DetectedSSDBox> result) {
        Paint paint = new Paint(0);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (result == null) {
            return newBitmap;
        }

        Canvas canvas = new Canvas(newBitmap);

        for (DetectedSSDBox box : result) {
            if (box.label == 3) {
                paint.setColor(Color.RED);
                canvas.drawRect(box.rect, paint);
            } else {
                paint.setColor(Color.GREEN);
                canvas.drawRect(box.rect, paint);
            }
        }
        return newBitmap;
    }

    /**
     * Writes the bitmap as a PNG into a "liveness_images" folder under the cache directory, or
     * into the cache root if that folder cannot be made. It returns the absolute path, or null on
     * an IOException. Called from the save thread in doCompletionLoop.
     */
    private String saveFileToCache(Bitmap bitmap) {
        File cacheDir = new File(getCacheDir(), "liveness_images");

        if (!cacheDir.isDirectory() && !cacheDir.mkdir()) {
            cacheDir = getCacheDir();
        }

        // The name is a random number from 0 to 999,999,999 plus ".png". Each clash draws a new
        // name, and after 102 redraws the method returns null without writing.
        String filename = "" + new Random().nextInt(1000000000) + ".png";
        File file = new File(cacheDir, filename);

        int count = 0;
        while (file.exists())
        {
            filename = "" + new Random().nextInt(1000000000) + ".png";
            file = new File(cacheDir, filename);
            count++;
            if (count > 101) {
                return null;
            }
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // Begin processing
        if (postToMachineLearningThread && mMachineLearningSemaphore.tryAcquire()) {
            // Give the image to the card scanner
            if (machineLearningFrame != null) {
                // The previously held frame is done with, so its buffer is returned. The new frame
                // is held in machineLearningFrame so the camera cannot reuse that buffer while the
                // worker reads it.
                mCamera.addCallbackBuffer(machineLearningFrame);
            }
            machineLearningFrame = data;
            UXModelMachineLearningThread backgroundThread = getUXModelMachineLearningThread();

            Camera.Parameters parameters = camera.getParameters();
            int imageWidth = parameters.getPreviewSize().width;
            int imageHeight = parameters.getPreviewSize().height;
            int format = parameters.getPreviewFormat();
            // Read in debug mode to log the prediction time, which includes any wait in the
            // worker's queue.
            mPredictionStartMs = SystemClock.uptimeMillis();
            // Execute the correct processing
            if (mTestingImageReader == null) {
                // The current runOCRModel and runUXModel values travel with the frame, so a flag
                // change only affects frames posted after it.
                backgroundThread.post(
                        data,
                        imageWidth,
                        imageHeight,
                        format,
                        mRotation,
                        this,
                        getApplicationContext(),
                        mRoiCenterYRatio,
                        objectDetectFile,
                        runOCRModel,
                        runUXModel
                );
            } else {
                // With a test image reader, frames are taken from it but not processed. Once it
                // returns null the reader is cleared, and later frames go to the worker.
                Bitmap bitmap = mTestingImageReader.nextImage();
                Log.w(TAG, "mlThread for processing TestImageReader not implemented");
                if (bitmap == null) {
                    mTestingImageReader = null;
                }
                // Nothing was posted for this frame, so nothing else would release the semaphore.
                mMachineLearningSemaphore.release();
            }
        } else {
            mCamera.addCallbackBuffer(data); // Return the buffer to the queue
        }
    }

    @Override
    public void onPrediction(Bitmap bitmap,
                             List<DetectedSSDBox> objectBoxes,
                             int imageWidth,
                             int imageHeight,
                             Bitmap fullScreenBitmap) {
        // Only onUXModelPrediction is handled here; any call to this callback throws.
        throw new NotImplementedError();
    }

    protected boolean mIsOCRComplete = false;
    /**
     * mIsUXModelComplete is set by both turnOCROn and turnOCROff. mIsOCRComplete is set when OCR
     * actually turns off or the scan completes. Only when both are true are later callbacks
     * skipped.
     */
    private boolean isPredictionComplete() {
        return mIsUXModelComplete && mIsOCRComplete;
    }

    /**
     * A record of one processed frame: the model result and two bitmaps. The record owns the
     * bitmaps, which are recycled when processUXModelResult evicts it. As an inner class it reads
     * bin from the activity.
     */
    class UXModelFrames implements FrameData {
        UXModelResult uxModelResult;
        Bitmap originalBitmap, fullScreenBitmap;

        UXModelFrames(UXModelResult uxModelResult, Bitmap originalBitmap, Bitmap fullScreenBitmap) {
            this.uxModelResult = uxModelResult;
            this.originalBitmap = originalBitmap;
            this.fullScreenBitmap = fullScreenBitmap;
        }

        @Override
        public JSONObject toDictForObjectFrame() {
            // The JSON holds the original bitmap's size and the BIN; any exception while building
            // it yields null instead of a partial object.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("image_width", originalBitmap.getWidth());
                jsonObject.put("image_height", originalBitmap.getHeight());
                jsonObject.put("bin", bin);

                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public Bitmap getBitmap() {
            return originalBitmap;
        }
    }

    /**
     * A sliding window, oldest first, capped at maxUXModelFrames. getCardSide votes over only its
     * last numCardFramesRequired entries.
     */
    private List<UXModelFrames> uxModelFrames = new LinkedList<>();
    private final int maxUXModelFrames = 8;
    private final int numHighConfidenceFramesRequired = 2;
    private final int numCardFramesRequired = 3;
    private final int numFramesRequiredForNoCard = 2;

    /**
     * Kept between calls, so when no voting rule fires, getCardSide returns the last side it
     * decided.
     */
    private UXModelResult.UXModelEnum previousUXResult = NO_CARD;
    private void processUXModelResult(UXModelResult uxModelResult, Bitmap originalBitmap, Bitmap fullScreenBitmap) {
        // A null result stores nothing, so that frame's bitmaps are neither kept nor recycled
        // here.
        if (uxModelResult == null) {
            return;
        }

        // Evicts the oldest frame once eight are stored and recycles both its bitmaps, so those
        // bitmaps must not be in use anywhere else.
        if (uxModelFrames.size() >= maxUXModelFrames) {
            UXModelFrames firstFrame = uxModelFrames.remove(0);
            firstFrame.fullScreenBitmap.recycle();
            firstFrame.originalBitmap.recycle();
        }

        uxModelFrames.add(new UXModelFrames(uxModelResult, originalBitmap, fullScreenBitmap));
    }

    private UXModelResult.UXModelEnum getCardSide() {
        // With fewer than two frames it answers NO_CARD without touching previousUXResult.
        if (uxModelFrames.size() < numFramesRequiredForNoCard) {
            return NO_CARD;
        }

        int numPanSide = 0;
        int numPanSideHighConfidence = 0;
        int numNoPanSide = 0;
        int numNoPanSideHighConfidence = 0;
        int numNoCard = 0;

        // Counts over the last three frames only. A card-side frame counts only above its score
        // threshold (0.75 for PAN_SIDE, 0.85 for NO_PAN_SIDE). It also counts as high confidence
        // only if it is one of the last two frames and scores above 0.9 or 0.95. Low-scoring
        // frames are counted nowhere.
        for (int i = Math.max(0, uxModelFrames.size() - numCardFramesRequired); i < uxModelFrames.size(); ++i) {
            UXModelFrames frame = uxModelFrames.get(i);
            if (frame.uxModelResult.getResult() == NO_CARD) {
                numNoCard++;
            } else if (frame.uxModelResult.getResult() == PAN_SIDE && frame.uxModelResult.getMaxScore() > 0.75) {
                numPanSide++;
                if (frame.uxModelResult.getMaxScore() > 0.9 && i >= uxModelFrames.size() - 2) {
                    numPanSideHighConfidence++;
                }
            } else if (frame.uxModelResult.getResult() == NO_PAN_SIDE && frame.uxModelResult.getMaxScore() > 0.85) {
                numNoPanSide++;
                if (frame.uxModelResult.getMaxScore() > 0.95 && i >= uxModelFrames.size() - 2) {
                    numNoPanSideHighConfidence++;
                }
            }
        }

        // Later rules overwrite earlier ones, so NO_CARD beats NO_PAN_SIDE, which beats PAN_SIDE.
        // Example: scores PAN 0.8, NO_CARD, NO_CARD give numPanSide 1 and numNoCard 2, so the
        // result is NO_CARD. Scores NO_CARD, NO_PAN 0.96, NO_PAN 0.97 give two high-confidence
        // NO_PAN frames, so the result is NO_PAN_SIDE.
        if (numPanSide >= numCardFramesRequired || numPanSideHighConfidence >= numHighConfidenceFramesRequired) {
            previousUXResult = PAN_SIDE;
        }

        if (numNoPanSide >= numCardFramesRequired || numNoPanSideHighConfidence >= numHighConfidenceFramesRequired) {
            previousUXResult = NO_PAN_SIDE;
        }

        if (numNoCard >= numFramesRequiredForNoCard) {
            previousUXResult = NO_CARD;
        }

        return previousUXResult;
    }

    private void processOCRResult(String ocrResult, boolean panFound, Expiry expiry) {
        // A found PAN is handed to the base class and stops the UX model for later frames. OCR
        // text that is missing or under ten characters turns the UX model back on. Text of ten or
        // more characters without a PAN leaves the flag as it is.
        if (panFound) {
            processOCRPrediction(ocrResult, expiry);
            runUXModel = false;
        } else if (ocrResult == null || ocrResult.length() < 10) {
            runUXModel = true;
        }
    }

    private void turnOCROn() {
        // Marks the UX stage complete even when OCR is already on or the request is debounced.
        mIsUXModelComplete = true;
        if (runOCRModel) {
            return;
        }

        // The stats record every attempt, including one the debounce below then blocks.
        lcScanStats.updateOCROnAt();

        long curTime = SystemClock.uptimeMillis();
        // Example: OCR went off at t=5000 ms and the request comes at t=5600 ms; 600 < 1000, so
        // OCR stays off. -1 means never switched, which the > 0 checks skip.
        if (mLastTurnedOCROffAt > 0 && curTime - mLastTurnedOCROffAt < mOcrModelBufferDuration) {
            return;
        }

        // Remember when OCR models were turned on
        mLastTurnedOCROnAt = curTime;

        runOCRModel = true;
        runUXModel = false;
    }

    protected boolean mIsUXModelComplete = false;
    /**
     * The time since OCR was turned on after which onUXModelPrediction completes if no valid PAN
     * has been seen; a partial read of seven or more characters extends this to
     * mMaxDurationForOcrMs.
     */
    protected final long mExtraDurationForOcrMs = 7000;
    protected final long mMaxDurationForOcrMs = 10000;
    protected final long mOcrModelBufferDuration = 1000;
    private long mLastTurnedOCROffAt = -1, mLastTurnedOCROnAt = -1;

    private void turnOCROff() {
        mIsUXModelComplete = true;
        // Mirrors turnOCROn: OCR turned on less than a second ago stays on. Callers check
        // runOCRModel afterwards to see whether it really went off.
        if (!runOCRModel) {
            return;
        }

        long curTime = SystemClock.uptimeMillis();
        if (mLastTurnedOCROnAt > 0 && curTime - mLastTurnedOCROnAt < mOcrModelBufferDuration) {
            Log.d(TAG, "OCR recently on, waiting before turning off");
            return;
        }

        if (mLastTurnedOCROffAt > 0) {
            Log.d(TAG, "Attempting to turn OCR models off again");
        }
        mLastTurnedOCROffAt = curTime;
        runOCRModel = false;
        // Together with mIsUXModelComplete this makes isPredictionComplete true, so later
        // callbacks return early.
        mIsOCRComplete = true;
    }

    /**
     * The UX model runs from the start; OCR starts only through turnOCROn.
     */
    private boolean runUXModel = true, runOCRModel = false;
    private UXModelResult.UXModelEnum getFrameCardSide(UXModelResult uxModelResult, String ocrResult, boolean panFound) {
        // OCR evidence overrides a NO_PAN_SIDE or missing model result: a found PAN, or at least
        // ten OCR characters, makes this frame PAN_SIDE.
        if ((uxModelResult == null || uxModelResult.getResult() == NO_PAN_SIDE) && panFound) {
            return PAN_SIDE;
        }

        if ((uxModelResult == null || uxModelResult.getResult() == NO_PAN_SIDE)
                && ocrResult != null && ocrResult.length() >= 10) {
            return PAN_SIDE;
        }

        if (uxModelResult == null) {
            // With no model result, the windowed vote is used, and that call can also update
            // previousUXResult.
            return getCardSide();
        }

        // Otherwise the raw model result is used with no score threshold, so the rectangle can
        // change colour on a single low-scoring frame.
        return uxModelResult.getResult();
    }

    private void updateRectangleUI(UXModelResult.UXModelEnum cardSide) {
        // Update the card rectangle's color
        View cardRectangle = findViewById(R.id.cardRectangle);
        if (cardSide == NO_PAN_SIDE) {
            // The background is cleared before each new drawable is set. NO_PAN_SIDE shows blue,
            // PAN_SIDE red, and any other side the default rectangle.
            cardRectangle.setBackground(null);
            cardRectangle.setBackgroundResource(R.drawable.card_scan_card_rectangle_blue);
        } else if (cardSide == PAN_SIDE) {
            cardRectangle.setBackground(null);
            cardRectangle.setBackgroundResource(R.drawable.card_scan_card_rectangle_red);
        } else {
            cardRectangle.setBackground(null);
            cardRectangle.setBackgroundResource(R.drawable.card_scan_card_rectangle);
        }
    }

    /**
     * Ensures the first windowed NO_PAN_SIDE decision turns OCR on only once; later decisions
     * count down instead.
     */
    private boolean isRunningOCROnNonPanDetected = false;
    @Override
    public void onUXModelPrediction(
            Bitmap bitmap,
            List<DetectedSSDBox> objectBoxes,
            String result,
            boolean panFound,
            Expiry expiry,
            List<DetectedBox> digitBoxes,
            DetectedBox zoomedImage,
            UXModelResult uxModelResult,
            int y1Full,
            int y2Full,
            Bitmap fullScreenBitmap,
            Bitmap originalBitmap
            ) {
        if (mInDebugMode) {
            // Show next camera frame
            mDebugImageView.setImageBitmap(drawBoxesOnImage(originalBitmap, objectBoxes));

            // Update prediction time
            long predictionEndMs = SystemClock.uptimeMillis();
            Log.d(TAG, "Prediction (ms): " + (predictionEndMs - mPredictionStartMs));

            if (startTimeMs != 0) {
               Log.d(TAG, "time to first prediction: " + (SystemClock.uptimeMillis() - startTimeMs));
               startTimeMs = 0;
           }
        }

        // Frames still in flight after completion are dropped here, and the semaphore is released
        // so posting is not left blocked.
        if (isPredictionComplete()) {
            // If the prediction is finished, don't process anything
            mMachineLearningSemaphore.release();
            return;
        }

        // The frame is stored before the OCR flags change, so the vote and image choice below
        // include this frame.
        processUXModelResult(uxModelResult, originalBitmap, fullScreenBitmap);
        processOCRResult(result, panFound, expiry);

        if (bitmap != null) {
            // Only bitmap is recycled here; originalBitmap and fullScreenBitmap now belong to the
            // stored frame.
            bitmap.recycle();
        }

        UXModelResult.UXModelEnum frameCardSide = getFrameCardSide(uxModelResult, result, panFound);
        updateRectangleUI(frameCardSide);

        if (panFound) {
            showNumberAndExpiryIfNumber();
        }

        // Check if the scan is complete
        if (isScanComplete()) {
            mIsOCRComplete = true;

            onOCRCompleted();
            doCompletionLoop();
            return;
        }

        UXModelResult.UXModelEnum cardSide = getCardSide();

        // The stats get the windowed side, while the rectangle above used this frame's side alone.
        lcScanStats.processFrame(cardSide, runOCRModel);

        if (cardSide == NO_PAN_SIDE) {
            onPredictionNoPanSide(frameCardSide);
        } else if (cardSide == PAN_SIDE) {
            turnOCROn();
        }

        long curTime = SystemClock.uptimeMillis();
        // A timeout that applies only while OCR is running without a valid PAN. Example: OCR
        // turned on at t=1000 ms and the result has seven characters. At t=8500 ms, 7500 exceeds
        // 7000 but not 10000, so scanning continues. Once the time since t=1000 passes 10000 ms,
        // the scan completes. With under seven characters it would complete already at t=8500.
        if (runOCRModel && !hasSeenValidPan() && curTime - mLastTurnedOCROnAt > mExtraDurationForOcrMs) {
            // Complete now, unless a partial number was read, which gets until the max OCR duration
            if (result != null && result.length() >= 7) {
                if (curTime - mLastTurnedOCROnAt > mMaxDurationForOcrMs) {
                    doCompletionLoop();
                }
            } else {
                doCompletionLoop();
            }
        }

        mMachineLearningSemaphore.release();
    }

    private void onPredictionNoPanSide(UXModelResult.UXModelEnum cardSide) {
        // Run OCR for a few more non-pan frames, then turn the OCR model off and complete
        if (!isRunningOCROnNonPanDetected) {
            isRunningOCROnNonPanDetected = true;
            turnOCROn();
        } else if (numOCRFramesToRunOnNonPanDetected > 0) {
            if (cardSide != PAN_SIDE) {
                numOCRFramesToRunOnNonPanDetected--;
            }
        } else {
            turnOCROff();
            if (!runOCRModel) {
                doCompletionLoop();
            }
        }
    }

    @Override
    protected void onCardScanned(String pan, String expiryText, String cardholderName) {
        // Keeps the scanned card for the payload and the returned intent, and marks the PAN as
        // extracted in the stats.
        card = new CreditCard(pan, expiryText, cardholderName);
        lcScanStats.setPanExtracted(true);
    }

    // Store image
    protected boolean sentResult = false;
    protected boolean storeCardImageInFile = false;

    /**
     * Returns the full-screen bitmap of one stored frame, or null only when the window is empty.
     * The first frame is the starting candidate, and a frame matching cardSide replaces a
     * non-matching candidate whatever its score. Example with cardSide PAN_SIDE and frames NO_CARD
     * 0.99, NO_PAN 0.9, PAN 0.6, PAN 0.8: NO_PAN is skipped because 0.99 < 0.9 fails, PAN 0.6
     * replaces the NO_CARD frame, and PAN 0.8 then wins on score.
     */
    private Bitmap getBestFullScreenImage(UXModelResult.UXModelEnum cardSide) {
        Bitmap bestBitmap = null;
        UXModelResult.UXModelEnum prevCardSide = null;
        float prevFullScreenScore = 0;

        for (UXModelFrames frame : uxModelFrames) {
            if (bestBitmap == null) {
                bestBitmap = frame.fullScreenBitmap;
                prevFullScreenScore = frame.uxModelResult.getMaxScore();
                prevCardSide = frame.uxModelResult.getResult();
            } else if (frame.uxModelResult.getResult() == cardSide && cardSide != NO_CARD) {
                if (prevCardSide != cardSide || prevFullScreenScore < frame.uxModelResult.getMaxScore()) {
                    bestBitmap = frame.fullScreenBitmap;
                    prevFullScreenScore = frame.uxModelResult.getMaxScore();
                    prevCardSide = frame.uxModelResult.getResult();
                }
            } else if (cardSide == NO_CARD && frame.uxModelResult.getResult() != NO_CARD) {
                if (prevCardSide == NO_CARD || prevFullScreenScore < frame.uxModelResult.getMaxScore()) {
                    bestBitmap = frame.fullScreenBitmap;
                    prevFullScreenScore = frame.uxModelResult.getMaxScore();
                    prevCardSide = frame.uxModelResult.getResult();
                }
            } else if (prevCardSide != cardSide && prevFullScreenScore < frame.uxModelResult.getMaxScore() && frame.uxModelResult.getResult() != NO_CARD) {
                bestBitmap = frame.fullScreenBitmap;
                prevFullScreenScore = frame.uxModelResult.getMaxScore();
                prevCardSide = frame.uxModelResult.getResult();
            }
        }

        return bestBitmap;
    }

    private void setValueAnimated(TextView cardNumber, String value) {
        // Fades the view in over 400 ms only the first time it becomes visible; later calls just
        // replace the text.
        if (cardNumber.getVisibility() != View.VISIBLE) {
            cardNumber.setVisibility(View.VISIBLE);
            cardNumber.setAlpha(0f);
            cardNumber.animate().setDuration(400).alpha(1.0f);
        }
        cardNumber.setText(value);
    }

    private List<UXModelFrames> getFilteredUXModelFrames() {
        List<UXModelFrames> filteredUXModelFrames = new LinkedList<>();

        for (UXModelFrames frame : uxModelFrames) {
            if (frame.uxModelResult.getResult() != NO_CARD) {
                filteredUXModelFrames.add(frame);
            }
        }
        // Keeps the last four frames that show a card, oldest first. Example: eight stored frames
        // with six card frames yield the last four of those six. The sublist is backed by the
        // local list, not by uxModelFrames.
        filteredUXModelFrames = filteredUXModelFrames.subList(Math.max(0, filteredUXModelFrames.size() - 4), filteredUXModelFrames.size());
        return filteredUXModelFrames;
    }

    protected void doCompletionLoop() {
        // Cleared first so no new frames are posted while the result is assembled.
        postToMachineLearningThread = false;

        // Show the card rectangle as complete
        View cardRectangle = findViewById(R.id.cardRectangle);
        cardRectangle.setBackground(null);
        cardRectangle.setBackgroundResource(R.drawable.card_scan_card_rectangle_green);

        lcScanStats.startCompletionLoop();

        // The final vote is stored in the stats and also picks the saved image.
        UXModelResult.UXModelEnum cardSide = getCardSide();
        lcScanStats.setCardSide(cardSide);

        final JSONObject scanObject = new JSONObject();

        if (card != null) {
            try {
                scanObject.put("ocr_result", card.toOcrJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<UXModelFrames> filteredUXModelFrames = getFilteredUXModelFrames();

        Bitmap bestFullScreenImage = null;
        // An image is chosen and saved only when STORE_CARD_IMAGE_IN_FILE was requested.
        if (storeCardImageInFile) {
            bestFullScreenImage = getBestFullScreenImage(cardSide);
        }

        // Carries the saved path from the save thread to the screen-detection callback, which
        // reads it after joining that thread.
        final AtomicReference<String> tempPath = new AtomicReference<>();
        final Bitmap finalBestFullScreenImage = bestFullScreenImage;

        final Thread saveFullScreenImgThread = new Thread() {
            @Override
            public void run() {
                if (storeCardImageInFile && finalBestFullScreenImage != null) {
                    String path = saveFileToCache(finalBestFullScreenImage);
                    tempPath.set(path);
                }
            }
        };

        saveFullScreenImgThread.start();

        // Object detection writes "object_frames" into the shared scanObject from its own thread.
        // The join below makes that write finish before the screen-detection callback adds its own
        // entry.
        final Thread objectDetectionThread = ObjectDetection.detectThread(
                LivenessCheckActivity.this,
                filteredUXModelFrames,
                new ObjectDetection.OnDetection() {
                    @Override
                    public void complete(JSONArray jsonArray) {
                        try {
                            scanObject.put("object_frames", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        objectDetectionThread.start();

        ScreenDetection.detectOnThread(LivenessCheckActivity.this, filteredUXModelFrames, new ScreenDetection.OnDetection() {
            @Override
            public void complete(JSONArray jsonArray) {
                try {
                    // Waits for both other threads so the payload includes object frames and the
                    // image path. If interrupted, the stack trace is printed and the payload is
                    // built anyway.
                    objectDetectionThread.join();
                    saveFullScreenImgThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    scanObject.put("screen_detection_frames", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The payload combines last4, bin, the scanned card, the scan object and the
                // liveness stats JSON; the second argument is passed as null.
                final String encryptedPayload = FraudCheckApi.generateEncryptedPayload(LivenessCheckActivity.this, null, last4, bin, card, scanObject, lcScanStats.toJson());
                final String absolutePath = tempPath.get();

                // setResult and finish run on the main looper. encrypted_payload is always set,
                // the image path only when saving was requested and an image was chosen (it is
                // null if the save failed), and ocr_result only when a card was scanned.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transmit the result
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("encrypted_payload", encryptedPayload);
                        if (storeCardImageInFile && finalBestFullScreenImage != null) {
                            returnIntent.putExtra("image_absolute_path", absolutePath);
                        }
                        if (card != null) {
                            returnIntent.putExtra("ocr_result", card.getNumber());
                        }
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                });
            }
        }).start();
    }
}
