/*
 * Tests IxsafenNative's startIxsafenFlow, which opens IxsafenActivity for a result, and
 * IxsafenActivity in turn opens the SDK's CaptureActivity. The system's part is posted to the main
 * looper before js.call and works from whatever activity the module has started by then. It builds
 * each started activity, lets a user action end the capture screen, and passes each result back up
 * the chain. The other tests drive activity results, recreation and a destroyed host directly.
 */
package com.tormero.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ixsafen.android.sdk.capture.CaptureActivity;
import com.tormero.JsConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class IxsafenNativeTest {
  private JsConsole js;

  @Before
  public void setUp() throws Exception {
    js = new JsConsole().start();
  }

  /**
   * Calls startIxsafenFlow from JS; meanwhile the system's part (starting each activity asked for
   * and handing its result back) runs on the main looper, and {@code user} ends the capture screen.
   */
  private List<String> flow(String applicantId, Consumer<CaptureActivity> user) throws Exception {
    new Handler(Looper.getMainLooper()).post(() -> {
      Activity main = js.activity.get();
      IntentForResult toIxsafen = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(IxsafenActivity.class.getName(), toIxsafen.intent.getComponent().getClassName());
      // Both hops use the same request code.
      assertEquals(IxsafenConstants.IXSAFEN_REQUEST_CODE, toIxsafen.requestCode);
      Activity ixsafen = Robolectric.buildActivity(IxsafenActivity.class, toIxsafen.intent).setup().get();
      IntentForResult toCapture = shadowOf(ixsafen).getNextStartedActivityForResult();
      assertEquals(IxsafenConstants.IXSAFEN_REQUEST_CODE, toCapture.requestCode);
      CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, toCapture.intent).setup().get();
      // The flow for this applicant: the US driving licence, then the face photo.
      assertEquals("Applicant: " + applicantId + "\nDocument: DRIVING_LICENCE (US)\nFace: PHOTO",
          ((TextView) screen.findViewById(android.R.id.text1)).getText().toString());
      user.accept(screen);
      // The user's action must finish the capture screen, and that result must in turn finish
      // IxsafenActivity, before anything reaches the host.
      assertTrue(screen.isFinishing());
      shadowOf(ixsafen).receiveResult(toCapture.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
      assertTrue(ixsafen.isFinishing());
      shadowOf(main).receiveResult(toIxsafen.intent, shadowOf(ixsafen).getResultCode(), shadowOf(ixsafen).getResultIntent());
    });
    return js.call("IxsafenNative.startIxsafenFlow(\"" + applicantId + "\")");
  }

  @Test
  public void completedFlowResolvesNull() throws Exception {
    // The local list shadows the field; a completed capture resolves null, and nothing in the
    // output rejects.
    List<String> js = flow("applicant-7", screen -> screen.findViewById(android.R.id.button1).performClick());
    assertEquals("resolve null", js.get(0));
    assertFalse(js.stream().anyMatch(line -> line.startsWith("reject")));
  }

  @Test
  public void exitedFlowRejectsAsCancelled() throws Exception {
    // Backing out of the capture screen rejects with the message cancelled.
    assertEquals(List.of("reject IXSAFEN_ERROR cancelled"), flow("applicant-7", Activity::onBackPressed));
  }

  @Test
  public void failedFlowRejectsWithTheErrorsDescription() throws Exception {
    // An empty applicant id still opens the capture screen, but completing it rejects with the
    // error's description.
    assertEquals(List.of("reject IXSAFEN_ERROR No applicant id"),
        flow("", screen -> screen.findViewById(android.R.id.button1).performClick()));
  }

  @Test
  public void leavingBeforeTheFlowsResultRejectsAsCancelled() throws Exception {
    // Backing out of IxsafenActivity before any capture screen is built also rejects as cancelled.
    new Handler(Looper.getMainLooper()).post(() -> {
      Activity main = js.activity.get();
      IntentForResult toIxsafen = shadowOf(main).getNextStartedActivityForResult();
      Activity ixsafen = Robolectric.buildActivity(IxsafenActivity.class, toIxsafen.intent).setup().get();
      ixsafen.onBackPressed();
      shadowOf(main).receiveResult(toIxsafen.intent, shadowOf(ixsafen).getResultCode(), shadowOf(ixsafen).getResultIntent());
    });
    assertEquals(List.of("reject IXSAFEN_ERROR cancelled"), js.call("IxsafenNative.startIxsafenFlow(\"applicant-7\")"));
  }

  @Test
  public void flowRejectsWhenNoActivityIsCurrent() throws Exception {
    // With the host destroyed, the module has no activity to start from and rejects with this
    // message.
    js.activity.pause().stop().destroy();
    assertEquals(List.of("reject IXSAFEN_ERROR No current activity"),
        js.call("IxsafenNative.startIxsafenFlow(\"applicant-7\")"));
  }

  @Test
  public void recreatedActivityStartsNoSecondFlowAndStillEndsWithItsResult() {
    // Built directly with an applicant id, without going through the module.
    ActivityController<IxsafenActivity> ixsafen = Robolectric.buildActivity(IxsafenActivity.class,
        new Intent().putExtra(IxsafenConstants.IXSAFEN_APPLICANT_ID, "applicant-7")).setup();
    IntentForResult toCapture = shadowOf(ixsafen.get()).getNextStartedActivityForResult();
    ixsafen.recreate();
    // The recreated instance starts no second capture screen.
    assertNull(shadowOf(ixsafen.get()).getNextStartedActivityForResult());
    shadowOf(ixsafen.get()).receiveResult(toCapture.intent, Activity.RESULT_CANCELED, null);
    // The first capture's canceled result, with no data, still reaches the new instance and ends
    // it with the completion-error code.
    assertEquals(IxsafenConstants.IXSAFEN_COMPLETION_ERROR, shadowOf(ixsafen.get()).getResultCode());
  }

  /**
   * The SDK's cancelled result (which IxsafenActivity reads itself) and other requests' results
   * settle nothing; an error result rejects.
   */
  @Test
  public void moduleSettlesOnlyItsOwnRequestsResults() throws Exception {
    // Three results reach the React context while the call is pending: a canceled one from an
    // IxsafenActivity instance, one under another request code, and an error under the module's
    // code. Only the last one settles the promise, rejecting with its description.
    new Handler(Looper.getMainLooper()).post(() -> {
      Activity main = js.activity.get();
      js.app.getReactNativeHost().getReactApplicationContext().onActivityResult(
          Robolectric.buildActivity(IxsafenActivity.class).get(), IxsafenConstants.IXSAFEN_REQUEST_CODE,
          Activity.RESULT_CANCELED, null);
      js.app.getReactNativeHost().getReactApplicationContext().onActivityResult(
          main, 7, IxsafenConstants.IXSAFEN_COMPLETION_ERROR, null);
      js.app.getReactNativeHost().getReactApplicationContext().onActivityResult(
          main, IxsafenConstants.IXSAFEN_REQUEST_CODE, IxsafenConstants.IXSAFEN_COMPLETION_ERROR,
          new Intent().putExtra(IxsafenConstants.IXSAFEN_ERROR_DESCRIPTION, "no camera"));
    });
    assertEquals(List.of("reject IXSAFEN_ERROR no camera"),
        js.call("IxsafenNative.startIxsafenFlow(\"applicant-7\")"));
  }
}
