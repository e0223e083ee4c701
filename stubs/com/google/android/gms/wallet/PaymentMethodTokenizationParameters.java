// Stand-in for Google Pay's PaymentMethodTokenizationParameters (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import android.os.Bundle;

public final class PaymentMethodTokenizationParameters {
  private final Bundle parameters = new Bundle();

  public Bundle getParameters() { return parameters; }

  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    private final PaymentMethodTokenizationParameters params = new PaymentMethodTokenizationParameters();

    public Builder setPaymentMethodTokenizationType(int type) { return this; }
    public Builder addParameter(String name, String value) { params.parameters.putString(name, value); return this; }

    public PaymentMethodTokenizationParameters build() { return params; }
  }
}
