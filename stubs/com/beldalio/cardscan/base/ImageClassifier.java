// Stand-in for the scanning library's ImageClassifier (com.beldalio.cardscan.base is not served): loads the model and feeds a frame's pixels to
// the subclass, while the inference engine is a plain stand-in that cannot run here and leaves the outputs as they are.
package com.beldalio.cardscan.base;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class ImageClassifier {
    protected Interpreter tflite;
    protected ByteBuffer imgData;

    protected void init(Context context) throws IOException {
        tflite = new Interpreter(loadModelFile(context));
        imgData = ByteBuffer.allocateDirect(getImageSizeX() * getImageSizeY() * 3 * getNumBytesPerChannel());
        imgData.order(ByteOrder.nativeOrder());
    }

    protected void setNumThreads(int numThreads) {
    }

    protected void classifyFrame(Bitmap bitmap) {
        if (tflite == null) {
            throw new IllegalStateException("model not loaded");
        }
        int x = getImageSizeX(), y = getImageSizeY();
        int[] pixels = new int[x * y];
        Bitmap.createScaledBitmap(bitmap, x, y, false).getPixels(pixels, 0, x, 0, 0, x, y);
        imgData.rewind();
        for (int pixel : pixels) {
            addPixelValue(pixel);
        }
        runInference();
    }

    protected abstract MappedByteBuffer loadModelFile(Context context) throws IOException;

    protected abstract void addPixelValue(int pixelValue);

    protected abstract void runInference();

    protected abstract int getImageSizeX();

    protected abstract int getImageSizeY();

    protected abstract int getNumBytesPerChannel();

    /** The inference engine: it cannot run here, so it reads nothing and writes no output. */
    public static class Interpreter {
        Interpreter(ByteBuffer model) {
        }

        public void run(Object input, Object output) {
        }
    }
}
