// Stand-in for Google Pay's PaymentData (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
  private static final String EXTRA_TOKEN = "com.google.android.gms.wallet.PaymentData.token";

  private final PaymentMethodToken paymentMethodToken;

  /** token: the gateway's token, as the gateway's JSON. */
  public PaymentData(String token) {
    paymentMethodToken = new PaymentMethodToken(token);
  }

  public PaymentMethodToken getPaymentMethodToken() { return paymentMethodToken; }

  public void putIntoIntent(Intent data) {
    data.putExtra(EXTRA_TOKEN, paymentMethodToken.getToken());
  }

  /** Null when the intent carries no payment data. */
  public static PaymentData getFromIntent(Intent data) {
    return data.hasExtra(EXTRA_TOKEN) ? new PaymentData(data.getStringExtra(EXTRA_TOKEN)) : null;
  }
}
