/*
 * Turns camera preview frames into upright bitmaps, cuts a card-shaped band out of each, runs the
 * UX model and, when a file is given, object detection on that band, and hands the results to the
 * listener on the main thread. post may be called from any thread: it wraps the frame in a task,
 * queues it and wakes run. run must be running on a thread of its own, where it takes tasks one at
 * a time in the order they were posted. The UX model is loaded on the first frame that needs it
 * and is reused by later frames.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldalio.cardscan.base.ObjectDetect;
import com.beldalio.cardscan.base.OnUXModelListener;
import com.beldalio.cardscan.base.UXModelResult;
import com.beldalio.cardscan.base.ssd.DetectedSSDBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the UX model, and object detection once its file is there, over the camera frames that
 * LivenessCheckActivity posts, one frame at a time, and reports each frame through
 * onUXModelPrediction on the main thread. The OCR engine is not part of this thread, so a frame
 * reports no number.
 */
class UXModelMachineLearningThread implements Runnable {
    /** A card's width over its height. */
    private static final float CARD_ASPECT_RATIO = 85.60f / 53.98f;

    /**
     * Frames waiting for run. post and run share this queue, and both guard it with this object's
     * monitor.
     */
    private final LinkedList<Runnable> queue = new LinkedList<>();
    /**
     * Set on the first frame that asks for the UX model and reused after that. Only the run thread
     * touches it, so it needs no lock.
     */
    private UXModel uxModel;

    /**
     * Synchronized because notify must hold the monitor that run waits on; without it notify
     * throws IllegalMonitorStateException.
     */
    synchronized void post(final byte[] bytes, final int width, final int height, final int format,
                           final int sensorOrientation, final OnUXModelListener listener,
                           final Context context, final float roiCenterYRatio,
                           final File objectDetectFile, final boolean runOcrModel,
                           final boolean runUXModel) {
        queue.add(new Runnable() {
            @Override
            public void run() {
                process(bytes, width, height, format, sensorOrientation, listener, context,
                        roiCenterYRatio, objectDetectFile, runUXModel);
            }
        });
        // Wakes run if it is waiting on an empty queue.
        notify();
    }

    @Override
    public void run() {
        // noinspection InfiniteLoopStatement
        while (true) {
            Runnable next;
            synchronized (this) {
                // A loop rather than an if, so a spurious wakeup goes back to waiting instead of
                // removing from an empty queue.
                while (queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Interrupting the thread while it is idle ends run. A frame that is
                        // already being processed is not stopped.
                        return;
                    }
                }
                // The task is taken while the lock is held and run after it is released, so post
                // never waits behind model work.
                next = queue.remove();
            }
            next.run();
        }
    }

    private void process(byte[] bytes, int width, int height, int format, int sensorOrientation,
                         final OnUXModelListener listener, Context context, float roiCenterYRatio,
                         File objectDetectFile, boolean runUXModel) {
        // The whole frame, upright, and the card's region: full width, centred at roiCenterYRatio.
        final Bitmap fullScreenBitmap = toBitmap(bytes, width, height, format, sensorOrientation);
        // A card-shaped height at full width. A 1080-pixel-wide upright frame gives 1080 / 1.5858
        // ≈ 681. The height is capped at the frame height for very wide frames.
        int cardHeight = Math.min(fullScreenBitmap.getHeight(),
                Math.round(fullScreenBitmap.getWidth() / CARD_ASPECT_RATIO));
        // The top edge is clamped to [0, height − cardHeight]. With a height of 1920 and
        // roiCenterYRatio 0.5: 960 − 340.5 = 619.5 rounds to 620, so y2 = 1301.
        final int y1 = Math.max(0, Math.min(fullScreenBitmap.getHeight() - cardHeight,
                Math.round(roiCenterYRatio * fullScreenBitmap.getHeight() - cardHeight / 2f)));
        final int y2 = y1 + cardHeight;
        final Bitmap originalBitmap = Bitmap.createBitmap(fullScreenBitmap, 0, y1,
                fullScreenBitmap.getWidth(), cardHeight);

        UXModelResult uxModelResult = null;
        if (runUXModel) {
            try {
                // If loading throws IOException, uxModel stays null and the next frame tries
                // again. This frame reports a null result.
                if (uxModel == null) {
                    uxModel = new UXModel(new LocalUXModelFactory().loadModelFile(context));
                }
                uxModelResult = new UXModelResult(uxModel.predict(originalBitmap, context));
            } catch (IOException e) {
                Log.e("UXModelMLThread", "Couldn't load UX model", e);
            }
        }

        final List<DetectedSSDBox> objectBoxes = new ArrayList<>();
        if (objectDetectFile != null) {
            // A new detector is built from the file for every frame.
            ObjectDetect objectDetect = new ObjectDetect(objectDetectFile);
            objectDetect.predictOnCpu(originalBitmap, context);
            objectBoxes.addAll(objectDetect.objectBoxes);
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final UXModelResult result = uxModelResult;
        // The listener always runs on the main thread and receives both bitmaps along with the
        // crop bounds y1 and y2.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUXModelPrediction(null, objectBoxes, null, false, null, null, null,
                        result, y1, y2, fullScreenBitmap, originalBitmap);
            }
        });
    }

    /**
     * YuvImage needs a format it supports (NV21 or YUY2). The frame is compressed to JPEG at
     * quality 90, decoded, then rotated by rotation degrees.
     */
    private static Bitmap toBitmap(byte[] bytes, int width, int height, int format, int rotation) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(bytes, format, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // For 90 or 270 degrees the width and height swap, so a 1920x1080 frame becomes 1080x1920.
        // The true flag filters the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
