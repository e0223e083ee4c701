/*
 * Runs Play billing purchases for consumable in-app items and for subscriptions, and tracks each
 * purchase through a state string on its repository record. A record starts as "unPurchased"
 * before the flow, becomes "unConsumed" after an in-app buy and "unActivated" after consumption or
 * a subscription buy, and is deleted once backend activation succeeds or fails with a do-not-retry
 * code. Both purchase methods pass through one readiness gate, store a provisional record, launch
 * the billing flow and then chain completePurchase into acquireProduct. initialize must run first;
 * its connection callback calls retryFailedPurchases, which resyncs local records with the store
 * and replays pending consumption and activation. Results reach callers through IABResultCallback,
 * which forwards them to an IABResultHandler only while it is registered.
 */
package com.tormero.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.tormero.billing.database.iab.IABRepository;
import com.tormero.billing.datatype.IABData;
import com.tormero.billing.datatype.OUProductData;
import com.tormero.billing.dto.PromotedProductActivationPayload;
import com.tormero.billing.dto.PurchasePayload;
import com.tormero.billing.support.PlayServicesHelper;
import com.tormero.billing.utils.StringUtils;

import java.util.List;

import org.json.JSONException;

/**
 * Helper class that drives in app purchases and subscriptions through the
 * {@link BillingWrapper} api and keeps the local {@link IABRepository} records in sync.
 */
public class IABHelper {

    /**
     * Backend error codes ending in this suffix, in any letter case, mark an activation as not
     * worth retrying; see isUnrecoverableError.
     */
    private static final String DO_NOT_RETRY_ERROR_CODE_SUFFIX = "dnr";

    private BillingWrapper billingWrapper;
    /**
     * Backend module that performs the activation through acquirePurchase; it is also handed to
     * every IABResultCallback built here.
     */
    private IABNativeModule itemPromoService;
    /**
     * Captured once in the constructor and never refreshed, so this instance does not see a later
     * change in Play Services status.
     */
    private boolean playServicesAreAvailable;
    /**
     * Local store of IABData records, looked up by sku with or without an item id; the purchase
     * state on each record drives every sync and retry pass.
     */
    private IABRepository dataProvider;

    /**
     * Value pair handed to PurchaseResultCallback.onPurchaseResult: the billing response code and
     * the resulting Purchase.
     */
    public static class PurchaseResult {
        private int responseCode;
        private Purchase purchase;

        public PurchaseResult(int responseCode, Purchase purchase) {
            this.responseCode = responseCode;
            this.purchase = purchase;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public Purchase getPurchase() {
            return purchase;
        }
    }

    /**
     * Play Services are checked only here; initialize must still be called to open the billing
     * connection and start the first retry pass.
     */
    public IABHelper(PlayServicesHelper playServicesHelper, IABRepository dataProvider, IABNativeModule itemPromoService, BillingWrapper billingWrapper) {
        this.itemPromoService = itemPromoService;
        // 0 means Play Services are available
        this.playServicesAreAvailable = playServicesHelper.isGooglePlayServicesAvailable() == 0;
        this.dataProvider = dataProvider;
        this.billingWrapper = billingWrapper;
    }

    /**
     * Opens the billing connection, and on success runs retryFailedPurchases(false), which
     * reconciles in-app records but skips the subscription pass. A failed connection is only
     * logged; the purchase methods try to start the connection again on their own.
     */
    public void initialize() {
        billingWrapper.start(new BillingWrapper.BillingConnectionCallback() {
            @Override
            protected void onConnectionEstablished() {
                Log.i(IABHelper.class.getSimpleName(), "success establishing billing connection");
                retryFailedPurchases(false);
            }

            @Override
            protected void onConnectionError() {
                Log.i(IABHelper.class.getSimpleName(), "failure establishing billing connection!");
            }
        });
    }

    /**
     * True only when the billing connection is up and Play Services were available at
     * construction; hasSubscriptionPurchases depends on it.
     */
    public boolean isIABAvailable() {
        return billingWrapper.isBillingAvailable() && playServicesAreAvailable;
    }

    /**
     * Checks the connection alone because ensurePurchaseReadinessAndSetup tests the Play Services
     * flag before it gets here.
     */
    private boolean isBillingReady() {
        return billingWrapper.isBillingAvailable();
    }

    /**
     * Returns false without querying when IAB is unavailable; otherwise true when the store
     * reports at least one current subscription, with a null list counted as none.
     */
    public boolean hasSubscriptionPurchases() {
        if (!isIABAvailable()) {
            return false;
        }
        List<Purchase> subscriptions = billingWrapper.getCurrentPurchases("subscription");
        return subscriptions != null && !subscriptions.isEmpty();
    }


    /**
     * A missing record counts as "unPurchased", so a sku and item pair never seen before can be
     * bought.
     */
    private String getPurchaseStateForSkuItemCombo(String sku, Long itemId) {
        IABData data = this.dataProvider.getEntry(sku, itemId);
        return (data == null ? "unPurchased" : data.getPurchaseState());
    }

    private String getPurchaseStateForSku(String sku) {
        IABData data = this.dataProvider.getEntry(sku);
        return (data == null ? "unPurchased" : data.getPurchaseState());
    }

    /**
     * Only "unPurchased" or a missing record can be bought; "unConsumed" and "unActivated" mean a
     * purchase is still in progress and both block a new attempt. Example: after a successful
     * in-app buy the record sits in "unConsumed", so a second tap is rejected with error 3.
     */
    public boolean isPurchaseAvailable(String sku, Long itemId) {
        return "unPurchased".equals(getPurchaseStateForSkuItemCombo(sku, itemId));
    }

    /**
     * Same check keyed by sku alone, without an item id.
     */
    public boolean isPurchaseAvailable(String sku) {
        return "unPurchased".equals(getPurchaseStateForSku(sku));
    }

    /**
     * Gate shared by both purchase methods, checked in order: missing Play Services reports error
     * 6, a record that is not purchasable reports error 3, a closed connection is started with the
     * given callback, and an open one calls onConnectionEstablished directly. In every case the
     * purchase itself continues only inside that callback.
     */
    private void ensurePurchaseReadinessAndSetup(String purchaseType, OUProductData ouProductData,
            IABResultCallback iabResultCallback, BillingWrapper.BillingConnectionCallback billingConnectionCallback) {
        if (!playServicesAreAvailable) {
            iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                    new IABHelper.PurchaseFailureInfo(
                            6,
                            getTitleForError(6),
                            getMessageForError(6, null)), ouProductData, purchaseType);
            Log.i(IABHelper.class.getSimpleName(), "Purchase cannot be attempted as Play Services are not available!");

        } else if (!isPurchaseAvailable(ouProductData.getSku(), ouProductData.getItemId())) {
            iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                    new IABHelper.PurchaseFailureInfo(
                            3,
                            getTitleForError(3),
                            getMessageForError(3, null)), ouProductData, purchaseType);
            Log.i(IABHelper.class.getSimpleName(), "Cannot be purchased as it is already owned by the user!");

        } else if (!isBillingReady()) {
            // The purchase goes on from onConnectionEstablished once the connection opens, or the
            // caller's onConnectionError reports error 1.
            billingWrapper.start(billingConnectionCallback);

        } else {
            billingConnectionCallback.onConnectionEstablished();
        }

    }

    /* ------ Public Interfaces and methods for acquiring an IAP purchase ---*/
    /**
     * This method starts the Google IAB purchase flow. Upon success of purchase,
     * the IAB library will attempt to consume and acquire the item client side
     * and then attempt "activation" of the item backend side.
     * <p>
     * The result of this flow will be a {@link IABHelper.IABResultCallback} callback of type
     * NonUIResult for { @link IABHelper.IABResultCallback#handleAcquireFailure(ActivationFailureInfo, IABData) }
     * or { @link IABHelper.IABResultCallback#handleNonUIBlockingPurchaseFlowSuccess(IABData) }
     * that will need to be filtered by the target {code sku} and {code itemId}
     */
    public void attemptPurchaseWithConsume(final Activity activity, final OUProductData ouProductData, final IABResultCallback
            iabResultCallback) {
        // Used only to tag failure reports from the gate and from the flow callbacks.
        final String purchaseType = "inAppPurchase";
        ensurePurchaseReadinessAndSetup(purchaseType, ouProductData, iabResultCallback, new BillingWrapper.BillingConnectionCallback() {
            @Override
            protected void onConnectionEstablished() {

                // The provisional consumable record is saved as "unPurchased" before launch, so
                // that a purchase finishing in the background can still be matched by sku in
                // syncLocalAndExternalInAppPurchaseRecords.
                final IABData iabData = createIABDataForPurchaseResult(ouProductData,
                        "unPurchased", "inAppPurchase", ouProductData.getSku(), true, false);

                dataProvider.putEntry(iabData);

                // The two trailing nulls fill the old sku and switch option slots, which only the
                // subscription flow fills.
                billingWrapper.launchBillingFlow(activity, ouProductData.getSku(), "inAppPurchase", new PurchaseResultCallback() {
                    @Override
                    public void onPurchaseResult(PurchaseResult purchaseResult) {
                        // A new purchase takes the same path as a taken-over owned purchase, so
                        // both end up in "unConsumed".
                        handlePurchaseSuccess(purchaseResult.purchase);
                    }

                    @Override
                    public void onDowngradeResult() {
                    }

                    @Override
                    public void onError(int errorCode) {
                        // For error code 3 (already owned), an existing purchase of the same sku is
                        // taken over and consumed instead of reporting a failure. If none matches,
                        // the record is kept and the failure is still reported.
                        if (3 == errorCode) {
                            // Look for the existing purchase of this sku and consume it again
                            List<Purchase> purchases = billingWrapper.getCurrentPurchases("inAppPurchase");
                            // A blank sku or a null purchase list skips the search entirely.
                            if (StringUtils.isNotEmpty(ouProductData.getSku()) && purchases != null) {
                                for (Purchase p : purchases) {
                                    if (ouProductData.getSku().equals(p.getSku())) {
                                        handlePurchaseSuccess(p);
                                        // Returning here suppresses the failure report, because
                                        // the owned purchase is now being completed.
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Any other error drops the provisional record, so the sku can be
                            // bought again.
                            dataProvider.removeEntry(iabData);
                        }

                        iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                                new PurchaseFailureInfo(errorCode,
                                        getTitleForError(errorCode),
                                        getMessageForError(errorCode, null)), ouProductData, purchaseType);
                    }

                    // Attaches the Play purchase and stores the record as "unConsumed" before
                    // consuming. If the app stops before consumption, retryFailedPurchases finds
                    // the record, and the user-initiated flag is set for activation.
                    private void handlePurchaseSuccess(Purchase purchase) {
                        iabData.setPurchaseState("unConsumed");
                        iabData.withPurchase(purchase);
                        dataProvider.putEntry(iabData);
                        completePurchase(iabData, iabResultCallback, true);
                    }
                }, null, null);
            }

            @Override
            protected void onConnectionError() {
                // Error 1 yields the Play Store login title and message.
                iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                        new IABHelper.PurchaseFailureInfo(
                                1,
                                getTitleForError(1),
                                getMessageForError(1, null)), ouProductData, purchaseType);
            }
        });
    }

    /**
     * This method starts the Google IAB subscription purchase flow. Upon success of purchase,
     * the IAB library will attempt a "activation" of the item backend side.
     * <p>
     * The result of this flow will be a {@link IABHelper.IABResultCallback} callback of type
     * NonUIResult for { @link IABHelper.IABResultCallback#handleAcquireFailure(ActivationFailureInfo, IABData) }
     * or { @link IABHelper.IABResultCallback#handleNonUIBlockingPurchaseFlowSuccess(IABData) }
     * that will need to be filtered by the target {code sku} and {code itemId}
     */
    public void attemptPurchaseSubscription(final Activity activity, final OUProductData ouProductData, final String optionalOldSku, final String
            subscriptionSwitchOption, final boolean isFreeTrialAvailable, final IABResultCallback iabResultCallback) {
        final String purchaseType = "subscription";
        ensurePurchaseReadinessAndSetup(purchaseType, ouProductData, iabResultCallback, new BillingWrapper.BillingConnectionCallback() {
            @Override
            protected void onConnectionEstablished() {
                // Subscriptions are recorded as non-consumable, so the sync pass would move a
                // matching record to "unActivated" rather than "unConsumed".
                final IABData iabData = createIABDataForPurchaseResult(ouProductData, "unPurchased",
                        "subscription", ouProductData.getSku(), false, isFreeTrialAvailable);

                dataProvider.putEntry(iabData);

                billingWrapper.launchBillingFlow(activity, ouProductData.getSku(), "subscription", new PurchaseResultCallback() {
                    @Override
                    public void onDowngradeResult() {
                        // A plan change reports success right away and deletes the provisional
                        // record without any backend activation; the success callback runs before
                        // the removal.
                        Log.i(IABHelper.class.getSimpleName(), "IAP downgrade purchase successful!");
                        iabResultCallback.handleNonUIBlockingPurchaseFlowSuccess(iabData);
                        dataProvider.removeEntry(iabData);
                    }

                    @Override
                    public void onPurchaseResult(PurchaseResult purchaseResult) {
                        // Subscriptions skip consumption: the record goes straight to
                        // "unActivated" with the purchase attached, and then activation runs.
                        iabData.setPurchaseState("unActivated");
                        dataProvider.putEntry(iabData.withPurchase(purchaseResult.purchase));
                        Log.i(IABHelper.class.getSimpleName(), "Subscription purchase successful!");
                        acquireProduct(iabData, iabResultCallback, true);
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Every subscription error drops the provisional record; unlike the in-app
                        // flow, there is no already-owned takeover.
                        dataProvider.removeEntry(iabData);
                        iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                                new PurchaseFailureInfo(errorCode,
                                        getTitleForError(errorCode),
                                        getMessageForError(errorCode, null)), ouProductData, purchaseType);
                    }
                }, optionalOldSku, subscriptionSwitchOption);
            }

            @Override
            protected void onConnectionError() {
                iabResultCallback.handleUIBlockingPurchaseFlowFailure(
                        new IABHelper.PurchaseFailureInfo(
                                1,
                                getTitleForError(1),
                                getMessageForError(1, null)), ouProductData, purchaseType);
            }
        });
    }

    /* --------- Public methods to retry and resync failed in app purchases -------- */

    public void syncLocalAndExternalInAppPurchaseRecords() {
        /*
            Best effort sync of the local IAB records with the current in app purchases from Play Store:

            1) Drop the current purchases that are already stored locally as unconsumed.
            2) For every remaining purchase, update a matching unpurchased record, or store it as a lost purchase.
            3) Delete all remaining unpurchased in app records.
        */
        List<IABData> previousUnconsumedPurchases = dataProvider.getAllEntriesForPurchaseState
                ("unConsumed");
        // A null purchase list skips steps 1 and 2, but step 3 still runs.
        List<Purchase> newConsumablePurchases = billingWrapper.getCurrentPurchases
                ("inAppPurchase");

        // Step 1: Remove purchases that are already known locally
        if (previousUnconsumedPurchases != null && newConsumablePurchases != null) {
            for (IABData dbPurchase : previousUnconsumedPurchases) {
                // Matching relies on Purchase equality between the stored purchase and the
                // store's. A purchase already tracked as "unConsumed" is left to
                // retryFailedPurchases instead of being stored a second time.
                if (newConsumablePurchases.contains(dbPurchase.getPurchase())) {
                    newConsumablePurchases.remove(dbPurchase.getPurchase());
                }
            }
        }

        // Step 2: Store the remaining purchases
        if (newConsumablePurchases != null) {
            for (Purchase purchase : newConsumablePurchases) {
                // Only a record still in "unPurchased" is reused. Example: a provisional in-app
                // record for sku "A" whose flow finished in the background becomes "unConsumed"
                // and keeps its price and item id.
                IABData data = dataProvider.getEntryForSkuAndPurchaseState(
                        purchase.getSku(), "unPurchased");
                // consumable entries go back to unconsumed, the others to pending activation
                if (data != null) {
                    if (data.isConsumable()) {
                        data.setPurchaseState("unConsumed");
                    } else {
                        data.setPurchaseState("unActivated");
                    }

                    dataProvider.putEntry(data.withPurchase(purchase));
                } else {
                    // Without a provisional record, the purchase is stored as a new consumable
                    // in-app record with no price, product type or item id.
                    data = new IABData(
                            "unConsumed",
                            "inAppPurchase", null, null, null, purchase.getSku(), true, false).withPurchase(purchase);
                    dataProvider.putEntry(data);
                    Log.i(IABHelper.class.getSimpleName(), "Lost Purchase (" + data.getSku() + ") " +
                            "found!");
                }
            }
        }

        // Step 3: Delete in app entries that were never purchased
        List<IABData> historicalFailedAttempts = dataProvider.getAllEntriesForPurchaseState
                ("unPurchased");
        // Runs after step 2, so records that step 2 promoted are no longer "unPurchased";
        // subscription records in "unPurchased" are kept.
        for (IABData data : historicalFailedAttempts) {
            if ("inAppPurchase".equals(data.getPurchaseType())) {
                dataProvider.removeEntry(data);
            }
        }
    }

    /**
     * Retry any {@link IABData} entries that may still be residing there. This should be called
     * once on start up and anytime in the app it is useful to attempt reconciliation of in app records
     */
    public void retryFailedPurchases(boolean querySubscriptionHistory) {
        Log.i(IABHelper.class.getSimpleName(), "Retry requested for new IABHelper");

        // Syncs first, so lost or background-finished purchases are already in "unConsumed" or
        // "unActivated" when the two lists below are read.
        syncLocalAndExternalInAppPurchaseRecords();

        // Retry pending consumption and activation of in app purchases
        List<IABData> retryablePurchaseTasks = dataProvider.getAllEntriesForPurchaseState(
                "unConsumed");
        // Both lists are read before any retry starts, so a record that completePurchase moves to
        // "unActivated" is not picked up again in this pass; completePurchase activates it itself.
        List<IABData> acquireableProducts = dataProvider.getAllEntriesForPurchaseState(
                "unActivated");

        if (retryablePurchaseTasks != null) {
            for (final IABData iabData : retryablePurchaseTasks) {
                if (iabData.getPurchase() != null) {
                    Log.i(IABHelper.class.getSimpleName(), "attempting consume and activate retry for pending purchase with " +
                            "sku=" + iabData.getSku() +
                            " and itemId=" + iabData.getItemId() + " (may be null)");

                    // Retries use a RetryResultHandler, so their outcomes change only the stored
                    // records; the user-initiated flag is false.
                    completePurchase(iabData, createIABResultCallback(new RetryResultHandler()), false);

                } else {
                    // this should never happen
                    Log.i(IABHelper.class.getSimpleName(), "invalid iabData state. to be in the unconsumed state an " +
                            "iabdata must contain a purchase object");
                    // A record without a purchase can't be consumed, so it is deleted instead of
                    // being retried on every pass.
                    dataProvider.removeEntry(iabData);
                }
            }
        }

        if (acquireableProducts != null) {
            for (IABData iabData : acquireableProducts) {
                if (iabData.getPurchase() != null) {
                    Log.i(IABHelper.class.getSimpleName(), "attempting activate retry for pending purchase with " +
                            "sku=" + iabData.getSku()
                            + " and itemId=" + iabData.getItemId() + " (may be null)");

                    // An activation failure without a do-not-retry code leaves the record in place
                    // for the next pass.
                    acquireProduct(iabData, createIABResultCallback(new RetryResultHandler()), false);


                } else {
                    // this should never happen
                    Log.i(IABHelper.class.getSimpleName(), "invalid iabData state. to be in the unactivated state an iabdata must contain a purchase object");
                    dataProvider.removeEntry(iabData);
                }
            }
        }

        // Runs only on request; initialize passes false, so this pass is skipped when the
        // connection opens at startup.
        if (querySubscriptionHistory) {
            Log.i(IABHelper.class.getSimpleName(), "Ready to querying most recent subscription history");
            // Reconciliation for subscriptions: try to activate every current subscription purchase
            List<Purchase> subscriptions = billingWrapper.getCurrentPurchases("subscription");
            if (subscriptions != null && subscriptions.size() > 0) {

                for (Purchase subscriptionPurchase : subscriptions) {
                    // Every current subscription is sent for activation on each such call. A
                    // leftover "unPurchased" record for the sku is reused with its item id and
                    // price; otherwise a bare "unActivated" record is built.
                    IABData iabData = dataProvider.getEntryForSkuAndPurchaseState(
                            subscriptionPurchase.getSku(), "unPurchased");
                    if (iabData == null) {
                        iabData = createIABDataForPurchaseResult(
                                null, "unActivated", "subscription",
                                subscriptionPurchase.getSku(), false, false);
                    }
                    iabData = iabData.withPurchase(subscriptionPurchase);

                    Log.i(IABHelper.class.getSimpleName(), "attempting acquiring subscription purchase sku from " +
                            "Google Play Service" + iabData
                            .getSku() + " and itemId=" + iabData.getItemId() + " (may be null)");
                    acquireProduct(iabData, createIABResultCallback(new RetryResultHandler()), false);
                }
            }
        }
    }

    /**
     * After a purchase has completed and is pending consumption on the Google side,
     * consume it and then trigger the activation of the item.
     */
    public void completePurchase(final IABData iabData, final IABResultCallback
            iabResultCallback, final boolean isUserInitiatedPromotion) {

        // Consumes by the stored purchase token. On success the record is saved as "unActivated"
        // before activation, so an interrupted activation is picked up by the next retry pass.
        billingWrapper.completePurchase(iabData.getPurchaseToken(), new ConsumeResultCallback() {
            @Override
            public void onConsumeResult(ConsumeResult consumeResult) {
                // A null callback is allowed at every step; the stored record is still updated.
                if (null != iabResultCallback) {
                    iabResultCallback.handleConsumeSuccess(iabData);
                }
                Log.i(IABHelper.class.getSimpleName(), "successfully consumed for sku = " + iabData.getSku());
                iabData.setPurchaseState("unActivated");
                dataProvider.putEntry(iabData);
                acquireProduct(iabData, iabResultCallback, isUserInitiatedPromotion);
            }

            @Override
            public void onError(int errorCode) {
                // Error 9 is handled like a successful consume and goes straight on to activation.
                if (9 == errorCode) {
                    // continue straight to activation
                    iabData.setPurchaseState("unActivated");
                    dataProvider.putEntry(iabData);
                    acquireProduct(iabData, iabResultCallback, isUserInitiatedPromotion);
                } else {
                    // Other consume errors leave the record in "unConsumed" for
                    // retryFailedPurchases, and the failure reaches the handler as a non-UI
                    // failure.
                    if (null != iabResultCallback) {

                        iabResultCallback.handleConsumeFailure(
                                new ActivationFailureInfo(
                                        errorCode,
                                        getMessageForError(errorCode, null),
                                        iabData.getOuErrorCode()), iabData);
                    }
                }
            }
        });
    }


    /**
     * Triggers the run purchase acquire request with the iabData
     */
    public void acquireProduct(final IABData data, final IABResultCallback iabResultCallback,
                        final boolean isUserInitiatedPromotion) {
        try {

            // Rebuilds the Purchase from the stored JSON and signature; if that throws
            // JSONException, activation is skipped and error 5 is reported without touching the
            // record.
            Purchase purchase = new Purchase(data.getPurchaseJson(), data.getSignature());
            PurchasePayload purchasePayload = new PurchasePayload(data.getPriceToDisplay(), purchase);
            PromotedProductActivationPayload
                    promoPayload = new PromotedProductActivationPayload(data.getItemId(), data
                    .getPromoType(), purchasePayload, isUserInitiatedPromotion);

            // The activation result decides what happens to the record: success deletes it, a
            // do-not-retry code deletes it and is reported as success, and any other non-null code
            // is saved on it for a later retry.
            itemPromoService.acquirePurchase(data, new AcquireResultCallback() {

                @Override
                public void onError(String ouErrorCode) {
                    // A null code changes nothing in the store, yet it is still reported below as
                    // failure 5.
                    if (null != ouErrorCode) {
                        data.setOuErrorCode(ouErrorCode);
                        // Example: "E42-DNR" lower-cases to a value ending in "dnr", so the record
                        // is deleted; "E42" is saved along with its code.
                        if (isUnrecoverableError(ouErrorCode)) {
                            dataProvider.removeEntry(data);
                        } else {
                            dataProvider.putEntry(data);
                        }
                    }
                    if (null != iabResultCallback) {

                        if (isUnrecoverableError(ouErrorCode)) {
                            // A do-not-retry failure goes through onSuccess, so the caller
                            // receives the success callback.
                            onSuccess();
                        } else {
                            Log.i(IABHelper.class.getSimpleName(), "\"Activation\" on backend failed with error code: " + data.getOuErrorCode() + "!");
                            // Uses the fixed code 5, with the backend code as both message suffix
                            // and description, e.g. "...Error Code: 5-E42".
                            iabResultCallback.handleAcquireFailure(
                                    new ActivationFailureInfo(
                                            5,
                                            getMessageForError(5,
                                                    data.getOuErrorCode()),
                                            data.getOuErrorCode()), data);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    Log.i(IABHelper.class.getSimpleName(), "successfully activated for sku = " +
                                                           data.getSku());
                    // Deleting the record ends tracking; no later sync or retry pass sees it.
                    dataProvider.removeEntry(data);
                    if (null != iabResultCallback) {

                        iabResultCallback.handleNonUIBlockingPurchaseFlowSuccess(data);
                    }
                }
            });

        } catch (JSONException e) {
            Log.i(IABHelper.class.getSimpleName(), e.toString());
            if (null != iabResultCallback) {

                iabResultCallback.handleAcquireFailure(
                        new ActivationFailureInfo(
                                5,
                                getMessageForError(5, null),
                                data.getOuErrorCode()), data);
            }
        }

    }

    /* Checks if the error code is marked as DO NOT RETRY from backend*/
    private boolean isUnrecoverableError(final String ouErrorCode) {
        // Null or empty codes count as retryable; lower-casing first lets "X-DNR" match as well as
        // "x-dnr".
        return StringUtils.isNotEmpty(ouErrorCode) && ouErrorCode.toLowerCase().endsWith
                (IABHelper.DO_NOT_RETRY_ERROR_CODE_SUFFIX);
    }

    /**
     * Create the IAB callback that queries backend services
     */
    public IABResultCallback createIABResultCallback(IABResultHandler resultHandler) {
        // Wraps the handler together with the shared backend module; the new callback starts out
        // registered.
        return new IABResultCallback(resultHandler, itemPromoService);
    }

    /**
     * Codes 0, 1, 2 and 6 have fixed texts that ignore additionalMessage. Any other code gets the
     * generic text, with "-" and additionalMessage appended when that is non-empty. Example: (3,
     * null) gives "...Error Code: 3".
     */
    private String getMessageForError(int errorCode, String additionalMessage) {
        String message;

        switch (errorCode) {
            case 0:
                message = "";
                break;

            case 1:
                message = String.format("Sorry, there was an error with your purchase. Please log in to the Play Store app before trying again. Error Code: %d", errorCode);
                break;

            case 2:
                message = String.format("Sorry, there was a problem with your transaction. Please contact Marketplace Support.\\nError Code: %d", errorCode);
                break;

            case 6:
                message = String.format("Google Play was temporarily unavailable. Try again later.\\nError Code: %d", errorCode);
                break;

            default:
                if (null == additionalMessage || additionalMessage.length() == 0) {
                    message = String.format("Sorry, your purchase could not be completed. Please try again.\nError Code: %d", errorCode);
                } else {
                    message = String.format("Sorry, your purchase could not be completed. Please " +
                            "try again.\nError Code: %1$d-%2$s", errorCode, additionalMessage);
                }
                break;
        }

        return message;
    }

    /**
     * A null product leaves display price, product type and item id null, as in the subscription
     * records that retryFailedPurchases builds.
     */
    public IABData createIABDataForPurchaseResult(OUProductData product, String
            purchaseState, String promoType, String sku, boolean isConsumable, boolean isFreeTrialAvailable) {
        return new IABData(
                purchaseState,
                promoType,
                product == null ? null : product.getDisplayPrice(),
                product == null ? null : product.getType(),
                product != null ? product.getItemId() : null,
                sku,
                isConsumable,
                isFreeTrialAvailable);
    }

    /**
     * Only error 1 has a title; every other code yields null, and PurchaseFailureInfo carries that
     * as it is.
     */
    private String getTitleForError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Log in to Google Play Store";

            default:
                return null;

        }
    }

    /**
     * Handler for background retries; every method is empty, so retry outcomes show only in the
     * stored records and the logs.
     */
    private class RetryResultHandler implements IABResultHandler {

        @Override
        public void handleUIBlockingPurchaseFlowSuccess(IABData iabData) {
        }

        @Override
        public void handleUIBlockingPurchaseFlowFailure(PurchaseFailureInfo purchaseFailureInfo) {
        }

        @Override
        public void handleNonUIBlockingPurchaseFlowSuccess(IABData iabData) {
        }

        @Override
        public void handleNonUIBlockingPurchaseFlowFailure(ActivationFailureInfo activationFailureInfo) {
        }
    }

    /**
     * Sits between the flows and an IABResultHandler. While isRegistered is false every result is
     * dropped rather than queued, so anything that arrives after unRegisterCallback is lost.
     */
    public static class IABResultCallback {

        private IABResultHandler resultHandler;
        private IABNativeModule itemPromoService;
        private boolean isRegistered;

        public IABResultCallback(IABResultHandler resultHandler, IABNativeModule
                promotionalUpsellService) {
            this.resultHandler = resultHandler;
            itemPromoService = promotionalUpsellService;
            isRegistered = true;
        }

        public void unRegisterCallback() {
            isRegistered = false;
        }

        public void registerCallback() {
            isRegistered = true;
        }

        public void handleUIBlockingPurchaseFlowSuccess(IABData iabData) {
            if (!isRegistered) {
                return;
            }
            resultHandler.handleUIBlockingPurchaseFlowSuccess(iabData);
        }

        /**
         * Only the failure info is forwarded; the product and purchase type don't reach the
         * handler.
         */
        public void handleUIBlockingPurchaseFlowFailure(PurchaseFailureInfo
                                                                purchaseFailureInfo, OUProductData product, String purchaseType) {
            if (!isRegistered) {
                return;
            }
            resultHandler.handleUIBlockingPurchaseFlowFailure(purchaseFailureInfo);
        }

        public void handleNonUIBlockingPurchaseFlowSuccess(IABData iabData) {
            if (!isRegistered) {
                return;
            }
            resultHandler.handleNonUIBlockingPurchaseFlowSuccess(iabData);
        }

        /**
         * A successful consume has no counterpart in the handler, so nothing is forwarded.
         */
        public void handleConsumeSuccess(IABData iabData) {

        }

        public void handleConsumeFailure(
                ActivationFailureInfo consumeFailureInfo,
                IABData data) {
            if (!isRegistered) {
                return;
            }
            // Currently just reuse the same activation failure handler
            resultHandler.handleNonUIBlockingPurchaseFlowFailure(consumeFailureInfo);
        }

        public void handleAcquireFailure(
                ActivationFailureInfo activationFailureInfo,
                IABData iabData) {
            if (!isRegistered) {
                return;
            }
            resultHandler.handleNonUIBlockingPurchaseFlowFailure(activationFailureInfo);
        }
    }

    /**
     * Failures from the purchase dialog and the readiness gate arrive through the UI-blocking
     * methods; consume and activation outcomes arrive through the non-UI methods.
     */
    public interface IABResultHandler {
        void handleUIBlockingPurchaseFlowSuccess(IABData iabData);

        void handleUIBlockingPurchaseFlowFailure(PurchaseFailureInfo purchaseFailureInfo);

        void handleNonUIBlockingPurchaseFlowSuccess(IABData iabData);

        void handleNonUIBlockingPurchaseFlowFailure(ActivationFailureInfo activationFailureInfo);
    }

    /**
     * Failure reported at the purchase dialog stage; the title is null for every code except 1.
     */
    public static class PurchaseFailureInfo {
        private int errorCode;
        private String displayMessage;
        private String title;

        public PurchaseFailureInfo(int errorCode, String title, String displayMessage) {
            this.errorCode = errorCode;
            this.title = title;
            this.displayMessage = displayMessage;
        }

        public String getTitle() {
            return title;
        }

        public String getFailureDisplayMessage() {
            return displayMessage;
        }

        public int getFailureErrorCode() {
            return errorCode;
        }
    }

    /**
     * Failure from consumption or activation; the flows in this class pass the backend error code
     * as the description and never set a title.
     */
    public static class ActivationFailureInfo {
        private String displayMessage;
        private int errorCode;
        private String errorDescription;
        private String errorTitle;

        public ActivationFailureInfo(int errorCode, String displayMessage) {
            this.errorCode = errorCode;
            this.displayMessage = displayMessage;
        }

        public ActivationFailureInfo(int errorCode, String displayMessage, String
                errorDescription) {
            this(errorCode, displayMessage);
            this.errorDescription = errorDescription;
        }

        public ActivationFailureInfo(int errorCode, String displayMessage, String
                errorDescription, String errorTitle) {
            this(errorCode, displayMessage, errorDescription);
            this.errorTitle = errorTitle;
        }

        public String getActivationDisplayMessage() {
            return displayMessage;
        }

        public int getFailureErrorCode() {
            return errorCode;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getErrorTitle() {
            return errorTitle;
        }
    }

    public interface PurchaseHistoryCallback {
        void onPurchaseHistoryResult(List<Purchase> purchases);
    }

    public interface PurchaseResultCallback {
        /**
         * Purchase was successful.
         */
        void onPurchaseResult(PurchaseResult purchaseResult);

        /**
         * Subscription upgrade / downgrade was performed.
         */
        void onDowngradeResult();

        /**
         * Error performing purchase.
         */
        void onError(int errorCode);
    }

    /**
     * Consume outcome from BillingWrapper.completePurchase; the completePurchase method here
     * treats onError code 9 the same as success.
     */
    public interface ConsumeResultCallback {
        /**
         * Consumption was successful. Activation of the purchase can be performed now.
         */
        void onConsumeResult(ConsumeResult consumeResult);

        /**
         * Error performing consumption.
         */
        void onError(int errorCode);
    }

    /**
     * Carries the response code and the consumed token; the completePurchase method here reads
     * neither.
     */
    public static class ConsumeResult {
        private int responseCode;
        private String purchaseToken;

        public ConsumeResult(int responseCode, String purchaseToken) {
            this.responseCode = responseCode;
            this.purchaseToken = purchaseToken;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
