/*
 * Checks the Stripe bridge from JS: each tokenize call must yield exactly one line. That line is
 * either a resolve carrying a token id with the expected prefix, or a reject with the module's
 * error code. The last test bypasses JS and subclasses StripeWrapper to capture the Card that
 * PaymentMethodProvider builds from a JS-style map, in which numbers arrive as doubles.
 */
package com.tormero.stripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.tormero.JsConsole;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StripeNativeModuleTest {
  private JsConsole js;

  @Before
  public void start() throws Exception {
    js = new JsConsole().start();
  }

  private void assertOutcome(String start, String call) throws Exception {
    // The assertion passes only when the call produced exactly one line starting with the given
    // prefix, so the rest of the line, such as a generated token id, is not compared.
    List<String> lines = js.call(call);
    assertTrue(lines.toString(), lines.size() == 1 && lines.get(0).startsWith(start));
  }

  @Test
  public void tokenizeCardResolvesATokenIdOrRejects() throws Exception {
    assertOutcome("resolve \"tok_", "StripeNative.tokenizeCard({\"number\":\"4242424242424242\",\"cvc\":\"123\","
        + "\"exp_month\":12,\"exp_year\":2030,\"address_zip\":\"98101\",\"name\":\"Ada Lee\"})");
    // With no card number the call rejects, and the code is STRIPE_KYC_TOKENIZE_ERROR.
    assertOutcome("reject STRIPE_KYC_TOKENIZE_ERROR ",
        "StripeNative.tokenizeCard({\"cvc\":\"123\",\"exp_month\":12,\"exp_year\":2030})");
  }

  @Test
  public void tokenizeBankAccountResolvesATokenIdAndNeedsBothNumbers() throws Exception {
    assertOutcome("resolve \"btok_", "StripeNative.tokenizeBankAccount({\"account_number\":\"000123456789\","
        + "\"routing_number\":\"110000000\"})");
    // With account_number missing, the code is STRIPE_CARD_TOKENIZE_ERROR and the message begins
    // with STRIPE_BANK_TOKENIZE_ERROR.
    assertOutcome("reject STRIPE_CARD_TOKENIZE_ERROR STRIPE_BANK_TOKENIZE_ERROR",
        "StripeNative.tokenizeBankAccount({\"routing_number\":\"110000000\"})");
  }

  /** JS numbers arrive as doubles; Stripe takes the dob parts only as whole numbers. */
  @Test
  public void tokenizeKycResolvesAnAccountTokenWithTheDobAsWholeNumbers() throws Exception {
    assertOutcome("resolve \"ct_", "StripeNative.tokenizeKYC({\"first_name\":\"Ada\",\"last_name\":\"Lee\","
        + "\"ssn_last_4\":\"1234\",\"dob\":{\"day\":5,\"month\":7,\"year\":1990},"
        + "\"address\":{\"line1\":\"1 Main St\",\"city\":\"Seattle\",\"state\":\"WA\",\"postal_code\":\"98101\"}})");
  }

  @Test
  public void theCardFieldsAndUsdAreHandedToStripe() {
    // A one-element array lets the anonymous subclass store the card it was given.
    Card[] handedOn = new Card[1];
    StripeWrapper stripe = new StripeWrapper(new Stripe(RuntimeEnvironment.getApplication(), "pk_test_x")) {
      @Override
      public void createCardToken(Card card, ApiResultCallback<Token> tokenCallback) {
        handedOn[0] = card;
        // Still forwards to the real wrapper, so the call carries on past the capture.
        super.createCardToken(card, tokenCallback);
      }
    };
    HashMap<String, Object> card = new HashMap<>();
    card.put("number", "4242424242424242");
    card.put("cvc", "123");
    // These are doubles, as the JS bridge delivers numbers; the expected string shows them as 12
    // and 2030, so the provider converts them to whole numbers.
    card.put("exp_month", 12.0);
    card.put("exp_year", 2030.0);
    card.put("address_zip", "98101");
    card.put("name", "Ada Lee");
    // The callback returns Unit.INSTANCE because it is a Kotlin function; its result is ignored,
    // since only the captured card is checked.
    new PaymentMethodProvider(stripe).tokenizeCard(card, (id, e) -> Unit.INSTANCE);
    Card c = handedOn[0];
    // The currency usd is set by the provider, because no entry in the map supplies it.
    assertEquals("4242424242424242 123 12 2030 98101 Ada Lee usd", c.getNumber() + " " + c.getCvc() + " "
        + c.getExpMonth() + " " + c.getExpYear() + " " + c.getAddressZip() + " " + c.getName() + " " + c.getCurrency());
  }
}
