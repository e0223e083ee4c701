// Stand-in for Google Pay's PaymentDataRequest (com.google.android.gms.wallet, not served to this build): only the members this app calls.
package com.google.android.gms.wallet;

import java.util.Collection;

/**
 * Keeps only the transaction info and tokenization parameters; the phone, email, shipping,
 * payment-method, card and UI setters drop their arguments, unlike Google Pay's builder.
 */
public final class PaymentDataRequest {
  private TransactionInfo transactionInfo;
  private PaymentMethodTokenizationParameters tokenizationParameters;

  public TransactionInfo getTransactionInfo() { return transactionInfo; }

  public PaymentMethodTokenizationParameters getPaymentMethodTokenizationParameters() { return tokenizationParameters; }

  public static Builder newBuilder() { return new Builder(); }

  public static final class Builder {
    private final PaymentDataRequest request = new PaymentDataRequest();

    public Builder setPhoneNumberRequired(boolean required) { return this; }
    public Builder setEmailRequired(boolean required) { return this; }
    public Builder setShippingAddressRequired(boolean required) { return this; }
    public Builder setShippingAddressRequirements(ShippingAddressRequirements requirements) { return this; }
    public Builder setTransactionInfo(TransactionInfo info) { request.transactionInfo = info; return this; }
    public Builder addAllowedPaymentMethods(Collection<Integer> methods) { return this; }
    public Builder setCardRequirements(CardRequirements requirements) { return this; }
    public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters params) {
      request.tokenizationParameters = params;
      return this;
    }
    public Builder setUiRequired(boolean required) { return this; }

    public PaymentDataRequest build() { return request; }
  }
}
