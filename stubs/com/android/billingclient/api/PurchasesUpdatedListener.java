// Stand-in for Google Play Billing's PurchasesUpdatedListener (1.x call form, int codes).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
  void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
