// Stand-in for the scanning library's CardNetwork (com.beldalio.cardscan.base is not served): the card networks the card-verify SDK names.
package com.beldalio.cardscan.base;

public enum CardNetwork {
    AMEX, DISCOVER, MASTERCARD, VISA, UNKNOWN
}
