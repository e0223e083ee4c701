// Stand-in for the Samsung Pay SDK's SpaySdk (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
  public enum ServiceType { INAPP_PAYMENT }

  public enum Brand { VISA, MASTERCARD, AMERICANEXPRESS, DISCOVER }
}
