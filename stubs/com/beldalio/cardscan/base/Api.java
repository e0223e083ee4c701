// Stand-in for the scanning library's Api settings (com.beldalio.cardscan.base is not served).
package com.beldalio.cardscan.base;

public class Api {
    public static String apiKey = null;
}
