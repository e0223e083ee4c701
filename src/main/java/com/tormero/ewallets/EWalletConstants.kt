/*
 * Shared rejection codes, the cancel message and the JavaScript event names that both wallet
 * bridge modules use.
 */
package com.tormero.ewallets

object EWalletConstants {
    const val CANCEL_ERROR = "cancelled"
    const val GOOGLE_PAY_CODE = "GOOGLE_PAY"
    const val GOOGLEPAY_EVENT_NAME = "OUP-GOOGLE-PAY-STATE-UPDATE"
    const val SAMSUNG_PAY_CODE = "SAMSUNG_PAY"
    const val SAMSUNG_EVENT_NAME = "OUP-SAMSUNG-PAY-STATE-UPDATE"
}
