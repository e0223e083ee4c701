// Stand-in for the Samsung Pay SDK's CustomSheetPaymentInfo (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;
import java.util.List;

/**
 * Keeps only the order number and custom sheet; the other setters drop their arguments, unlike
 * Samsung Pay's builder, which stores them.
 */
public class CustomSheetPaymentInfo {
  private String orderNumber;
  private CustomSheet customSheet;

  public String getOrderNumber() { return orderNumber; }

  public CustomSheet getCustomSheet() { return customSheet; }

  public static class Builder {
    private final CustomSheetPaymentInfo info = new CustomSheetPaymentInfo();

    public Builder setMerchantId(String merchantId) { return this; }
    public Builder setMerchantName(String merchantName) { return this; }
    public Builder setAllowedCardBrands(List<SpaySdk.Brand> brands) { return this; }
    public Builder setCardHolderNameEnabled(boolean enabled) { return this; }
    public Builder setOrderNumber(String orderNumber) { info.orderNumber = orderNumber; return this; }
    public Builder setRecurringEnabled(boolean enabled) { return this; }
    public Builder setCustomSheet(CustomSheet sheet) { info.customSheet = sheet; return this; }

    public CustomSheetPaymentInfo build() { return info; }
  }
}
