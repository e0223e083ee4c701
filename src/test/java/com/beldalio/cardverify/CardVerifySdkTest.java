/*
 * Drives the card scan, liveness check and card verification flows under Robolectric. Activities
 * are started for result from the MainActivity that JsConsole launches, rebuilt from the recorded
 * intent, and fed prediction calls with blank bitmaps. Their results are then read back through
 * the activity shadows. Callbacks made by liveness(), verify() and api() append one string each to
 * the shared outcomes list, and await idles the main looper until a condition holds. The model
 * download and fraud API calls run against MockWebServer, and the encryption test swaps in a fresh
 * RSA public key by reflection.
 */
package com.beldalio.cardverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.beldalio.cardscan.base.Expiry;
import com.beldalio.cardscan.base.UXModelResult;
import com.tormero.JsConsole;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import kotlin.Unit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CardVerifySdkTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Tests compare both the content and the order of this list, so each test relies on JUnit giving
   * it a new instance and therefore an empty list.
   */
  private final List<String> outcomes = new ArrayList<>();

  @Test
  public void cardScanHandsBackTheScannedNumberAndExpiry() throws Exception {
    JsConsole js = new JsConsole().start();
    // Robolectric only records the intent that start asks for, so the test reads it back and
    // builds ScanActivity itself from that intent.
    ScanActivity.start(js.activity.get());
    IntentForResult started = shadowOf(js.activity.get()).getNextStartedActivityForResult();
    assertTrue(ScanActivity.isScanResult(started.requestCode));
    ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
    // Three identical reads of number and expiry are all it takes: the result is read straight
    // after the loop, with no waiting.
    for (int i = 0; i < 3; i++) {
      scan.onPrediction("4242424242424242", new Expiry(4, 27), frame(), null, null, frame(), null);
    }
    CreditCard card = ScanActivity.creditCardFromResult(shadowOf(scan).getResultIntent());
    assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    // Expiry(4, 27) is shown with a zero-padded month, as "04/27".
    assertEquals("4242424242424242 04/27", card.getNumber() + " " + card.expiryForDisplay());
  }

  @Test
  public void livenessCheckResultReachesGetPayload() throws Exception {
    JsConsole js = new JsConsole().start();
    assertFalse(LivenessCheck.canRunLivenessCheck(app)); // no object model in the cache
    LivenessCheck.startCheckCardFrontAndReturnImage(js.activity.get(), "4242", "424242");
    IntentForResult started = shadowOf(js.activity.get()).getNextStartedActivityForResult();
    assertTrue(LivenessCheck.isLivenessResult(started.requestCode));
    LivenessCheckActivity liveness =
        Robolectric.buildActivity(LivenessCheckActivity.class, started.intent).setup().get();
    // Plays the scanner: two frames of the number side, then three OCR reads of the number.
    for (int i = 0; i < 2; i++) {
      // These calls pass scores and two images but no number, while the next three pass number,
      // expiry and true but no scores or images, matching the two phases described above.
      liveness.onUXModelPrediction(null, new ArrayList<>(), null, false, null, null, null,
          new UXModelResult(new float[] {0f, 0.04f, 0.96f}), 0, 50, frame(), frame());
    }
    for (int i = 0; i < 3; i++) {
      liveness.onUXModelPrediction(null, new ArrayList<>(), "4242424242424242", true,
          new Expiry(4, 27), null, null, null, 0, 50, null, null);
    }
    // await keeps idling the main looper, so whatever the activity posts there can run until it
    // calls finish.
    await(liveness::isFinishing);
    // Hands the activity's result code and intent to getPayload as onActivityResult would, and the
    // outcome is reported through liveness().
    LivenessCheck.getPayload(shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent(), liveness());
    await(() -> !outcomes.isEmpty());
    // The split on spaces relies on the payload, image path and number holding no spaces once
    // liveness() has removed the newlines from the payload.
    String[] success = outcomes.get(0).split(" ");
    assertEquals("success", success[0]);
    assertTrue(success[1].length() > 100);
    assertTrue(new File(success[2]).length() > 0);
    assertEquals("4242424242424242", success[3]);
  }

  @Test
  public void getPayloadReportsErrorsAndCancels() throws Exception {
    // RESULT_OK with only an image path and no payload data ends in error with that path, which
    // shows up as "error /img".
    LivenessCheck.getPayload(Activity.RESULT_OK, new Intent().putExtra(LivenessCheck.IMAGE_ABSOLUTE_PATH, "/img"), liveness());
    // A cancel marked as a fatal error also ends in error, but with no image path, which shows up
    // as "error null".
    LivenessCheck.getPayload(Activity.RESULT_CANCELED, new Intent().putExtra(CardVerify.RESULT_FATAL_ERROR, true), liveness());
    LivenessCheck.getPayload(Activity.RESULT_CANCELED, null, liveness());
    // A result code that is neither OK nor canceled, here 7, is treated like a cancel, as is a
    // cancel with no intent at all.
    LivenessCheck.getPayload(7, null, liveness());
    // getPayload may report later, so the test waits for all four outcomes before comparing them
    // in order.
    await(() -> outcomes.size() == 4);
    assertEquals("[error /img, error null, canceled, canceled]", outcomes.toString());
  }

  /** Same and different card, back press and fatal error go through CardVerifyNativeModuleTest. */
  @Test
  public void onResultMapsEachResultToOneCallback() {
    CreditCard unencrypted = new CreditCard("4242424242424242", "04", "27");
    // A same-card result whose card is not encrypted ends in error() rather than
    // userScannedSameCard.
    CardVerify.onResult(Activity.RESULT_OK, verified(unencrypted, CardVerify.RESULT_TYPE_SAME_CARD), verify());
    // RESULT_OK without a result type counts as a cancel. Because onResult reports at once here,
    // the assertion below needs no await.
    CardVerify.onResult(Activity.RESULT_OK, new Intent(), verify());
    CardVerify.onResult(7, null, verify());
    assertEquals("[error, canceled, canceled]", outcomes.toString());
  }

  @Test
  public void completionWithoutANumberEndsWithADifferentCard() throws Exception {
    // The activity is given only the last four digits of the card it expects.
    VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class,
        new Intent().putExtra(CardVerifyBaseActivity.LAST4, "4242")).setup().get();
    CreditCard[] scanned = new CreditCard[1];
    // Runs the pipeline with no number, expiry or images. From Java, the Kotlin callback has to
    // return Unit.INSTANCE.
    verify.runVerificationCompletePipeline(null, null, null, card -> {
      scanned[0] = card;
      return Unit.INSTANCE;
    });
    await(() -> scanned[0] != null);
    // With nothing scanned, the card handed back is marked as new, which makes it a different
    // card.
    assertTrue(scanned[0].isNewCard());
  }

  @Test
  public void fraudDataKeepsTheNewestNumberFramesFilledUpToSix() throws Exception {
    JSONArray[] objectFrames = new JSONArray[1];
    // The subclass keeps the arrays it receives instead of passing them on. A one-element array
    // lets the callback store a value that the test can read.
    CardScanFraudData fraudData = new CardScanFraudData() {
      @Override
      protected void onResultsReady(Context context, CreditCard creditCard, JSONArray objects,
                                    JSONArray ocr, JSONArray screen) {
        objectFrames[0] = objects;
      }
    };
    for (int i = 0; i < 7; i++) {
      // i runs from 0 to 6, so the numbers run from 4000000000000000 to 4000060000000000, and
      // their first six digits from 400000 to 400006.
      fraudData.onPrediction("40000" + i + "0000000000", null, frame(), null, null, frame(), null);
    }
    for (int i = 0; i < 3; i++) {
      // Three more frames follow, with no number at all.
      fraudData.onPrediction(null, null, frame(), null, null, frame(), null);
    }
    fraudData.onScanComplete(app, new CreditCard("4000060000000000", null, null));
    fraudData.onPrediction("5555555555554444", null, frame(), null, null, frame(), null); // after completion: dropped
    await(() -> objectFrames[0] != null);
    List<String> bins = new ArrayList<>();
    for (int i = 0; i < objectFrames[0].length(); i++) {
      JSONObject frame = objectFrames[0].getJSONObject(i);
      // No model was downloaded in this test, so every frame reports false.
      assertFalse(frame.getBoolean("object_detection_model_downloaded"));
      bins.add(frame.getString("bin"));
    }
    // Of the seven number frames only the newest five, 400002 to 400006, are kept. One frame
    // without a number fills the list to six, which is where the trailing empty bin comes from.
    assertEquals("[400002, 400003, 400004, 400005, 400006, ]", bins.toString());
  }

  @Test
  public void fraudDataHandsOnTheOcrOfTheNumberFrames() throws Exception {
    JSONArray[] ocrFrames = new JSONArray[1];
    CardScanFraudData fraudData = new CardScanFraudData() {
      @Override
      protected void onResultsReady(Context context, CreditCard creditCard, JSONArray objects,
                                    JSONArray ocr, JSONArray screen) {
        ocrFrames[0] = ocr;
      }
    };
    fraudData.onPrediction("4242424242424242", new Expiry(4, 27), frame(), null, null, frame(), null);
    fraudData.onScanComplete(app, new CreditCard("4242424242424242", "04", "27"));
    await(() -> ocrFrames[0] != null);
    // One frame with a number and expiry gives one OCR entry. Its bin is the first six digits and
    // last4 is the last four, and Expiry(4, 27) becomes exp_month "04" and exp_year "27".
    assertEquals("[{\"bin\":\"424242\",\"last4\":\"4242\",\"exp_month\":\"04\",\"exp_year\":\"27\"}]",
        ocrFrames[0].toString());
  }

  @Test
  public void modelDownloaderKeepsOnlyAModelWithTheRightHash() throws Exception {
    byte[] model = "model weights".getBytes("UTF-8");
    // BigInteger drops leading zeros, so %064x pads the digest back to 64 hex digits.
    String sha256 = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(model)));
    MockWebServer server = new MockWebServer();
    // Both downloads are served the same bytes, in the order their requests arrive.
    server.enqueue(new MockResponse().setBody(new Buffer().write(model)));
    server.enqueue(new MockResponse().setBody(new Buffer().write(model)));
    server.start();
    File[] downloaded = new File[1];
    // One worker takes the models in turn: once the second is kept, the first has been checked.
    ModelDownloader.download(server.url("/bad.tflite").toString(), "bad.tflite", sha256.replace(sha256.charAt(0), 'x'), app, null);
    ModelDownloader.download(server.url("/good.tflite").toString(), "good.tflite", sha256, app,
        new ModelDownloader.ModelDownloadListener() {
          @Override public void complete(File file) { downloaded[0] = file; }
          @Override public void failed() {}
        });
    await(() -> downloaded[0] != null);
    server.shutdown();
    // A model that passes is stored in the cache directory under the name it was given.
    assertEquals(new File(app.getCacheDir(), "good.tflite"), downloaded[0]);
    assertEquals("model weights", new String(Files.readAllBytes(downloaded[0].toPath()), "UTF-8"));
    assertTrue(ModelDownloader.isModelDownloaded(app, "good.tflite", sha256));
    // The model whose hash did not match is not left in the cache.
    assertFalse(new File(app.getCacheDir(), "bad.tflite").exists());
  }

  @Test
  public void fraudApiPostsTheEncryptedPayloadWithTheApiKey() throws Exception {
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("{\"status\":\"verified\"}"));
    server.enqueue(new MockResponse().setBody("{\"status\":\"live\"}"));
    server.start();
    // baseUrl and apiKey are static and stay set after this test. The next test sets both again
    // before it calls.
    FraudCheckApi.baseUrl = server.url("/api").toString();
    FraudCheckApi.apiKey = "test_key";
    FraudCheckApi.cardVerify(app, "4242", new CreditCard("4242424242424242", "04", "27"), new JSONArray(), new JSONArray(), api());
    FraudCheckApi.livenessCheck(app, new JSONArray(), new JSONArray(), api());
    // The two calls may finish in either order, so outcomes and paths are checked by membership
    // rather than by position.
    await(() -> outcomes.size() == 2);
    assertTrue(outcomes.contains("{\"status\":\"verified\"}") && outcomes.contains("{\"status\":\"live\"}"));
    List<String> paths = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      RecordedRequest request = server.takeRequest();
      paths.add(request.getMethod() + " " + request.getPath());
      // Each request carries apiKey in this header.
      assertEquals("test_key", request.getHeader("x-bouncer-auth"));
      assertTrue(new JSONObject(request.getBody().readUtf8()).getString("payload").length() > 100);
    }
    server.shutdown();
    // Each call appends its own path to baseUrl: /v1/card/verify for cardVerify and
    // /v1/card/liveness for livenessCheck.
    assertTrue(paths.contains("POST /api/v1/card/verify") && paths.contains("POST /api/v1/card/liveness"));
  }

  @Test
  public void fraudApiAnswersAMissingKeyAndANetworkError() throws Exception {
    MockWebServer server = new MockWebServer();
    // The server is started only to obtain a URL and is shut down at once, so requests to it fail
    // to connect.
    server.start();
    FraudCheckApi.baseUrl = server.url("/api").toString();
    server.shutdown();
    FraudCheckApi.apiKey = null;
    FraudCheckApi.livenessCheck(app, new JSONArray(), new JSONArray(), api());
    // Waiting here makes sure the first outcome is stored before the key changes, so get(0) and
    // get(1) below match the two calls.
    await(() -> outcomes.size() == 1);
    FraudCheckApi.apiKey = "test_key";
    FraudCheckApi.livenessCheck(app, new JSONArray(), new JSONArray(), api());
    await(() -> outcomes.size() == 2);
    // Both failures reach success() with a JSON body holding error_code. Had api().error been
    // called, it would have stored an "error ..." line that this parse would reject.
    assertEquals("api_baseurl_not_set", new JSONObject(outcomes.get(0)).getString("error_code"));
    assertEquals("network_error", new JSONObject(outcomes.get(1)).getString("error_code"));
  }

  @Test
  public void generateEncryptedPayloadEncryptsTheScanWithThePublicKey() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    // A fresh key pair lets the test decrypt the payload with the matching private key.
    KeyPair keys = generator.generateKeyPair();
    Field publicKey = EncryptedPayload.class.getDeclaredField("publicKey");
    publicKey.setAccessible(true);
    Object embedded = publicKey.get(null);
    // Replaces the static publicKey with the Base64 of the new key's encoded form. The finally
    // block puts the embedded key back for other tests.
    publicKey.set(null, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
    String payload;
    try {
      payload = FraudCheckApi.generateEncryptedPayload(app, "test_error", "4242", "424242",
          new CreditCard("4242424242424242", "04", "27"), new JSONObject().put("object_frames", new JSONArray()),
          new JSONObject().put("scans", 3));
    } finally {
      publicKey.set(null, embedded);
    }
    byte[] encrypted = Base64.decode(payload, Base64.DEFAULT);
    ByteArrayOutputStream plain = new ByteArrayOutputStream();
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
    // A 2048-bit RSA key produces 256-byte ciphertext blocks, so the payload is decrypted block by
    // block. For example, 768 bytes give three blocks, and the cipher is initialised again for
    // each one.
    for (int block = 0; block < encrypted.length; block += 256) {
      cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
      plain.write(cipher.doFinal(encrypted, block, 256));
    }
    JSONObject data = new JSONObject(plain.toString("UTF-8"));
    // The two strings passed to generateEncryptedPayload come back as the challenged card's last4
    // and bin.
    assertEquals("4242 424242", data.getJSONObject("card_challenged").getString("last4") + " "
        + data.getJSONObject("card_challenged").getString("bin"));
    // ocr_result takes its bin from the card's number, while object_frames and scan_stats come
    // from the JSON objects that were passed in.
    assertEquals("424242", data.getJSONObject("scan").getJSONObject("ocr_result").getString("bin"));
    assertEquals(0, data.getJSONObject("scan").getJSONArray("object_frames").length());
    assertEquals(3, data.getJSONObject("scan_stats").getInt("scans"));
    assertEquals("test_error", data.getString("test_error"));
  }

  /**
   * Only the size and format matter here, since every pixel is blank.
   */
  private static Bitmap frame() {
    return Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
  }

  private static Intent verified(CreditCard card, String type) {
    return new Intent().putExtra(CardVerify.RESULT_CARD, card).putExtra(CardVerify.RESULT_TYPE, type);
  }

  /**
   * Each round idles the main looper, so results posted there can run, and then sleeps 10 ms, for
   * at most 10 s. It returns silently on timeout, leaving the next assertion to fail.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private LivenessCheckResult liveness() {
    return new LivenessCheckResult() {
      @Override public void success(String payload, String imagePath, String number) {
        // The payload's newlines are removed so the line can be split on spaces.
        outcomes.add("success " + payload.replace("\n", "") + " " + imagePath + " " + number);
      }
      @Override public void error(String imagePath) { outcomes.add("error " + imagePath); }
      @Override public void userCanceled() { outcomes.add("canceled"); }
    };
  }

  private CardVerifyResult verify() {
    return new CardVerifyResult() {
      @Override public void fatalError() { outcomes.add("fatal"); }
      @Override public void userCanceled() { outcomes.add("canceled"); }
      @Override public void userScannedSameCard(CreditCard card, String payload) { outcomes.add("same " + payload); }
      @Override public void userScannedDifferentCard(CreditCard card, String payload) { outcomes.add("different " + payload); }
      @Override public void error(CreditCard card) { outcomes.add("error"); }
    };
  }

  private FraudCheckApi.OnApiResponse api() {
    return new FraudCheckApi.OnApiResponse() {
      @Override public void success(JSONObject res) { outcomes.add(res.toString()); }
      // Only the status code is kept, which makes error lines easy to tell apart from the JSON
      // text that success() stores.
      @Override public void error(String statusCode, String response) { outcomes.add("error " + statusCode); }
    };
  }
}
