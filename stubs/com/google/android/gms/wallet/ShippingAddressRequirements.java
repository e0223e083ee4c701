// Stand-in for Google Pay's ShippingAddressRequirements (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import java.util.Collection;

public final class ShippingAddressRequirements {
  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    public Builder addAllowedCountryCodes(Collection<String> countryCodes) { return this; }

    public ShippingAddressRequirements build() { return new ShippingAddressRequirements(); }
  }
}
