/*
 * Tests GooglePayNative's state events and payWithGoogle outcomes through JsConsole, where each
 * call returns the events and promise settlements it caused. The static readyToPay and sheet
 * fields of PaymentsClient steer the wallet: readyToPay sets the state the module reports, and
 * sheet answers a payment request with a task. Both are reset before JsConsole starts, so no test
 * sees another test's settings.
 */
package com.tormero.ewallets;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;
import com.tormero.JsConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePayNativeModuleTest {
  private JsConsole js;

  @Before
  public void start() throws Exception {
    PaymentsClient.readyToPay = false;
    PaymentsClient.sheet = null;
    js = new JsConsole().start();
  }

  @Test
  public void stateIsUnavailableUntilTheWalletIsReady() throws Exception {
    assertEquals(Arrays.asList("event OUP-GOOGLE-PAY-STATE-UPDATE 2"), js.call("GooglePayNative.initializeGooglePay()"));
    assertEquals(Arrays.asList("resolve 2"), js.call("GooglePayNative.getGooglePayState()"));
    PaymentsClient.readyToPay = true;
    // Initializing again after readyToPay turns true sends the new state, 3 in place of 2.
    assertEquals(Arrays.asList("event OUP-GOOGLE-PAY-STATE-UPDATE 3"), js.call("GooglePayNative.initializeGooglePay()"));
    assertEquals(Arrays.asList("resolve 3"), js.call("GooglePayNative.getGooglePayState()"));
  }

  @Test
  public void payWithGoogleResolvesTheStripeTokenOfTheTestEnvironmentsSheet() throws Exception {
    js.call("GooglePayNative.initializeGooglePay()");
    // With no sheet set, the payment rejects with the message cancelled.
    assertEquals(Arrays.asList("reject GOOGLE_PAY cancelled"), js.call("GooglePayNative.payWithGoogle(\"12.34\")"));

    // One-element arrays let the lambda record the environment and the request it was given.
    PaymentDataRequest[] shown = new PaymentDataRequest[1];
    int[] environment = new int[1];
    PaymentsClient.sheet = (options, request) -> {
      environment[0] = options.environment;
      shown[0] = request;
      return Tasks.forResult(new PaymentData("{\"id\":\"tok_gp1\",\"object\":\"token\",\"type\":\"card\"}"));
    };
    // The first payment's listener is gone, so this result settles this call's promise alone.
    assertEquals(Arrays.asList("resolve \"tok_gp1\""), js.call("GooglePayNative.payWithGoogle(\"12.34\")"));
    assertEquals(WalletConstants.ENVIRONMENT_TEST, environment[0]);
    Bundle gateway = shown[0].getPaymentMethodTokenizationParameters().getParameters();
    // The amount string passes through unchanged, in USD, with stripe as the gateway and the
    // module's publishable key as its parameter.
    assertEquals("12.34 USD stripe " + GooglePayHelper.STRIPE_PUBLISHABLE_KEY,
        shown[0].getTransactionInfo().getTotalPrice() + " " + shown[0].getTransactionInfo().getCurrencyCode()
            + " " + gateway.getString("gateway") + " " + gateway.getString("stripe:publishableKey"));
  }

  @Test
  public void payWithGoogleRejectsWithoutAnInitializedWallet() throws Exception {
    // Without initializeGooglePay the reject carries an empty message instead of cancelled.
    assertEquals(Arrays.asList("reject GOOGLE_PAY "), js.call("GooglePayNative.payWithGoogle(\"12.34\")"));
  }

  @Test
  public void anErrorIsACancelAndDataWithoutAStripeTokenRejectsEmpty() throws Exception {
    js.call("GooglePayNative.initializeGooglePay()");
    // A failed task counts as a cancel, while payment data whose body isn't token JSON rejects
    // with an empty message.
    PaymentsClient.sheet = (options, request) -> Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
    assertEquals(Arrays.asList("reject GOOGLE_PAY cancelled"), js.call("GooglePayNative.payWithGoogle(\"5.00\")"));
    PaymentsClient.sheet = (options, request) -> Tasks.forResult(new PaymentData("not a token"));
    assertEquals(Arrays.asList("reject GOOGLE_PAY "), js.call("GooglePayNative.payWithGoogle(\"5.00\")"));
  }
}
