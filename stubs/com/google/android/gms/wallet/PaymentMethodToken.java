// Stand-in for Google Pay's PaymentMethodToken (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
  private final String token;

  PaymentMethodToken(String token) {
    this.token = token;
  }

  public String getToken() { return token; }
}
