// Stand-in for the scanning library's DetectedSSDBox (com.beldalio.cardscan.base is not served): an object box found by object detection.
package com.beldalio.cardscan.base.ssd;

import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectedSSDBox {
    /** In the frame's pixels. */
    public final RectF rect;
    public final int label;
    public final float confidence;
    private final float imageWidth, imageHeight;

    public DetectedSSDBox(RectF rect, int label, float confidence, float imageWidth, float imageHeight) {
        this.rect = rect;
        this.label = label;
        this.confidence = confidence;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** The box as fractions of the frame's size, with its label and confidence. */
    public JSONObject toJsonV3() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("x_min", rect.left / imageWidth);
        json.put("y_min", rect.top / imageHeight);
        json.put("width", rect.width() / imageWidth);
        json.put("height", rect.height() / imageHeight);
        json.put("label", label);
        json.put("confidence", confidence);
        return json;
    }
}
