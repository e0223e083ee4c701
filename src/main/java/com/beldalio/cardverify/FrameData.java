package com.beldalio.cardverify;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * A frame that provides its bitmap and a JSON form for object detection.
 */
public interface FrameData {
    Bitmap getBitmap();

    JSONObject toDictForObjectFrame();
}
