// Stand-in for Google Play Billing's BillingFlowParams (1.x call forms): what one purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
  private String sku;
  private String skuType;

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getSku() {
    return sku;
  }

  public String getSkuType() {
    return skuType;
  }

  public static class Builder {
    private final BillingFlowParams params = new BillingFlowParams();

    public Builder setSku(String sku) {
      params.sku = sku;
      return this;
    }

    public Builder setType(String skuType) {
      params.skuType = skuType;
      return this;
    }

    /** An upgrade's old sku and proration mode change nothing in the stand-in's flow. */
    public Builder addOldSku(String oldSku) {
      return this;
    }

    public Builder setReplaceSkusProrationMode(int mode) {
      return this;
    }

    public BillingFlowParams build() {
      return params;
    }
  }

  public @interface ProrationMode {
    int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
    int DEFERRED = 4;
  }
}
