// Stand-in for Google Play Billing's BillingClient (1.x call forms): there is no Play Store here, so it answers unpaid. It connects, knows only the purchases that test code put in `owned`, and a purchase flow ends cancelled unless test code set `paidNextFlow`.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
  /** Test code only: the store's purchases by sku type, bought and not consumed. */
  public static final Map<String, List<Purchase>> owned = new HashMap<>();
  /** Test code only: the next purchase flow of this purchase's sku ends paid with it. */
  public static Purchase paidNextFlow;

  private final PurchasesUpdatedListener listener;
  private boolean ready;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    ready = true;
    stateListener.onBillingSetupFinished(BillingResponseCode.OK);
  }

  public boolean isReady() {
    return ready;
  }

  public void endConnection() {
    ready = false;
  }

  public Purchase.PurchasesResult queryPurchases(String skuType) {
    if (!ready) {
      return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
    }
    return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(ownedOf(skuType)));
  }

  public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
    historyListener.onPurchaseHistoryResponse(ready ? BillingResponseCode.OK
        : BillingResponseCode.SERVICE_DISCONNECTED, new ArrayList<>(ownedOf(skuType)));
  }

  /** Consumes an owned in-app purchase by its token. */
  public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
    Iterator<Purchase> it = ownedOf(SkuType.INAPP).iterator();
    int code = BillingResponseCode.ITEM_NOT_OWNED;
    while (it.hasNext()) {
      if (purchaseToken.equals(it.next().getPurchaseToken())) {
        it.remove();
        code = BillingResponseCode.OK;
      }
    }
    consumeListener.onConsumeResponse(code, purchaseToken);
  }

  public int launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!ready) {
      return BillingResponseCode.SERVICE_DISCONNECTED;
    }
    List<Purchase> ofType = ownedOf(params.getSkuType());
    for (Purchase purchase : ofType) {
      if (purchase.getSku().equals(params.getSku())) {
        return BillingResponseCode.ITEM_ALREADY_OWNED;
      }
    }
    Purchase paid = paidNextFlow;
    if (paid != null && paid.getSku().equals(params.getSku())) {
      paidNextFlow = null;
      ofType.add(paid);
      List<Purchase> purchases = new ArrayList<>();
      purchases.add(paid);
      listener.onPurchasesUpdated(BillingResponseCode.OK, purchases);
    } else {
      listener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null);
    }
    return BillingResponseCode.OK;
  }

  private static List<Purchase> ownedOf(String skuType) {
    List<Purchase> list = owned.get(skuType);
    if (list == null) {
      list = new ArrayList<>();
      owned.put(skuType, list);
    }
    return list;
  }

  public static class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public @interface SkuType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  public @interface BillingResponseCode {
    int SERVICE_DISCONNECTED = -1;
    int FEATURE_NOT_SUPPORTED = -2;
    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }
}
