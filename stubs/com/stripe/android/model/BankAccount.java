// Stand-in for the Stripe Android SDK's BankAccount (12.x-14.x form): the SDK is not served to this build.
package com.stripe.android.model;

public class BankAccount {
  private final String accountNumber;

  public BankAccount(String accountNumber, String countryCode, String currency, String routingNumber) {
    this.accountNumber = accountNumber;
  }

  public String getAccountNumber() { return accountNumber; }
}
