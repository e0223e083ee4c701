/*
 * Holds the key strings that the providers and the native module use to read values out of the
 * maps passed from JavaScript, plus the fixed US country and dollar currency codes.
 */
package com.tormero.stripe

object StripeConstants {
    const val STRIPE_CARD_NUMBER = "number"
    const val STRIPE_CARD_CVC = "cvc"
    const val STRIPE_CARD_EXP_MONTH = "exp_month"
    const val STRIPE_CARD_EXP_YEAR = "exp_year"
    const val STRIPE_CARD_POSTAL_CODE = "address_zip"
    const val STRIPE_CARD_NAME = "name"
    const val STRIPE_BANK_ACCOUNT_NUMBER = "account_number"
    const val STRIPE_BANK_ROUTING_NUMBER = "routing_number"
    const val STRIPE_LAST_4_SSN = "ssn_last_4"
    const val STRIPE_FULL_SSN = "id_number"
    /**
     * Date of birth arrives as a nested map whose entries use the day, month and year keys below.
     */
    const val STRIPE_DOB = "dob"
    const val STRIPE_DOB_DAY = "day"
    const val STRIPE_DOB_MONTH = "month"
    const val STRIPE_DOB_YEAR = "year"
    const val STRIPE_ADDRESS = "address"
    const val STRIPE_ADDRESS_LINE_1 = "line1"
    const val STRIPE_ADDRESS_LINE_2 = "line2"
    const val STRIPE_ADDRESS_CITY = "city"
    const val STRIPE_ADDRESS_STATE = "state"
    const val STRIPE_ADDRESS_POSTAL_CODE = "postal_code"
    const val STRIPE_FIRST_NAME = "first_name"
    const val STRIPE_LAST_NAME = "last_name"
    const val US_COUNTRY_CODE = "US"
    const val US_DOLLARS_CURRENCY_CODE = "usd"
}
