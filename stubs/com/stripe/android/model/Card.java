// Stand-in for the Stripe Android SDK's Card and Card.Builder (12.x-14.x form): the SDK is not served to this build.
package com.stripe.android.model;

public class Card {
  private final String number, cvc, addressZip, name, currency;
  private final Integer expMonth, expYear;

  private Card(Builder builder) {
    number = builder.number;
    cvc = builder.cvc;
    expMonth = builder.expMonth;
    expYear = builder.expYear;
    addressZip = builder.addressZip;
    name = builder.name;
    currency = builder.currency;
  }

  public String getNumber() { return number; }
  public String getCvc() { return cvc; }
  public Integer getExpMonth() { return expMonth; }
  public Integer getExpYear() { return expYear; }
  public String getAddressZip() { return addressZip; }
  public String getName() { return name; }
  public String getCurrency() { return currency; }

  public static class Builder {
    private final String number, cvc;
    private final Integer expMonth, expYear;
    private String addressZip, name, currency;

    public Builder(String number, Integer expMonth, Integer expYear, String cvc) {
      this.number = number;
      this.expMonth = expMonth;
      this.expYear = expYear;
      this.cvc = cvc;
    }

    public Builder addressZip(String addressZip) { this.addressZip = addressZip; return this; }
    public Builder name(String name) { this.name = name; return this; }
    public Builder currency(String currency) { this.currency = currency; return this; }

    public Card build() { return new Card(this); }
  }
}
