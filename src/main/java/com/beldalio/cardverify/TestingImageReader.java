package com.beldalio.cardverify;

import android.graphics.Bitmap;

/**
 * When running in test mode, offers the pipeline an image instead of capturing it from the
 * camera.
 */
public interface TestingImageReader {
    /**
     * Called once for each frame the pipeline needs.
     */
    Bitmap nextImage();
}
