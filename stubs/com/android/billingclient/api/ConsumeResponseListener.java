// Stand-in for Google Play Billing's ConsumeResponseListener (1.x call form, int codes).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
  void onConsumeResponse(int responseCode, String purchaseToken);
}
