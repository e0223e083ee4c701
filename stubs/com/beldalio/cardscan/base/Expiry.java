// Stand-in for the scanning library's Expiry (com.beldalio.cardscan.base is not served): an expiry date read from a card.
package com.beldalio.cardscan.base;

public class Expiry {
    public final int month;
    public final int year;

    public Expiry(int month, int year) {
        this.month = month;
        this.year = year;
    }
}
