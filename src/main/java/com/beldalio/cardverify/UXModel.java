/*
 * Wraps a three-class TensorFlow Lite image classifier and returns its three output scores for a
 * bitmap. The model comes either from a file, mapped on first load and then kept, or from a ready
 * MappedByteBuffer, and loadModelFile returns whichever it holds. Predict builds the interpreter
 * on first use, retries once after a failed run, and is synchronized, so calls on one instance run
 * one at a time.
 */
package com.beldalio.cardverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.beldalio.cardscan.base.GlobalConfig;
import com.beldalio.cardscan.base.ImageClassifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

class UXModel extends ImageClassifier {
    static final int NUM_CLASSES = 3;

    private static final int LOAD_SIZE = 224;

    public float[][] cardSideEnergies;
    private File modelFile;
    /**
     * Once set, later loads reuse this buffer instead of mapping the file again.
     */
    private MappedByteBuffer modelByteBuffer;

    UXModel(File modelFile) {
        super();
        this.modelFile = modelFile;
        cardSideEnergies = new float[1][NUM_CLASSES];
    }

    /**
     * With no file, the buffer given here is the only model source.
     */
    UXModel(MappedByteBuffer modelByteBuffer) {
        super();
        this.modelFile = null;
        this.modelByteBuffer = modelByteBuffer;
        cardSideEnergies = new float[1][NUM_CLASSES];
    }

    public synchronized float[] predict(Bitmap bitmap, Context context) {
        long startTime = SystemClock.uptimeMillis();

        try {
            if (tflite == null) {
                try {
                    init(context);
                    setNumThreads(4);
                } catch (Error | Exception e) {
                    // Load failures are only logged; running the model is still attempted below
                    Log.e("UX model", "Couldn't load screen model", e);
                }
            }

            try {
                return runModel(bitmap);
            } catch (Error | Exception ex) {
                Log.i("UX model", "runModel exception, retry screen detection", ex);
                // Rebuilds the interpreter once and retries; a second Exception falls to the outer
                // catch and yields zeros.
                init(context);
                return runModel(bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Successful runs return early, so this time is logged only on the path that ends in the
        // zero result.
        long endTime = SystemClock.uptimeMillis();
        Log.d("Performance Diagnostics", "UXModel inference time " + (endTime - startTime));
        return new float[NUM_CLASSES]; // all 0.0s
    }

    private float[] runModel(Bitmap bitmap) {
        classifyFrame(bitmap);
        // Copies the scores so later inferences, which overwrite cardSideEnergies, do not change a
        // returned array.
        return new float[] {cardSideEnergies[0][0], cardSideEnergies[0][1], cardSideEnergies[0][2]};
    }

    @Override
    protected MappedByteBuffer loadModelFile(Context context) throws IOException {
        // Checked first, so a buffer from the constructor or from an earlier mapping is used
        // instead of the file.
        if (this.modelByteBuffer != null) {
            return modelByteBuffer;
        } else if (this.modelFile == null){
            // Reached only when neither a buffer nor a file exists; in predict, the first load
            // logs this failure.
            throw new RuntimeException("Cannot load UX model");
        } else {
            FileInputStream inputStream = new FileInputStream(modelFile);
            FileChannel fileChannel = inputStream.getChannel();
            long length = modelFile.length();
            try {
                this.modelByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, length);
            } finally {
                // The stream is closed even if mapping fails; a mapping that succeeded stays valid
                // after the close.
                inputStream.close();
            }
            return modelByteBuffer;
        }
    }

    @Override
    protected void addPixelValue(int pixelValue) {
        // Each channel is divided by 255, so 128 becomes about 0.502.
        imgData.putFloat(((pixelValue >> 16) & 0xFF) / 255f);
        imgData.putFloat(((pixelValue >> 8) & 0xFF) / 255f);
        imgData.putFloat(((pixelValue) & 0xFF) / 255f);
    }

    @Override
    protected void runInference() {
        long startTime = SystemClock.uptimeMillis();
        tflite.run(imgData, cardSideEnergies);
        long stopTime = SystemClock.uptimeMillis();
        if (GlobalConfig.PRINT_TIMING) Log.d("UX model", "Inference time: " + Long.toString(stopTime - startTime));
    }

    @Override
    protected int getImageSizeX() {
        return LOAD_SIZE;
    }

    @Override
    protected int getImageSizeY() {
        return LOAD_SIZE;
    }

    @Override
    protected int getNumBytesPerChannel() {
        // Four bytes per channel match the floats written by addPixelValue.
        return 4;
    }

}
