// Stand-in for the scanning library's OnUXModelListener (com.beldalio.cardscan.base is not served): the callbacks of a frame's UX model and object detection results.
package com.beldalio.cardscan.base;

import android.graphics.Bitmap;

import com.beldalio.cardscan.base.ssd.DetectedSSDBox;

import java.util.List;

public interface OnUXModelListener {
    void onUXModelPrediction(Bitmap bitmap, List<DetectedSSDBox> objectBoxes, String ocrResult, boolean panFound,
                             Expiry expiry, List<DetectedBox> digitBoxes, DetectedBox expiryBox,
                             UXModelResult uxModelResult, int y1Full, int y2Full, Bitmap fullScreenBitmap,
                             Bitmap originalBitmap);

    void onPrediction(Bitmap bitmap, List<DetectedSSDBox> objectBoxes, int imageWidth, int imageHeight,
                      Bitmap fullScreenBitmap);
}
