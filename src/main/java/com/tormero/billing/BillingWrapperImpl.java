/*
 * Adapts the Play BillingClient to the BillingWrapper contract, translating this app's sku types
 * and response codes to and from the library's. Asynchronous library responses reach callers
 * through three pieces of shared state: a FIFO queue of purchase-history callbacks served by one
 * outstanding query, a map from purchase token to the callbacks waiting on that token's consume,
 * and a single in-flight PurchaseRequest that the purchases-updated listener resolves. teardown
 * clears all three and ends the connection, so library responses that arrive later find nothing to
 * deliver to.
 */
package com.tormero.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tormero.billing.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BillingWrapperImpl implements BillingWrapper {

  /**
   * Built once in the constructor together with the purchases-updated listener, which is the only
   * path by which purchase outcomes come back.
   */
  private BillingClient billingClient;
  /**
   * Set only by a successful setup, and cleared on disconnect or teardown; start reads it to avoid
   * reconnecting.
   */
  private boolean isServiceConnected = false;

  /*
   * Since callback for queryPurchases is handled asynchronously via a default callback.
   * We need to queue both the consume and purchase history callbacks on any thread in an object
   * reference scheme
   */
  private Queue<IABHelper.PurchaseHistoryCallback> purchaseHistoryCallbackQueue;
  /**
   * Keyed by purchase token. A key being present means a consume for that token is in flight, and
   * its list holds every caller waiting for that result.
   */
  private HashMap<String, LinkedList<IABHelper.ConsumeResultCallback>> consumeResultCallbackHashMap;
  /**
   * Only one purchase is tracked at a time: launching another flow replaces this, and the earlier
   * caller's callback is no longer reachable.
   */
  private PurchaseRequest currentPurchaseRequest;

  public BillingWrapperImpl(Context context) {
    Log.i(BillingWrapperImpl.class.getSimpleName(), "Creating Billing client.");
    billingClient = BillingClient.newBuilder(context)
        .setListener(new PurchasesUpdateListenerImpl())
        .build();
    purchaseHistoryCallbackQueue = new LinkedList<>();
    consumeResultCallbackHashMap = new HashMap<>();
  }

  @Override
  public void start(BillingConnectionCallback connectionCallback) {
    // if it is already connected.
    if (isServiceConnected) { //will return true as long as its connected or ready
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "Billing Service Connection already exists!");
      // With a live connection the callback fires synchronously and no new connection attempt is
      // made.
      connectionCallback.onConnectionEstablished();
      return;
    }
    Log.i(BillingWrapperImpl.class.getSimpleName(), "Starting Billing Service Connection setup.");
    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(int result) {
            Log.i(
                BillingWrapperImpl.class.getSimpleName(), "Setup finished. Response code: " + result
            );
            // Only OK counts as connected. Any other code reports onConnectionError and leaves the
            // flag false, so a later start tries again.
            if (result == BillingResponseCode.OK) {
              isServiceConnected = true;
              Log.i(BillingWrapperImpl.class.getSimpleName(), "Setup successful.");
              connectionCallback.onConnectionEstablished();
            } else {
              Log.i(BillingWrapperImpl.class.getSimpleName(),
                  "Setup NOT successful! Billing Library Response Code: " + result);
              connectionCallback.onConnectionError();
            }
          }

          @Override
          public void onBillingServiceDisconnected() {
            // Set flag so that a reconnection attempt could be made again.
            isServiceConnected = false;
          }
        }
    );
  }

  @Override
  public boolean isBillingAvailable() {
    // Reports the last state recorded by the connection callbacks, not a live check of the client.
    return isServiceConnected;
  }

  @Override
  public void getPurchaseHistory(
      @BillingConstants.IABSkuType String skuType,
      IABHelper.PurchaseHistoryCallback purchaseHistoryCallback
  ) {
    String playBillingSkuType = getPlayBillingSkuType(skuType);
    // The callback is queued before the size check. A size of 1 means no query is outstanding, so
    // one is started; a larger size means one is already pending. For example, A queues and starts
    // a query; B calls before the response, giving [A, B] with no new query; the single response
    // then serves A and then B.
    purchaseHistoryCallbackQueue.add(purchaseHistoryCallback);

    // default callback gets called asynchronously.
    // if a query is already pending then don't trigger another one, and wait for callback invocation.
    boolean isAlreadyQuerying = purchaseHistoryCallbackQueue.size() <= 1 ? false : true;
    if (!isAlreadyQuerying) {
      PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(
            @BillingResponseCode int responseCode,
            List<Purchase> purchasesHistoryList
        ) {
          Log.i(BillingWrapperImpl.class.getSimpleName(),
              "Querying purchases result code: " + responseCode + " res: "
                  + (purchasesHistoryList == null ? 0 : purchasesHistoryList.size())
          );

          // invoke callback while queue isn't empty.
          while (!purchaseHistoryCallbackQueue.isEmpty()) {
            // The queue is drained in FIFO order, and every waiting caller receives the same list
            // from this one response.
            IABHelper.PurchaseHistoryCallback callback = purchaseHistoryCallbackQueue.remove();
            // A non-OK code is only logged. The callback still receives purchasesHistoryList,
            // which the log line above allows to be null.
            if (responseCode != BillingResponseCode.OK) {
              Log.i(BillingWrapperImpl.class.getSimpleName(),
                  "Got an error response trying to query purchase history! Billing Library Response Code: "
                      + responseCode
              );
            }
            callback.onPurchaseHistoryResult(purchasesHistoryList);
          }
        }
      };

      billingClient.queryPurchaseHistoryAsync(playBillingSkuType, listener);
    }
  }

  @Override
  public List<Purchase> getCurrentPurchases(@BillingConstants.IABSkuType String skuType) {
    String playBillingSkuType = getPlayBillingSkuType(skuType);
    // A synchronous query whose result returns on the calling thread.
    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(playBillingSkuType);

    // An error code is only logged; the caller gets whatever list the result holds, with no
    // separate error signal.
    if (purchasesResult.getResponseCode() != BillingResponseCode.OK) {
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "Got an error response trying to query purchases! Billing Library Response Code: "
              + purchasesResult.getResponseCode());
    }

    return purchasesResult.getPurchasesList();
  }

  @Override
  public void completePurchase(String purchaseToken, IABHelper.ConsumeResultCallback callback) {

    // Tokens that are null, empty or only whitespace are rejected with OTHER_ERROR.
    if (purchaseToken == null || purchaseToken.trim().isEmpty()) {
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "Consume cannot be done for null or empty purchaseToken!");
      callback.onError(BillingConstants.OUBillingResponseCode.OTHER_ERROR);
      return;
    }

    if (callback == null) {
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "Cannot initiate \"consume\" because null callback provided!");
      return;
    }

    // if a consume corresponding to the same purchase token is already in progress then
    // don't initiate a separate "consume"; add this callback to the list so that it also
    // gets the response once the consume response is received.
    if (consumeResultCallbackHashMap.containsKey(purchaseToken)) {
      // Joins the consume already in flight. For example, if callers c1 and c2 both consume token
      // T, c1 creates [c1] and starts consumeAsync, c2 extends it to [c1, c2], and one response
      // serves both.
      consumeResultCallbackHashMap.get(purchaseToken).add(callback);
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "\"Consume\" not initiated as it is already in progress. Adding callback to "
              + "consumeResultCallbackHashMap so that it can be responded to once "
              + "\"Consume\" is completed.");
      return;
    }

    LinkedList<IABHelper.ConsumeResultCallback> linkedList = new LinkedList<>();
    linkedList.add(callback);
    // The entry is registered before consumeAsync is called, so the key already exists whenever
    // the response arrives.
    consumeResultCallbackHashMap.put(purchaseToken, linkedList);

    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(int responseCode, String token) {
        // Removing the entry, rather than just reading it, means a later completePurchase for the
        // same token starts a fresh consume instead of joining one that has finished.
        LinkedList<IABHelper.ConsumeResultCallback>
            callbackLinkedList =
            consumeResultCallbackHashMap.remove(token);
        // callbacks were dropped by teardown
        if (callbackLinkedList == null) {
          return;
        }
        // On OK, each waiting callback gets a ConsumeResult carrying SUCCESS and the token; on any
        // other code, each gets onError with the mapped code.
        for (IABHelper.ConsumeResultCallback consumeResultCallback : callbackLinkedList) {
          if (responseCode == BillingResponseCode.OK) {
            IABHelper.ConsumeResult consumeResult =
                new IABHelper.ConsumeResult(getOUResponseCode(responseCode), token);
            consumeResultCallback.onConsumeResult(consumeResult);
          } else {
            int ouResponseCode = getOUResponseCode(responseCode);
            Log.i(BillingWrapperImpl.class.getSimpleName(),
                "Error consuming purchase with token: " + token + ". OUBillingResponseCode: "
                    + ouResponseCode);
            consumeResultCallback.onError(ouResponseCode);
          }
        }
      }
    };

    billingClient.consumeAsync(purchaseToken, consumeResponseListener);
  }

  @Override
  public void launchBillingFlow(Activity activity,  String sku,
      @BillingConstants.IABSkuType String skuType, IABHelper.PurchaseResultCallback purchaseCallback,
      String oldSku, @BillingConstants.SubscriptionSwitchOption String subscriptionSwitchOptions) {
    String playBillingSkuType = getPlayBillingSkuType(skuType);

    // Recorded before launching so the purchases-updated listener can match the outcome to this
    // caller's sku.
    currentPurchaseRequest = new PurchaseRequest(sku, purchaseCallback);
    BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
    billingFlowParamsBuilder.setSku(sku)
        .setType(playBillingSkuType);

    // for subscription upgrade/downgrade.
    if (StringUtils.isNotEmpty(subscriptionSwitchOptions) &&
        !subscriptionSwitchOptions.equalsIgnoreCase(
            BillingConstants.SubscriptionSwitchOption.NONE
        )) {
      // Any non-empty option other than NONE, compared case-insensitively, is treated as a
      // subscription switch away from oldSku.
      billingFlowParamsBuilder.addOldSku(oldSku);
      // UPGRADE uses immediate, prorated replacement. Any other value, including DOWNGRADE or
      // unrecognized text, uses DEFERRED.
      if (subscriptionSwitchOptions.equalsIgnoreCase(
          BillingConstants.SubscriptionSwitchOption.UPGRADE)
          ) {
        // Replacement takes effect immediately, and the prorated price
        // for the rest of the period is charged.
        billingFlowParamsBuilder.setReplaceSkusProrationMode(
            BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
        );
      } else {
        // Replacement takes effect when the old plan expires, and the new
        // price will be charged at the same time.
        billingFlowParamsBuilder.setReplaceSkusProrationMode(
            BillingFlowParams.ProrationMode.DEFERRED
        );
      }
    }

    BillingFlowParams flowParams = billingFlowParamsBuilder.build();
    // This code only says whether the flow could be launched; the purchase outcome arrives later
    // through PurchasesUpdateListenerImpl.
    int responseCode = billingClient.launchBillingFlow(activity, flowParams);

    if (responseCode != BillingResponseCode.OK) {
      // On a failed launch the pending request is cleared and the caller is told at once, since no
      // purchases update will follow for it.
      currentPurchaseRequest = null;
      int ouResponseCode = getOUResponseCode(responseCode);
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "Error launching Billing Flow for " + sku + ". OUBillingResponseCode: "
              + ouResponseCode);
      purchaseCallback.onError(ouResponseCode);
    }
  }

  @Override
  public void teardown() {
    // Pending work is only logged here; it is discarded in the steps below.
    if (!purchaseHistoryCallbackQueue.isEmpty() || !consumeResultCallbackHashMap.isEmpty()
        || currentPurchaseRequest != null) {
      // If there are some in progress async requests going on, then we can ignore them since
      // this class is being torn down anyways.
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "In-progress requests to BillingLibrary being ignored as teardown has been requested.");
    }

    // After clearing, late responses do nothing: the history listener finds an empty queue, the
    // consume listener gets null from remove, and the purchase listener sees no current request.
    purchaseHistoryCallbackQueue.clear();
    consumeResultCallbackHashMap.clear();
    currentPurchaseRequest = null;

    // endConnection is called only when the client is ready. The flag is reset in any case, so the
    // next start builds a new connection.
    if (billingClient.isReady()) {
      billingClient.endConnection();
    }
    isServiceConnected = false;
  }

  private String getPlayBillingSkuType(String skuType) {
    // Only an exact IN_APP_PURCHASE maps to INAPP; any other value, including null, maps to SUBS.
    if (BillingConstants.IABSkuType.IN_APP_PURCHASE.equals(skuType)) {
      return BillingClient.SkuType.INAPP;
    } else { //for BillingConstants.IABSkuType.SUBSCRIPTION;
      return BillingClient.SkuType.SUBS;
    }
  }

  private int getOUResponseCode(@BillingResponseCode int responseCode) {
    int ouResponseCode;
    // Maps library codes to this app's codes. For example, SERVICE_UNAVAILABLE becomes
    // NETWORK_UNAVAILABLE (10), SERVICE_DISCONNECTED becomes PLAY_SERVICE_UNAVAILABLE (6), and any
    // unlisted code becomes OTHER_ERROR (5).
    switch (responseCode) {
      case BillingResponseCode.OK:
        ouResponseCode = BillingConstants.OUBillingResponseCode.SUCCESS;
        break;
      case BillingResponseCode.ITEM_ALREADY_OWNED:
        ouResponseCode = BillingConstants.OUBillingResponseCode.ALREADY_OWNED_BY_USER;
        break;
      case BillingResponseCode.USER_CANCELED:
        ouResponseCode = BillingConstants.OUBillingResponseCode.USER_CANCELED;
        break;
      case BillingResponseCode.BILLING_UNAVAILABLE:
        ouResponseCode = BillingConstants.OUBillingResponseCode.BILLING_UNAVAILABLE;
        break;
      //for unsupported feature
      case BillingResponseCode.FEATURE_NOT_SUPPORTED:
        ouResponseCode = BillingConstants.OUBillingResponseCode.FEATURE_NOT_SUPPORTED;
        break;
      case BillingResponseCode.SERVICE_UNAVAILABLE:
        ouResponseCode = BillingConstants.OUBillingResponseCode.NETWORK_UNAVAILABLE;
        break;
      case BillingResponseCode.ITEM_NOT_OWNED:
        ouResponseCode = BillingConstants.OUBillingResponseCode.ITEM_NOT_OWNED;
        break;
      case BillingResponseCode.SERVICE_DISCONNECTED:
        ouResponseCode = BillingConstants.OUBillingResponseCode.PLAY_SERVICE_UNAVAILABLE;
        break;
      default:
        ouResponseCode = BillingConstants.OUBillingResponseCode.OTHER_ERROR;
    }

    return ouResponseCode;
  }

  // holds the sku and callback of the purchase currently in progress.
  private class PurchaseRequest {
    String sku;
    IABHelper.PurchaseResultCallback callback;

    PurchaseRequest(String sku, IABHelper.PurchaseResultCallback callback) {
      this.sku = sku;
      this.callback = callback;
    }
  }

  /**
   * One listener receives every purchases update from the client, and resolves only the request
   * held in currentPurchaseRequest.
   */
  private class PurchasesUpdateListenerImpl implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(
        @BillingResponseCode int responseCode,
        List<Purchase> purchases
    ) {
      Log.i(BillingWrapperImpl.class.getSimpleName(),
          "PurchaseUpdateListener, on purchase updated response code: " + responseCode);

      // Updates that arrive with no request in flight, such as after teardown or after the request
      // was resolved, are dropped.
      if (currentPurchaseRequest == null) {
        // do nothing as there isn't a callback that can be invoked
        return;
      }

      // special case for downgrade, invoke callback success if responseCode is OK
      if (purchases == null) {
        // A null purchase list is handled as a subscription downgrade. OK reports
        // onDowngradeResult; any other code reports the mapped error and clears the request.
        if (responseCode == BillingResponseCode.OK) {
          Log.i(BillingWrapperImpl.class.getSimpleName(),"Purchase successful on Google Play! "
              + "Downgrade worked");
          currentPurchaseRequest.callback.onDowngradeResult();
        } else {
          // invoke callback with error.
          int ouResponseCode = getOUResponseCode(responseCode);
          Log.i(BillingWrapperImpl.class.getSimpleName(),"Purchase failed with "
              + "OUBillingResponseCode: " + ouResponseCode + "!");
          currentPurchaseRequest.callback.onError(ouResponseCode);
          currentPurchaseRequest = null;
        }
        return;
      }

      for (Purchase purchase : purchases) {
        // Purchases are matched by sku; purchases for other skus are ignored. If none match, the
        // request stays pending.
        if (currentPurchaseRequest.sku.equals(purchase.getSku())) {
          IABHelper.PurchaseResultCallback purchaseCallback = currentPurchaseRequest.callback;
          if (responseCode == BillingResponseCode.OK) {
            Log.i(BillingWrapperImpl.class.getSimpleName(),"Purchase successful on Google "
                + "Play!");
            IABHelper.PurchaseResult
                purchaseResult =
                new IABHelper.PurchaseResult(getOUResponseCode(responseCode), purchase);
            purchaseCallback.onPurchaseResult(purchaseResult);
          } else {
            int ouResponseCode = getOUResponseCode(responseCode);
            Log.i(BillingWrapperImpl.class.getSimpleName(),"Error purchasing " + purchase.getSku()
                + ". OUBillingResponseCode " + ouResponseCode);
            purchaseCallback.onError(ouResponseCode);
          }
          // The first matching purchase resolves and clears the request, and the loop stops, so
          // the callback is invoked at most once per update.
          currentPurchaseRequest = null;
          break;
        }
      }
    }
  }
}
