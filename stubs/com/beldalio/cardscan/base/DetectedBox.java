// Stand-in for the scanning library's DetectedBox (com.beldalio.cardscan.base is not served): a box found in a frame, in its pixels.
package com.beldalio.cardscan.base;

public class DetectedBox {
    private final float minX, minY, maxX, maxY;

    public DetectedBox(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public float getMinX() { return minX; }

    public float getMinY() { return minY; }

    public float getMaxX() { return maxX; }

    public float getMaxY() { return maxY; }
}
