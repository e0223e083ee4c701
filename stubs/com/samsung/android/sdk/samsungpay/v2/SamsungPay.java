// Stand-in for the Samsung Pay SDK's SamsungPay (not served to this build): only the members this app calls.
// It answers unpaid: Samsung Pay is not supported on this device. Only test code sets another status.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

public class SamsungPay {
  /** Test code only: 0 not supported, 1 not ready (for errorReason), 2 ready. */
  public static int status;
  /** Test code only: why Samsung Pay is not ready (status 1). */
  public static int errorReason;

  public SamsungPay(Context context, PartnerInfo partnerInfo) {}

  public void getSamsungPayStatus(StatusListener listener) {
    Bundle data = new Bundle();
    data.putInt("errorReason", errorReason);
    listener.onSuccess(status, data);
  }

  /** Would open the Samsung Pay app to finish its setup; there is none here. */
  public void activateSamsungPay() {}

  /** Would open the Samsung Pay app's update page; there is none here. */
  public void goToUpdatePage() {}
}
