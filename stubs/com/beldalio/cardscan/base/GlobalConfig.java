// Stand-in for the scanning library's GlobalConfig (com.beldalio.cardscan.base is not served).
package com.beldalio.cardscan.base;

public class GlobalConfig {
    public static boolean PRINT_TIMING = false;
}
