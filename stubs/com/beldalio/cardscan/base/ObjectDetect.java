// Stand-in for the scanning library's ObjectDetect (com.beldalio.cardscan.base is not served): object detection is an engine that cannot run
// here, so it reads nothing from a frame and finds no boxes.
package com.beldalio.cardscan.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.beldalio.cardscan.base.ssd.DetectedSSDBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObjectDetect {
    public final List<DetectedSSDBox> objectBoxes = new ArrayList<>();

    public ObjectDetect(File modelFile) {
    }

    public void predictOnCpu(Bitmap bitmap, Context context) {
    }
}
