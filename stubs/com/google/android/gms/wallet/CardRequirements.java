// Stand-in for Google Pay's CardRequirements (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import java.util.Collection;

public final class CardRequirements {
  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    public Builder addAllowedCardNetworks(Collection<Integer> networks) { return this; }
    public Builder setAllowPrepaidCards(boolean allow) { return this; }
    public Builder setBillingAddressRequired(boolean required) { return this; }
    public Builder setBillingAddressFormat(int format) { return this; }

    public CardRequirements build() { return new CardRequirements(); }
  }
}
