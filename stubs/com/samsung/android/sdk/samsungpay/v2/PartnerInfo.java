// Stand-in for the Samsung Pay SDK's PartnerInfo (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
  public PartnerInfo(String serviceId, Bundle data) {}
}
