package com.tormero.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Results of the async calls arrive only through the supplied callbacks. Pending callbacks are
 * dropped on teardown.
 */
public interface BillingWrapper {
  /**
   * Starts the connection via library BillingClient object
   */
  void start(BillingConnectionCallback connectionCallback);

  /**
   * Checks if BillingLibrary client is ready to query purchases
   */
  boolean isBillingAvailable();

  /**
   * Initiates query of the purchase history from Google Play.
   */
  void getPurchaseHistory(
      @BillingConstants.IABSkuType String skuType,
      IABHelper.PurchaseHistoryCallback purchaseHistoryCallback
  );

  /**
   * Convenience method to retrieve active purchases from Google Play for the classes
   * using this wrapper instead
   */
  List<Purchase> getCurrentPurchases(@BillingConstants.IABSkuType String skuType);

  /**
   * This triggers consumption of the consumable purchase token.
   */
  void completePurchase(String purchaseToken, IABHelper.ConsumeResultCallback callback);

  /**
   * oldSku is used only when subscriptionSwitchOption is non-empty and not NONE. Failures,
   * including a failed launch, arrive via callback.onError.
   */
  void launchBillingFlow(
      Activity activity, String sku, @BillingConstants.IABSkuType String skuType,
      IABHelper.PurchaseResultCallback callback, String oldSku,
      @BillingConstants.SubscriptionSwitchOption String subscriptionSwitchOption
  );

  /**
   * Ends the connection and discards callbacks still waiting. Call start again before further use.
   */
  void teardown();


  /**
   * Connection Callback Object
   */
  public abstract class BillingConnectionCallback {

    // triggered when connection is established without error
    protected abstract void onConnectionEstablished();

    // triggered if there is an error during connection initiation
    protected abstract void onConnectionError();
  }
}
