/*
 * Adapts the public TestingImageReader to the scanner's TestingImageReaderInternal by forwarding
 * each nextImage call to the wrapped reader.
 */
package com.beldalio.cardverify;

import android.graphics.Bitmap;

import com.beldalio.cardscan.base.TestingImageReaderInternal;

/**
 * Bridges a TestingImageReader to the TestingImageReaderInternal used by the scanner.
 */
class TestingImageBridge implements TestingImageReaderInternal {
    private TestingImageReader testingImageReader = null;

    TestingImageBridge(TestingImageReader testingImageReader) {
        super();
        this.testingImageReader = testingImageReader;
    }

    @Override
    public Bitmap nextImage() {
        return testingImageReader.nextImage();
    }
}
