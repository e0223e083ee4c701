// Stand-in for the Samsung Pay SDK's SheetItem (not served to this build): only the members this app calls.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

public class SheetItem {
  private final String id, title;
  private final double price;

  SheetItem(String id, String title, double price) {
    this.id = id;
    this.title = title;
    this.price = price;
  }

  public String getId() { return id; }

  public String getTitle() { return title; }

  public double getPrice() { return price; }
}
