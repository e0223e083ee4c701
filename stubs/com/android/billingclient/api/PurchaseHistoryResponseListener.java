// Stand-in for Google Play Billing's PurchaseHistoryResponseListener (1.x call form, int codes).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
  void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases);
}
