// Stand-in for Google Pay's IsReadyToPayRequest (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    public Builder addAllowedPaymentMethod(int method) { return this; }

    public IsReadyToPayRequest build() { return new IsReadyToPayRequest(); }
  }
}
