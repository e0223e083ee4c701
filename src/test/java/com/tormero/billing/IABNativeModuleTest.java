/*
 * Exercises the JS billing module OUIABNative and its IABHelper under Robolectric, with a Play
 * Services shadow and a BillingClient whose static state the tests set. BillingClient.owned lists
 * the purchases owned per SKU type, and paidNextFlow is the purchase the next billing flow
 * returns; left null, the flow ends in CANCEL. Purchase records go through IABRepository into
 * IABDatabase and move from unPurchased to unConsumed to unActivated. They are deleted when JS
 * calls finishCompletion with success, or with a failure code ending in DNR in either case.
 * Outcomes are read either as lines printed by JsConsole or from the seen log that recordingDao
 * and promise fill.
 */
package com.tormero.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.facebook.react.bridge.Promise;
import com.tormero.JsConsole;
import com.tormero.billing.database.iab.IABDataDao;
import com.tormero.billing.database.iab.IABDatabase;
import com.tormero.billing.database.iab.IABRepository;
import com.tormero.billing.datatype.IABData;
import com.tormero.billing.datatype.OUProductData;
import com.tormero.billing.support.PlayServicesHelper;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class IABNativeModuleTest {
  /**
   * Acquire events print this prefix followed by their JSON payload.
   */
  private static final String EVENT = "event OUP-IAB-ACQUIRE-EVENT ";
  /**
   * SKU promo_1 with item id 5, so its record is found as getEntry("promo_1", 5L).
   */
  private static final String PURCHASE = "OUIABNative.purchaseIAP(\"promo_1\", 5)";
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * One ordered log shared by recordingDao and promise, so store writes and promise outcomes
   * interleave in call order.
   */
  private final List<String> seen = new ArrayList<>();

  @Before
  public void setUp() {
    // Static shadow and billing state survive between tests, so each piece is reset here.
    PlayServicesShadow.installed = true;
    IABDatabase.Companion.setINSTANCE(null);
    BillingClient.owned.clear();
    BillingClient.paidNextFlow = null;
    // The store writes its rows on the io scheduler: at once here, so a test reads them back.
    RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
  }

  @After
  public void tearDown() {
    RxJavaHooks.reset();
  }

  @Test
  public void initializeIABConsumesAndAcquiresAPurchaseLeftUnconsumed() throws Exception {
    // A record stuck at unConsumed from an earlier run, together with the owned purchase it
    // belongs to.
    Purchase purchase = purchase("GPA.1", "promo_1");
    owned(BillingClient.SkuType.INAPP).add(purchase);
    store().putEntry(record("unConsumed", "promo_1", 5L).withPurchase(purchase));
    JsConsole js = new JsConsole().start();
    List<String> out = js.call("OUIABNative.initializeIAB()");
    assertEquals(1, out.size());
    // initializeIAB consumes that purchase, empties the owned list, moves the record to
    // unActivated and emits an acquire event.
    assertTrue(out.get(0), out.get(0).startsWith(EVENT) && out.get(0).contains("\"transactionId\":\"GPA.1\""));
    assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
    assertEquals("unActivated", store().getEntry("promo_1", 5L).getPurchaseState());
    // Only a successful finishCompletion removes the record.
    js.call(finish("GPA.1", "\"success\":true"));
    assertNull(store().getEntry("promo_1", 5L));
  }

  @Test
  public void purchaseEndsCancelledWhileNobodyPays() throws Exception {
    JsConsole js = started();
    // paidNextFlow is null, so the flow is cancelled and no record is written.
    assertEquals(List.of("reject  CANCEL"), js.call(PURCHASE));
    assertNull(store().getEntry("promo_1", 5L));
  }

  @Test
  public void paidPurchaseGoesToJsAndFinishCompletionSettlesIt() throws Exception {
    JsConsole js = started();
    BillingClient.paidNextFlow = purchase("GPA.1", "promo_1");
    // payloadSigned is the purchase JSON, escaped once more; "pending" shows the promise is still
    // open until JS finishes.
    assertEquals(List.of(EVENT + "{\"itemId\":5,\"payloadSigned\":\"{\\\"orderId\\\":\\\"GPA.1\\\",\\\"productId\\\":"
        + "\\\"promo_1\\\",\\\"purchaseTime\\\":1,\\\"purchaseToken\\\":\\\"tGPA.1\\\"}\",\"signature\":\"sigGPA.1\","
        + "\"price\":\"$2.99\",\"promoType\":\"bump\",\"transactionId\":\"GPA.1\"}", "pending"), js.call(PURCHASE));
    assertEquals(List.of("resolve \"\""), js.call(finish("GPA.1", "\"success\":true")));
  }

  @Test
  public void retryRestoreAndPrepareRunAsWritten() throws Exception {
    JsConsole js = new JsConsole().start();
    // Before initializeIAB the retry emits nothing.
    assertEquals(List.of(), js.call("OUIABNative.retryPreviousPurchases(true)"));
    js.call("OUIABNative.initializeIAB()");
    owned(BillingClient.SkuType.SUBS).add(purchase("GPA.2", "subscription_month"));
    // With a subscription owned, retry with false emits nothing, while retry with true emits one
    // event for GPA.2.
    assertEquals(List.of(), js.call("OUIABNative.retryPreviousPurchases(false)"));
    List<String> out = js.call("OUIABNative.retryPreviousPurchases(true)");
    assertTrue(out.toString(), out.size() == 1 && out.get(0).contains("\"transactionId\":\"GPA.2\""));
    assertEquals(List.of("resolve \"\""), js.call("OUIABNative.restorePreviousPurchases()"));
    assertEquals(List.of(), js.call("OUIABNative.prepareIAPs()"));
  }

  @Test
  public void recordsKeepTheirStatesAcrossARestart() throws Exception {
    IABRepository before = store();
    before.putEntry(record("unConsumed", "promo_1", 5L).withPurchase(purchase("GPA.1", "promo_1")));
    IABData failed = record("unActivated", "promo_2", null);
    failed.setOuErrorCode("E42");
    before.putEntry(failed);
    IABData gone = record("unPurchased", "promo_3", 7L);
    before.putEntry(gone);
    before.removeEntry(gone);
    // Closing and clearing the singleton makes store() reopen the file, as after an app restart.
    IABDatabase.Companion.getINSTANCE().close();
    IABDatabase.Companion.setINSTANCE(null);

    IABRepository after = store();
    assertEquals("unConsumed", after.getEntry("promo_1", 5L).getPurchaseState());
    // The stored purchase keeps its token, "t" plus the order id.
    assertEquals("tGPA.1", after.getEntry("promo_1", 5L).getPurchase().getPurchaseToken());
    // A record saved with a null item id is looked up by SKU alone.
    assertEquals("E42", after.getEntry("promo_2").getOuErrorCode());
    assertNull(after.getEntry("promo_3", 7L));
  }

  @Test
  public void withoutPlayServicesAPurchaseFailsWithCode6() throws Exception {
    PlayServicesShadow.installed = false;
    assertEquals(List.of("reject null Google Play was temporarily unavailable. Try again later.\\nError Code: 66"),
        started().call(PURCHASE));
  }

  @Test
  public void aPendingRecordBlocksANewPurchaseWithCode3() throws Exception {
    store().putEntry(record("unActivated", "promo_1", 5L).withPurchase(purchase("GPA.1", "promo_1")));
    // An unActivated record for the same SKU and item makes a new purchase fail.
    assertEquals(List.of("reject null Sorry, your purchase could not be completed. Please try again.\nError Code: 33"),
        started().call(PURCHASE));
  }

  @Test
  public void recordGoesUnPurchasedUnConsumedUnActivatedThenRemoved() throws Exception {
    JsConsole js = new JsConsole().start();
    IABNativeModule module = (IABNativeModule) js.module("OUIABNative");
    // The helper is wired to recordingDao, so each write and delete is logged instead of stored.
    IABHelper helper = new IABHelper(new PlayServicesHelper(app), new IABRepository(recordingDao()),
        module, new BillingWrapperImpl(app));
    IABHelper.IABResultCallback callback = helper.createIABResultCallback(module.new IABResultHandler(promise()));
    helper.initialize();
    BillingClient.paidNextFlow = purchase("GPA.1", "promo_1");
    // product() carries item id 5, so the delete keys come out as promo_1_5 and
    // subscription_month_5, SKU and item joined by an underscore.
    helper.attemptPurchaseWithConsume(js.activity.get(), product("promo_1"), callback);
    js.call(finish("GPA.1", "\"success\":true"));
    BillingClient.paidNextFlow = purchase("GPA.2", "subscription_month");
    helper.attemptPurchaseSubscription(js.activity.get(), product("subscription_month"), null, "NONE", false, callback);
    js.call(finish("GPA.2", "\"success\":true"));
    // The subscription skips unConsumed because nothing is consumed; each promise resolves with an
    // empty value.
    assertEquals(List.of("write unPurchased", "write unConsumed", "write unActivated", "delete promo_1_5", "resolve ",
        "write unPurchased", "write unActivated", "delete subscription_month_5", "resolve "), seen);
  }

  @Test
  public void finishCompletionFailureIsKeptForRetryAndADnrCodeEndsIt() throws Exception {
    JsConsole js = started();
    IABNativeModule module = (IABNativeModule) js.module("OUIABNative");
    BillingClient.paidNextFlow = purchase("GPA.1", "promo_1");
    module.purchaseIAP("promo_1", 5, promise());
    // A failure whose code does not end in DNR keeps the record at unActivated, with the code
    // saved.
    js.call(finish("GPA.1", "\"failure\":{\"errorCode\":\"E42\"}"));
    IABData kept = store().getEntry("promo_1", 5L);
    assertEquals("unActivated", kept.getPurchaseState());
    assertEquals("E42", kept.getOuErrorCode());
    // That kept record is sent to JS again by a retry.
    assertTrue(js.call("OUIABNative.retryPreviousPurchases(false)").get(0).startsWith(EVENT));
    // A code ending in DNR closes the purchase, and the record is deleted.
    js.call(finish("GPA.1", "\"failure\":{\"errorCode\":\"E43DNR\"}"));
    assertNull(store().getEntry("promo_1", 5L));

    BillingClient.paidNextFlow = purchase("GPA.2", "promo_2");
    module.purchaseIAP("promo_2", -1, promise());
    // The lower-case suffix "dnr" ends the purchase as well.
    js.call(finish("GPA.2", "\"failure\":{\"errorCode\":\"e1dnr\"}"));
    // Across both purchases only these two outcomes reach the log, in this order.
    assertEquals(List.of("reject null E425", "resolve "), seen);
    assertNull(store().getEntry("promo_2"));
  }

  @Test
  public void billingCodesMapToTheAppsCodes() throws Exception {
    // The mapping method is private, so it is reached through reflection with its int parameter.
    Method map = BillingWrapperImpl.class.getDeclaredMethod("getOUResponseCode", int.class);
    map.setAccessible(true);
    BillingWrapperImpl wrapper = new BillingWrapperImpl(app);
    // Each pair is a Play response code and the app code it maps to; the unknown code 99 falls
    // through to 5.
    int[][] pairs = {{BillingResponseCode.OK, 0}, {BillingResponseCode.BILLING_UNAVAILABLE, 1},
        {BillingResponseCode.ITEM_ALREADY_OWNED, 3}, {BillingResponseCode.SERVICE_DISCONNECTED, 6},
        {BillingResponseCode.USER_CANCELED, 7}, {BillingResponseCode.FEATURE_NOT_SUPPORTED, 8},
        {BillingResponseCode.ITEM_NOT_OWNED, 9}, {BillingResponseCode.SERVICE_UNAVAILABLE, 10}, {99, 5}};
    for (int[] pair : pairs) {
      assertEquals("code " + pair[0], pair[1], map.invoke(wrapper, pair[0]));
    }
  }

  @Test
  public void anItemAlreadyOwnedIsTakenOverAndConsumed() throws Exception {
    JsConsole js = started();
    // A purchase already owned for promo_1 is taken over and consumed instead of starting a new
    // flow.
    owned(BillingClient.SkuType.INAPP).add(purchase("GPA.1", "promo_1"));
    ((IABNativeModule) js.module("OUIABNative")).purchaseIAP("promo_1", 5, promise());
    assertTrue(owned(BillingClient.SkuType.INAPP).isEmpty());
    assertEquals("unActivated", store().getEntry("promo_1", 5L).getPurchaseState());
    // Nothing resolves or rejects yet, because the promise waits for finishCompletion.
    assertEquals(List.of(), seen);
  }

  @Test
  public void startDropsInAppRecordsNeverPurchasedButKeepsSubscriptions() throws Exception {
    // An in-app record and a subscription record, both still unPurchased.
    store().putEntry(record("unPurchased", "promo_1", 5L));
    store().putEntry(new IABData("unPurchased", "subscription", "$2.99", "bump", 6L, "subscription_month", false, false));
    // Starting and initializing drops the in-app record but keeps the subscription.
    started();
    assertNull(store().getEntry("promo_1", 5L));
    assertNotNull(store().getEntry("subscription_month", 6L));
  }

  /** The app started, IAB initialized and product promo_1 added, as JS does before a purchase. */
  private static JsConsole started() throws Exception {
    JsConsole js = new JsConsole().start();
    js.call("OUIABNative.initializeIAB()");
    // addProductIAP registers the SKU and promo type that purchaseIAP later looks up.
    js.call("OUIABNative.addProductIAP({\"sku\":\"promo_1\",\"promoType\":\"bump\"})");
    return js;
  }

  private static String finish(String transactionId, String result) {
    return "OUIABNative.finishCompletion({\"transactionId\":\"" + transactionId + "\"," + result + "})";
  }

  private static Purchase purchase(String orderId, String sku) throws JSONException {
    // The token and signature are derived from the order id, "t" plus it and "sig" plus it, which
    // the payload and token assertions rely on.
    return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku
        + "\",\"purchaseTime\":1,\"purchaseToken\":\"t" + orderId + "\"}", "sig" + orderId);
  }

  private static IABData record(String state, String sku, Long itemId) {
    // Every record made here is an inAppPurchase priced "$2.99" with promo type "bump".
    return new IABData(state, "inAppPurchase", "$2.99", "bump", itemId, sku, true, false);
  }

  private static OUProductData product(String sku) {
    return new OUProductData(5L, "bump", "Promote 1 day", "Promote your item", "$2.99", sku);
  }

  private static List<Purchase> owned(String skuType) {
    // computeIfAbsent creates the list on first use, so tests can add to it directly.
    return BillingClient.owned.computeIfAbsent(skuType, type -> new ArrayList<>());
  }

  private IABRepository store() {
    // A new repository each call, over the same singleton database until setUp or a test clears
    // it.
    return new IABRepository(IABDatabase.Companion.getDatabase(app).iabDataDao());
  }

  private IABDataDao recordingDao() {
    return new IABDataDao() {
      // Starting from an empty list means the helper finds no earlier records.
      @Override public List<IABData> getIABDataList() { return new ArrayList<>(); }
      @Override public void writeIABDataItem(IABData data) { seen.add("write " + data.getPurchaseState()); }
      @Override public void writeIABDataList(List<IABData> data) {}
      @Override public void deleteByKey(String dbKey) { seen.add("delete " + dbKey); }
    };
  }

  private Promise promise() {
    return new Promise() {
      @Override public void resolve(Object value) { seen.add("resolve " + value); }
      @Override public void reject(String code, String message) { seen.add("reject " + code + " " + message); }
      // Every reject overload funnels into the two-argument form; a bare Throwable is logged with
      // a null code.
      @Override public void reject(String code, Throwable e) { reject(code, e.getMessage()); }
      @Override public void reject(String code, String message, Throwable e) { reject(code, message); }
      @Override public void reject(Throwable e) { reject(null, e.getMessage()); }
    };
  }
}
