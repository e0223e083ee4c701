package com.tormero.billing;

public class BillingConstants {

  /**
   * Interface to define the subscription switch options
   */
  public @interface SubscriptionSwitchOption {
    /**
     * Fresh transaction, so no old active sku
     */
    String NONE = "NONE";

    /**
     * Upgrade to another sku, takes effect immediately
     */
    String UPGRADE = "UPGRADE";

    /**
     * Downgrade to another sku, takes effect at the end of the active period
     */
    String DOWNGRADE = "DOWNGRADE";
  }

  /**
   * Interface to define the sku type
   */
  public @interface IABSkuType {
    /**
     * Subscription type
     */
    String SUBSCRIPTION = "subscription";

    /**
     * InApp type
     */
    String IN_APP_PURCHASE = "inAppPurchase";
  }

  /**
   * Interface to define the purchase states
   */
  public @interface IABPurchaseState {
    /**
     * Purchase state strings. Their case differs from the other groups, so compare them exactly.
     */
    String ACTIVATED = "activated";

    String UNACTIVATED = "unActivated";

    String UNCONSUMED = "unConsumed";

    String UNPURCHASED = "unPurchased";
  }

  /**
   * Response codes handed to consumers of the billing wrapper.
   */
  public @interface OUBillingResponseCode {
    /**
     * Success
     */
    int SUCCESS = 0;

    /**
     * Billing API not available on users device
     */
    int BILLING_UNAVAILABLE = 1;

    /**
     * Transaction failed
     */
    int TRANSACTION_FAILED = 2;

    /**
     * Item is already owned by the user
     */
    int ALREADY_OWNED_BY_USER = 3;

    /**
     * Transaction done on GooglePlay, but failed to activate server-side
     */
    int ACTIVATION_ERROR = 4;

    /**
     * Uncategorized errors as of now
     */
    int OTHER_ERROR = 5;

    /**
     * Google Play Services not available on users device
     */
    int PLAY_SERVICE_UNAVAILABLE = 6;

    /**
     * User Canceled the transaction
     */
    int USER_CANCELED = 7;

    /**
     * Unsupported feature
     */
    int FEATURE_NOT_SUPPORTED = 8;

    /**
     * Trying to "consume" item that is NOT owned
     */
    int ITEM_NOT_OWNED = 9;

    /**
     * No Network Connectivity
     */
    int NETWORK_UNAVAILABLE = 10;
  }

  /**
   * Interface for various "states" during the purchase, consume and acquire flow
   */
  public @interface EventTrackingState {
    /**
     * Event tracking States
     */
    String APP_STORE_PURCHASE_STARTED = "appStorePurchaseStarted";
    /**
     * Tracking state names. Their values must stay distinct from BillingFlowCheckpoints if both
     * feed the same event stream.
     */
    String APP_STORE_PURCHASE_SUCCESS = "appStorePurchaseSuccess";
    String APP_STORE_PURCHASE_DOWNGRADE = "appStorePurchaseDowngrade";
    String APP_STORE_PURCHASE_FAILURE = "appStorePurchaseFailure";
    String APP_STORE_CONSUME_STARTED = "appStoreConsumeStarted";
    String APP_STORE_CONSUME_SUCCESS = "appStoreConsumeSuccess";
    String APP_STORE_CONSUME_FAILURE = "appStoreConsumeFailure";

    String OU_BACKEND_ACQUIRE_STARTED = "ouBackendAcquireStarted";
    String OU_BACKEND_ACQUIRE_SUCCESS = "ouBackendAcquireSuccess";
    String OU_BACKEND_ACQUIRE_FAILURE = "ouBackendAcquireFailure";
    /**
     * Shares the "retry" wording with BillingFlowCheckpoints.RETRY_INITIATED but is a separate
     * value.
     */
    String RETRY_SERVICE_STARTED = "retryServiceStarted";
  }

  /**
   * Interface for various "checkpoints" in the process of checking the status of all previous
   * billing purchases.
   */
  public @interface BillingFlowCheckpoints {

    /**
     * Checkpoint for the start of a retry pass over earlier purchases.
     */
    String RETRY_INITIATED = "retryInitiated";

    /**
     * Display promo product UI
     */
    String DISPLAY_PROMO_PRODUCT_UI = "displayPromoProductUI";

    /**
     * Purchase was downgrade
     */
    String PURCHASE_DOWNGRADE = "purchaseDowngrade";

    /**
     * Failed to purchase product via GooglePlay
     */
    String PURCHASE_FAILURE = "purchaseFailure";

    /**
     * Purchase done via GooglePlay. This is regardless of whether it's activated on server
     */
    String PURCHASE_SUCCESSFUL = "purchaseSuccessful";

    /**
     * Purchase-verify aka activation failed
     */
    String ACQUIRE_FAILURE = "acquireFailure";

    /**
     * Purchase-verify aka activation succeeded
     */
    String ACQUIRE_SUCCESSFUL = "acquireSuccessful";

    /**
     * Consume failed
     */
    String CONSUME_FAILURE = "consumeFailure";

    /**
     * Consume succeeded
     */
    String CONSUME_SUCCESSFUL = "consumeSuccessful";

  }
}
