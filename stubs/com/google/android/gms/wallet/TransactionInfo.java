// Stand-in for Google Pay's TransactionInfo (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

public final class TransactionInfo {
  private String totalPrice, currencyCode;

  public String getTotalPrice() { return totalPrice; }

  public String getCurrencyCode() { return currencyCode; }

  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    private final TransactionInfo info = new TransactionInfo();

    public Builder setTotalPriceStatus(int totalPriceStatus) { return this; }
    public Builder setTotalPrice(String totalPrice) { info.totalPrice = totalPrice; return this; }
    public Builder setCurrencyCode(String currencyCode) { info.currencyCode = currencyCode; return this; }

    public TransactionInfo build() { return info; }
  }
}
