// Stand-in for the Stripe Android SDK's Stripe client (12.x-14.x call forms): the SDK is not served to this
// build and Stripe's service is never reached. It makes each token itself from its input and reports an
// error, through the callback, for input that Stripe would refuse.
package com.stripe.android;

import android.content.Context;
import com.stripe.android.model.AccountParams;
import com.stripe.android.model.BankAccount;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import java.util.Map;
import java.util.UUID;

public class Stripe {
  private final String publishableKey;

  public Stripe(Context context, String publishableKey) {
    this.publishableKey = publishableKey;
  }

  public void createCardToken(Card card, String stripeAccountId, ApiResultCallback<Token> callback) {
    settle(isBlank(card.getNumber()) ? "card refused: no card number" : null, "tok_", callback);
  }

  public void createBankAccountToken(BankAccount bankAccount, String stripeAccountId,
      ApiResultCallback<Token> callback) {
    settle(isBlank(bankAccount.getAccountNumber()) ? "bank account refused: no account number" : null,
        "btok_", callback);
  }

  /** Stripe takes the parts of a date of birth only as whole numbers. */
  public void createAccountToken(AccountParams accountParams, String stripeAccountId,
      ApiResultCallback<Token> callback) {
    String refusal = null;
    Object dob = accountParams.getBusinessData().get("dob");
    if (dob instanceof Map) {
      for (Object part : ((Map<?, ?>) dob).values()) {
        if (!String.valueOf(part).matches("\\d+")) refusal = "account refused: dob part " + part + " is not a whole number";
      }
    }
    settle(refusal, "ct_", callback);
  }

  public void createPiiToken(String personalId, String stripeAccountId, ApiResultCallback<Token> callback) {
    settle(isBlank(personalId) ? "pii refused: no id number" : null, "pii_", callback);
  }

  private void settle(String refusal, String prefix, ApiResultCallback<Token> callback) {
    if (isBlank(publishableKey)) refusal = "no publishable key";
    if (refusal != null) {
      callback.onError(new Exception(refusal));
    } else {
      callback.onSuccess(new Token(prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
    }
  }

  private static boolean isBlank(String value) {
    return value == null || value.trim().isEmpty();
  }
}
