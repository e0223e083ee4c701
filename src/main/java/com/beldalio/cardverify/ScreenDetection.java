/*
 * Runs the ScreenDetect classifier over a batch of bitmaps on a worker thread and reports a JSON
 * array of score pairs on the main thread. Bitmaps are gathered at two entry points:
 * detectOnThread takes liveness frames and returns an unstarted thread, and detectForVerify takes
 * recognized frames and starts the thread at once. The model file is fetched and looked up through
 * ModelDownloader with the shared url, file name and hash constants. A single ScreenDetect is kept
 * in a static field for all later runs.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ScreenDetection {
    static final String version = "0.5.28.16";
    private static final String url = ModelDownloader.MODEL_HOST + "/bob/v0.5.28.16/android/bob.tflite";
    private static final String localFileName = "bob_v0.5.28.16.tflite";
    private static final String sha256 = "da787126e09834304eb02a9593064992bb646013b756de2695c423dd460b56f5";

    /**
     * Shared across runs and threads; its predict is synchronized, so concurrent batches take
     * turns on it.
     */
    private static ScreenDetect screenDetect;

    static void configure(Context context) {
        ModelDownloader.download(url, localFileName, sha256, context,  new ModelDownloader.ModelDownloadListener() {
            @Override
            public void complete(File downloadedModelFile) {

            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * Downloads the screen detection file.
     *
     * @param context context for downloading file
     * @param onFile function called when download complete
     */
    public static void getScreenDetectionFile(Context context, final ObjectDetection.OnFile onFile) {
        // onFile is called only when the download completes; a failure produces no callback.
        ModelDownloader.download(url, localFileName, sha256, context,
                new ModelDownloader.ModelDownloadListener() {
                    @Override
                    public void complete(File downloadedModelFile) {
                        onFile.downloaded(downloadedModelFile);
                    }

                    @Override
                    public void failed() {

                    }
                });
    }

    static boolean isDownloaded(Context context) {
        return ModelDownloader.isModelDownloaded(context, localFileName, sha256);
    }

    /**
     * The caller must start the returned thread.
     */
    static Thread detectOnThread(final Context context, final List<LivenessCheckActivity.UXModelFrames> frameData, OnDetection detection) {
        List<Bitmap> bitmaps = new LinkedList<>();

        for (final LivenessCheckActivity.UXModelFrames frame : frameData) {
            bitmaps.add(frame.fullScreenBitmap);
        }

        return detect(context, bitmaps, detection);
    }

    static void detectForVerify(final Context context, final List<RecognizeFrameData> frameData, OnDetection detection) {
        List<Bitmap> bitmaps = new LinkedList<>();

        for (final RecognizeFrameData frame : frameData) {
            // A frame with no screen bitmap still adds null here; the worker skips it.
            bitmaps.add(frame.bitmapForScreenDetection);
        }

        detect(context, bitmaps, detection).start();
    }

    private static Thread detect(final Context context, final List<Bitmap> frameData, final OnDetection onDetection) {
        return new Thread(new Runnable() {
            public void run() {
                final JSONArray completeJSONFrames = new JSONArray();

                File modelFile = ModelDownloader.getModelFile(context, ScreenDetection.localFileName, ScreenDetection.sha256);
                // The model is built on the first run that finds the file. If the file is missing,
                // the model stays null and a later run tries again. Runs check and build it one at
                // a time, so only one model is built.
                synchronized (ScreenDetection.class) {
                    if (screenDetect == null) {
                        if (modelFile != null) {
                            screenDetect = new ScreenDetect(modelFile);
                        }
                    }
                }

                // Skipped frames add no entry, so the output can be shorter than the input and
                // positions need not line up, e.g. bitmaps [a, null, c] give two score arrays.
                for (Bitmap bitmap : frameData) {
                    if (bitmap == null) {
                        continue;
                    }
                    // Without the model file, every frame is skipped, even if an earlier run built
                    // screenDetect, and the callback gets an empty array.
                    if (modelFile == null) {
                        continue;
                    }

                    // Each frame becomes a JSON array of two numbers; a failed prediction gives
                    // two zeros.
                    float[] predictions = screenDetect.predict(bitmap, context);
                    JSONArray arr = new JSONArray();
                    for (double prediction : predictions) {
                        try {
                            arr.put(prediction);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    completeJSONFrames.put(arr);
                }

                // The callback always runs on the main thread, even when the array is empty.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (onDetection != null) {
                            onDetection.complete(completeJSONFrames);
                        }
                    }
                });
            }});
    }

    public interface OnDetection {
        void complete(JSONArray detections);
    }

    public interface OnFile {
        void downloaded(File file);
    }
}
