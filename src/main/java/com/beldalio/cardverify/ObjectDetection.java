/*
 * Fetches an object detection model through ModelDownloader and runs it over a list of frames on a
 * worker thread, producing one JSON entry per frame. Every ModelDownloader call passes the same
 * url, file name and hash constants, so download, presence check and lookup all refer to one file.
 * A run looks up the model file, builds one ObjectDetect for the whole batch, takes each frame's
 * JSON, adds its detected boxes under "objects", and hands the collected array to OnDetection,
 * either on the worker thread or posted to the main looper.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldalio.cardscan.base.ObjectDetect;
import com.beldalio.cardscan.base.ssd.DetectedSSDBox;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectDetection {
    static final String version = "0.0.3";

    private static final String url = ModelDownloader.MODEL_HOST + "/object_detection/v0.0.3/android/ssd.tflite";
    private static final String localFileName = "ssd_v0.0.3.tflite";
    private static final String sha256 = "7c5a294ff9a1e665f07d3e64d898062e17a2348f01b0be75b2d5295988ce6a4c";

    /**
     * Only starts the model download; the listener does nothing with either outcome.
     */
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
     * Downloads the object detection file and returns it to the user.
     *
     * @param context the context for downloading
     * @param onFile called when ssd gets found
     */
    public static void getSsdFile(Context context, final OnFile onFile) {
        // onFile runs only when the download completes; the failed branch calls nothing, so the
        // caller may never hear back.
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

    /**
     * Uses the same file name and hash as the downloads, so it asks about exactly the file they
     * fetch.
     */
    static boolean isDownloaded(Context context) {
        return ModelDownloader.isModelDownloaded(context, localFileName, sha256);
    }

    /**
     * Starts the work at once, and the result is delivered on the main thread because onHandler is
     * true.
     */
    static void detect(final Context context, final List<? extends FrameData> detections, final OnDetection onDetection) {
        detectThread(context, detections, onDetection, true).start();
    }

    /**
     * Returns an unstarted thread that the caller must start; the callback then runs on that
     * worker thread, not the main thread.
     */
    static Thread detectThread(final Context context, final List<? extends FrameData> detections, final OnDetection onDetection) {
        return detectThread(context, detections, onDetection, false);
    }
    private static Thread detectThread(final Context context, final List<? extends FrameData> detections, final OnDetection onDetection, final boolean onHandler) {
        return new Thread(new Runnable() {
            public void run() {
                // The file is looked up once per run; if it is absent, every frame is still
                // reported, marked as not downloaded and with no objects.
                File modelFile = ModelDownloader.getModelFile(context, ObjectDetection.localFileName, ObjectDetection.sha256);
                ObjectDetect objectDetectionModel = null;

                if (modelFile != null) {
                    // One model instance serves every frame of the batch, so its objectBoxes list
                    // is shared from frame to frame.
                    objectDetectionModel = new ObjectDetect(modelFile);
                }
                JSONArray completeJSONFrames = new JSONArray();

                for (FrameData frame: detections) {
                    JSONObject frameJson = frame.toDictForObjectFrame();

                    try {
                        // A frame whose JSON could not be built gets no prediction, but null is
                        // still appended below, so the output keeps one entry per input frame, in
                        // order.
                        if (modelFile == null && frameJson != null) {
                            frameJson.put("object_detection_model_downloaded", false);
                        } else if (frameJson != null) {
                            frameJson.put("object_detection_model_downloaded", true);
                            // The boxes read next are taken from objectBoxes after this
                            // prediction.
                            objectDetectionModel.predictOnCpu(frame.getBitmap(), context);
                            JSONArray arrayObjects = new JSONArray();

                            for (DetectedSSDBox box: objectDetectionModel.objectBoxes) {
                                arrayObjects.put(box.toJsonV3());
                            }

                            // After the boxes are copied to JSON, the shared objectBoxes list is
                            // cleared before the next frame is predicted.
                            frameJson.put("objects", arrayObjects);

                            /* Clear object bounding boxes */
                            objectDetectionModel.objectBoxes.clear();
                        }
                    } catch (Exception e) {
                        // A failure on one frame, whether a JSON put or the prediction, is only
                        // printed; that frame's JSON, possibly partly filled, is still added.
                        e.printStackTrace();
                    }
                    completeJSONFrames.put(frameJson);
                }

                // With onHandler set, the callback is posted to the main looper; a null
                // onDetection means the work still runs but the result is dropped.
                if (onHandler) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (onDetection != null) {
                                onDetection.complete(completeJSONFrames);
                            }
                        }
                    });
                } else {
                    if (onDetection != null) {
                        onDetection.complete(completeJSONFrames);
                    }
                }
            }});
    }


    /**
     * Receives one entry per input frame, each a JSON object or null.
     */
    public interface OnDetection {
        void complete(JSONArray detections);
    }

    public interface OnFile {
        void downloaded(File file);
    }
}
