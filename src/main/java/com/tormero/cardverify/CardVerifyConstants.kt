/*
 * Map keys, result strings and the integer card network codes that CardVerifyNativeModule turns
 * into CardNetwork values.
 */
package com.tormero.cardverify

object CardVerifyConstants {
    const val LAST_4 = "lastFour"
    const val EXPIRATION_MONTH = "expirationMonth"
    const val EXPIRATION_YEAR = "expirationYear"
    const val DIFFERENT_CARD = "different_card"
    const val ENCRYPTED_PAYLOAD = "encrypted_payload"

    const val AMEX = 0
    const val DISCOVER = 1
    const val MASTERCARD = 2
    const val VISA = 3
}
