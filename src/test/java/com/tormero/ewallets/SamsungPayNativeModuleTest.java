/*
 * Tests SamsungPayNative's state events and payWithSamsung through JsConsole. The static status
 * and errorReason fields of SamsungPay choose the state, and the static sheet of PaymentManager
 * answers a shown sheet through its listener. start resets all three before JsConsole starts, so
 * settings don't leak between tests.
 */
package com.tormero.ewallets;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItem;
import com.tormero.JsConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SamsungPayNativeModuleTest {
  /**
   * A total with two adjustments and an order number containing underscores, checked later against
   * the sheet the module builds.
   */
  private static final String PAY = "SamsungPayNative.payWithSamsung({\"totalAmount\":{\"value\":\"12.34\"},"
      + "\"adjustments\":[{\"name\":\"Tax\",\"value\":\"1.50\"},{\"name\":\"Fee\",\"value\":\"0.25\"}]}, \"order_1_2\")";
  private JsConsole js;

  @Before
  public void start() throws Exception {
    SamsungPay.status = 0;
    SamsungPay.errorReason = 0;
    PaymentManager.sheet = null;
    js = new JsConsole().start();
  }

  @Test
  public void stateLoadsThenIsNotSupported() throws Exception {
    // Initializing with status 0 sends state 1 and then state 2, in that order.
    assertEquals(Arrays.asList("event OUP-SAMSUNG-PAY-STATE-UPDATE 1", "event OUP-SAMSUNG-PAY-STATE-UPDATE 2"),
        js.call("SamsungPayNative.initializeSamsungPay()"));
    assertEquals(Arrays.asList("resolve 2"), js.call("SamsungPayNative.getSamsungState()"));
  }

  @Test
  public void theStatusMapsToReadyUpdateOrActivation() {
    // Each row is a status, an error reason and the state the helper should settle on; a fresh
    // helper for each row reads the static fields anew.
    int[][] statusReasonState = {{2, 0, 5}, {1, -357, 3}, {1, -356, 4}};
    for (int[] c : statusReasonState) {
      SamsungPay.status = c[0];
      SamsungPay.errorReason = c[1];
      SamsungPayHelper helper = new SamsungPayHelper(RuntimeEnvironment.getApplication());
      helper.determineStateOfSamsungPay();
      assertEquals(c[2], helper.getSamsungPayState());
    }
  }

  @Test
  public void payWithSamsungShowsTheSheetWhenReadyAndResolvesThePaymentReference() throws Exception {
    // Before initialization the payment rejects with an empty message; once ready but with no
    // sheet set, it rejects as cancelled.
    assertEquals(Arrays.asList("reject SAMSUNG_PAY "), js.call(PAY));
    SamsungPay.status = 2;
    js.call("SamsungPayNative.initializeSamsungPay()");
    assertEquals(Arrays.asList("reject SAMSUNG_PAY cancelled"), js.call(PAY));

    CustomSheetPaymentInfo[] shown = new CustomSheetPaymentInfo[1];
    PaymentManager.sheet = (info, listener) -> {
      shown[0] = info;
      // The listener succeeds at once, and the reference taken from the authorized JSON is what
      // the promise resolves with.
      listener.onSuccess(info, "{\"status\":\"AUTHORIZED\",\"reference\":\"ref-77\"}", new Bundle());
    };
    assertEquals(Arrays.asList("resolve \"ref-77\""), js.call(PAY));
    AmountBoxControl amount = shown[0].getCustomSheet().getSheetControl("amountId");
    StringBuilder items = new StringBuilder();
    for (SheetItem item : amount.getSheetItems()) items.append(item.getId()).append('/').append(item.getTitle()).append('/').append(item.getPrice()).append(' ');
    // The order number drops its underscores, so "order_1_2" becomes "order12". Each adjustment
    // becomes an item whose id is its name plus its value and whose price is numeric, so "1.50"
    // shows as 1.5.
    assertEquals("order12 12.34 Tax1.50/Tax/1.5 Fee0.25/Fee/0.25 ",
        shown[0].getOrderNumber() + " " + amount.getAmountTotal() + " " + items);

    // A failure from the sheet rejects with an empty message.
    PaymentManager.sheet = (info, listener) -> listener.onFailure(-1, new Bundle());
    assertEquals(Arrays.asList("reject SAMSUNG_PAY "), js.call(PAY));
  }
}
