// Stand-in for the Samsung Pay SDK's AmountBoxControl (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class AmountBoxControl {
  private final String controlId;
  private final List<SheetItem> items = new ArrayList<>();
  private double amountTotal;

  public AmountBoxControl(String controlId, String currencyCode) {
    this.controlId = controlId;
  }

  public String getControlId() { return controlId; }

  public double getAmountTotal() { return amountTotal; }

  public List<SheetItem> getSheetItems() { return items; }

  /** displayOption: how the total is shown. */
  public void setAmountTotal(double amount, String displayOption) {
    amountTotal = amount;
  }

  public void addItem(String id, String title, double price, String extraPrice) {
    items.add(new SheetItem(id, title, price));
  }
}
