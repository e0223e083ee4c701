// Stand-in for the Samsung Pay SDK's CardInfo (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2.payment;

public class CardInfo {}
