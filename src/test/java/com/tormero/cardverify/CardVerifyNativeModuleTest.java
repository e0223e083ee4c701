/*
 * Exercises the CardVerifyNative module end to end under Robolectric, playing both JS and the
 * system. verifyCard calls the module with a card ending in 4242 and captures the VerifyActivity
 * intent it starts for a result. scan feeds that screen predictions and pumps the main looper
 * until it finishes. returnResult hands the screen's result back to the host activity, which
 * settles the Outcome promise.
 */
package com.tormero.cardverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.beldalio.cardscan.base.CardNetwork;
import com.beldalio.cardscan.base.Expiry;
import com.beldalio.cardverify.CardVerify;
import com.beldalio.cardverify.VerifyActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.JsConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CardVerifyNativeModuleTest {
  private JsConsole js;

  @Before
  public void start() throws Exception {
    js = new JsConsole().start();
  }

  @Test
  public void verifyCardResolvesThePayloadForTheSameCard() throws Exception {
    Outcome outcome = new Outcome();
    // The extras show how the card is mapped: month and year are joined with a slash, and the
    // module's network constant becomes the scanner's CardNetwork.
    IntentForResult started = verifyCard("04", "25", CardVerifyConstants.VISA, outcome);
    assertEquals(VerifyActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals("4242", started.intent.getStringExtra("last4"));
    assertEquals("04/25", started.intent.getStringExtra("expiry"));
    assertEquals(CardNetwork.VISA, started.intent.getSerializableExtra("card_network"));

    returnResult(started, scan(started, "4242424242424242"));
    // Only the shape of the payload is checked: "resolve " followed by at least 100 characters,
    // with (?s) letting the dot cross line breaks.
    assertTrue(outcome.first, outcome.first.matches("(?s)resolve .{100,}"));
  }

  @Test
  public void verifyCardRejectsADifferentCardABackPressAndAFatalError() throws Exception {
    Outcome different = new Outcome();
    // The scanned Mastercard number doesn't match the card ending in 4242, so the screen's result
    // rejects as a different card.
    IntentForResult started = verifyCard("04", "25", CardVerifyConstants.MASTERCARD, different);
    returnResult(started, scan(started, "5555555555554444"));
    assertEquals("reject CARD_VERIFY CARD_VERIFY_DIFFERENT_CARD", different.first);

    Outcome canceled = new Outcome();
    started = verifyCard(null, null, 9, canceled);
    VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, started.intent).setup().get();
    verify.onBackPressed();
    returnResult(started, verify);
    assertEquals("reject CARD_VERIFY CARD_VERIFY_USER_CANCELED", canceled.first);

    Outcome fatal = new Outcome();
    started = verifyCard("04", "25", CardVerifyConstants.AMEX, fatal);
    // No screen runs here: the host gets RESULT_CANCELED carrying the fatal-error extra, and that
    // rejects as an error rather than as a user cancel.
    shadowOf(js.activity.get()).receiveResult(started.intent, Activity.RESULT_CANCELED,
        new Intent().putExtra(CardVerify.RESULT_FATAL_ERROR, true));
    assertEquals("reject CARD_VERIFY CARD_VERIFY_ERROR", fatal.first);
  }

  @Test
  public void verifyCardRejectsWhenNoActivityIsCurrent() {
    // Destroying the host leaves no current activity, so verifyCard rejects before starting any
    // screen.
    js.activity.pause().stop().destroy();
    Outcome outcome = new Outcome();
    verifyCard("04", "25", CardVerifyConstants.VISA, outcome);
    assertEquals("reject CARD_VERIFY CARD_VERIFY_ERROR", outcome.first);
  }

  @Test
  public void theExpiryJoinsOnlyThePartsGiven() {
    // Missing parts are dropped, not joined: "04" with an empty year gives "04", a null month with
    // "25" gives "25", and a blank month with a null year gives an empty string.
    assertEquals("04", verifyCard("04", "", 3, new Outcome()).intent.getStringExtra("expiry"));
    assertEquals("25", verifyCard(null, "25", 3, new Outcome()).intent.getStringExtra("expiry"));
    assertEquals("", verifyCard(" ", null, 3, new Outcome()).intent.getStringExtra("expiry"));
  }

  /** Calls verifyCard as JS does, for a card ending in 4242, and returns the screen it opened. */
  private IntentForResult verifyCard(String month, String year, int network, Promise promise) {
    WritableNativeMap card = new WritableNativeMap();
    card.putString(CardVerifyConstants.LAST_4, "4242");
    card.putString(CardVerifyConstants.EXPIRATION_MONTH, month);
    card.putString(CardVerifyConstants.EXPIRATION_YEAR, year);
    ((CardVerifyNativeModule) js.module("CardVerifyNative")).verifyCard(card, network, promise);
    return shadowOf(js.activity.get()).getNextStartedActivityForResult();
  }

  /** Plays the scanner: the camera reads the same number three times. */
  private VerifyActivity scan(IntentForResult started, String number) throws Exception {
    VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, started.intent).setup().get();
    Bitmap frame = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 3; i++) {
      verify.onPrediction(number, new Expiry(4, 25), frame, null, null, frame, frame);
    }
    // The screen finishes asynchronously, so this idles the main looper every 10 ms until the
    // screen is finishing or 10 seconds pass. On timeout the unfinished screen is returned, and
    // the caller's assertion fails.
    for (long end = System.currentTimeMillis() + 10_000; !verify.isFinishing() && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return verify;
  }

  /**
   * Does the system's part: whatever result code and data the screen set are delivered to the host
   * activity, whose result handling settles the promise.
   */
  private void returnResult(IntentForResult started, Activity screen) {
    shadowOf(js.activity.get()).receiveResult(
        started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  /** The JS side of a promise: keeps the first way it settled. */
  private static class Outcome implements Promise {
    String first;

    private void settle(String outcome) {
      // Only the first settlement is kept, so a later resolve or reject can't overwrite it.
      if (first == null) first = outcome;
    }

    @Override public void resolve(Object value) { settle("resolve " + value); }
    @Override public void reject(String code, String message) { settle("reject " + code + " " + message); }
    @Override public void reject(String code, Throwable e) { settle("reject " + code + " " + e.getMessage()); }
    @Override public void reject(String code, String message, Throwable e) { reject(code, message); }
    @Override public void reject(Throwable e) { settle("reject " + e.getMessage()); }
  }
}
