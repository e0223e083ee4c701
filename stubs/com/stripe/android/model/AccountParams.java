// Stand-in for the Stripe Android SDK's AccountParams (12.x-14.x form): the SDK is not served to this build.
package com.stripe.android.model;

import java.util.Map;

public class AccountParams {
  public enum BusinessType { Individual }

  private final Map<String, Object> businessData;

  private AccountParams(Map<String, Object> businessData) {
    this.businessData = businessData;
  }

  /** businessData: the individual's fields, as Stripe names them. */
  public static AccountParams createAccountParams(boolean tosShownAndAccepted, BusinessType businessType,
      Map<String, Object> businessData) {
    return new AccountParams(businessData);
  }

  public Map<String, Object> getBusinessData() { return businessData; }
}
