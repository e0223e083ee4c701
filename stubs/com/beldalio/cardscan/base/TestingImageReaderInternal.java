// Stand-in for the scanning library's TestingImageReaderInternal (com.beldalio.cardscan.base is not served): images a test gives in place of the camera's.
package com.beldalio.cardscan.base;

import android.graphics.Bitmap;

public interface TestingImageReaderInternal {
    Bitmap nextImage();
}
