// Stand-in for Google Pay's Wallet (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {
  public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
    return new PaymentsClient(options);
  }

  public static final class WalletOptions {
    /** One of the WalletConstants ENVIRONMENT_ values. */
    public final int environment;

    private WalletOptions(int environment) {
      this.environment = environment;
    }

    public static final class Builder {
      private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

      public Builder setEnvironment(int environment) { this.environment = environment; return this; }

      public WalletOptions build() { return new WalletOptions(environment); }
    }
  }
}
