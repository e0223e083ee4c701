/*
 * Wraps a two-class TensorFlow Lite image classifier loaded from a given file and returns its two
 * output scores for a bitmap. It fits ImageClassifier by supplying the mapped model, a 224 by 224
 * input, four-byte float channels, the per-pixel conversion and the inference call, and predict
 * drives all of these through classifyFrame. The interpreter is built on the first prediction, and
 * predict is synchronized, so calls on one instance run one at a time.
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

class ScreenDetect extends ImageClassifier {
    static final int NUM_CLASSES = 2;

    private static final int LOAD_SIZE = 224;
    private static final float[] IMAGE_MEAN = new float[]{0, 0, 0};
    private static final float[] IMAGE_STD = new float[]{255f, 255f, 255f};

    /**
     * Output buffer of shape 1 by NUM_CLASSES, overwritten by each inference and copied out by
     * runModel.
     */
    public float[][] screenPresentEnergies;
    private final File modelFile;

    public boolean hadUnrecoverableException = false;

    ScreenDetect(File modelFile) {
        super();
        this.modelFile = modelFile;
        screenPresentEnergies = new float[1][NUM_CLASSES];
    }

    /**
     * Returns a new array of two scores; if the retry also throws an Exception, it returns two
     * zeros, which callers cannot tell from real zero scores.
     */
    public synchronized float[] predict(Bitmap bitmap, Context context) {
        try {
            if (tflite == null) {
                try {
                    init(context);
                    setNumThreads(4);
                } catch (Error | Exception e) {
                    // Load failures are only logged; running the model is still attempted below
                    Log.e("Screen Model", "Couldn't load screen model", e);
                }
            }

            try {
                return runModel(bitmap);
            } catch (Error | Exception ex) {
                Log.i("ScreenDetect", "runModel exception, retry screen detection", ex);
                // After a failed run, the interpreter is rebuilt once and the run retried; a
                // second Exception reaches the outer catch, while an Error is not caught there.
                init(context);
                return runModel(bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new float[NUM_CLASSES]; // all 0.0
    }

    private float[] runModel(Bitmap bitmap) {
        classifyFrame(bitmap);
        // Copies the scores so that later inferences, which overwrite screenPresentEnergies, do
        // not change an array already returned.
        return new float[] {screenPresentEnergies[0][0], screenPresentEnergies[0][1]};
    }

    @Override
    protected MappedByteBuffer loadModelFile(Context context) throws IOException {
        FileInputStream inputStream = new FileInputStream(modelFile);
        FileChannel fileChannel = inputStream.getChannel();
        long length = modelFile.length();
        // Maps the whole file read-only; closing the stream afterwards leaves the mapping usable.
        MappedByteBuffer modelByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, length);
        inputStream.close();
        return modelByteBuffer;
    }

    @Override
    protected void addPixelValue(int pixelValue) {
        // Splits each pixel into red, green and blue and scales each to 0..1, e.g. red 255 gives
        // (255 - 0) / 255 = 1.0.
        imgData.putFloat((((pixelValue >> 16) & 0xFF) - IMAGE_MEAN[0]) / IMAGE_STD[0]);
        imgData.putFloat((((pixelValue >> 8) & 0xFF) - IMAGE_MEAN[1]) / IMAGE_STD[1]);
        imgData.putFloat((((pixelValue) & 0xFF) - IMAGE_MEAN[2]) / IMAGE_STD[2]);
    }

    @Override
    protected void runInference() {
        long startTime = SystemClock.uptimeMillis();
        tflite.run(imgData, screenPresentEnergies);
        long stopTime = SystemClock.uptimeMillis();
        // Timing is logged only when PRINT_TIMING is on.
        if (GlobalConfig.PRINT_TIMING) Log.d("Screen detect", "Inference time: " + (stopTime - startTime));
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
