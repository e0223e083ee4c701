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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayNativeModuleTest {
  private JsConsole js;

  @Before
  public void start() throws Exception {
    PaymentsClient.readyToPay = false;
    PaymentsClient.sheet = null;
    js = new JsConsole().start();
  }

  /** The last outcome: each earlier payWithGoogle call's listener hears the result too. */
  private String last(String call) throws Exception {
    List<String> lines = js.call(call);
    return lines.get(lines.size() - 1);
  }

  @Test
  public void stateIsUnavailableUntilTheWalletIsReady() throws Exception {
    assertEquals(Arrays.asList("event OUP-GOOGLE-PAY-STATE-UPDATE 2"), js.call("GooglePayNative.initializeGooglePay()"));
    assertEquals(Arrays.asList("resolve 2"), js.call("GooglePayNative.getGooglePayState()"));
    PaymentsClient.readyToPay = true;
    assertEquals(Arrays.asList("event OUP-GOOGLE-PAY-STATE-UPDATE 3"), js.call("GooglePayNative.initializeGooglePay()"));
    assertEquals(Arrays.asList("resolve 3"), js.call("GooglePayNative.getGooglePayState()"));
  }

  @Test
  public void payWithGoogleResolvesTheStripeTokenOfTheTestEnvironmentsSheet() throws Exception {
    js.call("GooglePayNative.initializeGooglePay()");
    assertEquals("reject GOOGLE_PAY cancelled", last("GooglePayNative.payWithGoogle(\"12.34\")"));

    PaymentDataRequest[] shown = new PaymentDataRequest[1];
    int[] environment = new int[1];
    PaymentsClient.sheet = (options, request) -> {
      environment[0] = options.environment;
      shown[0] = request;
      return Tasks.forResult(new PaymentData("{\"id\":\"tok_gp1\",\"object\":\"token\",\"type\":\"card\"}"));
    };
    assertEquals("resolve \"tok_gp1\"", last("GooglePayNative.payWithGoogle(\"12.34\")"));
    assertEquals(WalletConstants.ENVIRONMENT_TEST, environment[0]);
    Bundle gateway = shown[0].getPaymentMethodTokenizationParameters().getParameters();
    assertEquals("12.34 USD stripe " + GooglePayHelper.STRIPE_PUBLISHABLE_KEY,
        shown[0].getTransactionInfo().getTotalPrice() + " " + shown[0].getTransactionInfo().getCurrencyCode()
            + " " + gateway.getString("gateway") + " " + gateway.getString("stripe:publishableKey"));
  }

  @Test
  public void anErrorIsACancelAndDataWithoutAStripeTokenRejectsEmpty() throws Exception {
    js.call("GooglePayNative.initializeGooglePay()");
    PaymentsClient.sheet = (options, request) -> Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
    assertEquals("reject GOOGLE_PAY cancelled", last("GooglePayNative.payWithGoogle(\"5.00\")"));
    PaymentsClient.sheet = (options, request) -> Tasks.forResult(new PaymentData("not a token"));
    assertEquals("reject GOOGLE_PAY ", last("GooglePayNative.payWithGoogle(\"5.00\")"));
  }
}
