/*
 * Holds what was read from one scanned card frame (BIN, last four digits, expiry and digit boxes)
 * plus private copies of two bitmaps, and turns them into JSON for later checks. ObjectDetection
 * reads a frame through toDictForObjectFrame and getBitmap, while ScreenDetection reads
 * bitmapForScreenDetection directly. toDictForOcrFrame reports the recognized fields with all
 * number boxes merged into one. The copied bitmaps stay alive until clearImages recycles them, and
 * a recycled Android bitmap cannot be drawn or read, so that call has to come after both detectors
 * are done.
 */
package com.beldalio.cardverify;

import android.graphics.Bitmap;

import com.beldalio.cardscan.base.DetectedBox;
import com.beldalio.cardscan.base.Expiry;

import java.util.List;

import org.json.JSONObject;

class RecognizeFrameData implements FrameData {
    /**
     * Size of the original frame, not of the detection bitmaps; used only to scale the merged
     * number box into fractions.
     */
    private final float imageWidth;
    private final float imageHeight;
    private final String bin;
    private final String last4;
    private final Expiry expiry;
    private final List<DetectedBox> numberBoxes;
    private Bitmap bitmapForObjectDetection;
    /**
     * Package-private and not final, so ScreenDetection can read it and clearImages can set it to
     * null.
     */
    Bitmap bitmapForScreenDetection;

    RecognizeFrameData(Bitmap originalBitmap, String bin, String last4, Expiry expiry,
                       List<DetectedBox> numberBoxes,
                       Bitmap bitmapForObjectDetection, Bitmap bitmapForScreenDetection) {
        // Only the dimensions of originalBitmap are kept, not the bitmap itself.
        this.imageWidth = originalBitmap.getWidth();
        this.imageHeight = originalBitmap.getHeight();
        this.bin = bin;
        this.last4 = last4;
        this.expiry = expiry;
        this.numberBoxes = numberBoxes;

        /* Copy bitmaps so that they can be cleared later without issues */
        this.bitmapForObjectDetection = bitmapForObjectDetection.copy(Bitmap.Config.ARGB_8888, false);
        // bitmapForObjectDetection is copied without a null check, so it must be given; the screen
        // bitmap is optional, and null stays null here.
        if (bitmapForScreenDetection != null) {
            this.bitmapForScreenDetection =
                    bitmapForScreenDetection.copy(Bitmap.Config.ARGB_8888, false);
        } else {
            this.bitmapForScreenDetection = null;
        }
    }

    /***
     * Clear the images kept in memory.
     */
    void clearImages() {
        bitmapForObjectDetection.recycle();
        if (bitmapForScreenDetection != null) {
            bitmapForScreenDetection.recycle();
            // Once nulled, a later screen pass sees no bitmap for this frame and skips it.
            bitmapForScreenDetection = null;
        }
    }

    /**
     * Converts the frame data to a format consumable by the object detection model.
     * @return JSON of data for object detection
     */
    public JSONObject toDictForObjectFrame() {
        try {
            JSONObject frameJSON = new JSONObject();
            // Width and height come from the copied detection bitmap, so they describe the image
            // the object model sees rather than the original frame.
            frameJSON.put("image_width", bitmapForObjectDetection.getWidth());
            frameJSON.put("image_height", bitmapForObjectDetection.getHeight());
            frameJSON.put("bin", bin);
            return frameJSON;
        } catch (Exception e) {
            // A null return ends up as a null entry for this frame in ObjectDetection's output.
            return null;
        }
    }

    /**
     * Gets the bitmap for this frame.
     * @return Bitmap for this frame
     */
    public Bitmap getBitmap() {
        return bitmapForObjectDetection;
    }

    /**
     * Merges all number boxes into one enclosing box, scaled by the original image size. For
     * example, boxes spanning x 100..300 on a 400-wide image give x_min 0.25 and width 0.5.
     * Without number boxes there is no box: null.
     */
    private JSONObject toNumberBox() {
        if (numberBoxes == null || numberBoxes.isEmpty()) {
            return null;
        }
        float giantXMin = Float.MAX_VALUE;
        float giantYMin = Float.MAX_VALUE;
        float giantXMax = Float.MIN_VALUE;
        float giantYMax = Float.MIN_VALUE;
        if (numberBoxes != null) {
            for (DetectedBox box : numberBoxes) {
                if (box.getMinX() < giantXMin) {
                    giantXMin = box.getMinX();
                }
                if (box.getMinY() < giantYMin) {
                    giantYMin = box.getMinY();
                }
                if (box.getMaxX() > giantXMax) {
                    giantXMax = box.getMaxX();
                }
                if (box.getMaxY() > giantYMax) {
                    giantYMax = box.getMaxY();
                }
            }
        }

        try {
            JSONObject numberBoxJSON = new JSONObject();
            numberBoxJSON.put("x_min", giantXMin / imageWidth);
            numberBoxJSON.put("y_min", giantYMin / imageHeight);
            numberBoxJSON.put("width", (giantXMax - giantXMin) / imageWidth);
            numberBoxJSON.put("height", (giantYMax - giantYMin) / imageHeight);
            numberBoxJSON.put("label", -1);
            numberBoxJSON.put("confidence", 1.);
            return numberBoxJSON;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports bin, last4, the merged number box and expiry; number_box is null when there are no
     * number boxes.
     */
    JSONObject toDictForOcrFrame() {
        try {
            JSONObject frameJSON = new JSONObject();
            frameJSON.put("bin", bin);
            frameJSON.put("last4", last4);
            frameJSON.put("number_box", toNumberBox());
            // Single-digit months are zero-padded, e.g. month 3 gives "03" while 11 stays "11";
            // with no expiry, both month and year are null.
            String expiryMonthString = expiry != null ? expiry.month + "" : null;
            if (expiryMonthString != null && expiryMonthString.length() == 1) {
                expiryMonthString = "0" + expiryMonthString;
            }
            // The year is written as its stored number, without padding.
            String expiryYearString = expiry != null ? expiry.year + "" : null;
            frameJSON.put("exp_month", expiryMonthString);
            frameJSON.put("exp_year", expiryYearString);
            return frameJSON;
        } catch (Exception e) {
            // Any JSON failure turns the whole frame into null.
            return null;
        }
    }
}
