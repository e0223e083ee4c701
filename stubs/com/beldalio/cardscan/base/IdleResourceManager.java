// Stand-in for the scanning library's IdleResourceManager (com.beldalio.cardscan.base is not served): the idling resource that is busy while a scan's result is made.
package com.beldalio.cardscan.base;

import androidx.test.espresso.idling.CountingIdlingResource;

public class IdleResourceManager {
    private static CountingIdlingResource scanningIdleResource;

    public static synchronized CountingIdlingResource getScanningIdleResource() {
        if (scanningIdleResource == null) {
            scanningIdleResource = new CountingIdlingResource("Scanning");
        }
        return scanningIdleResource;
    }
}
