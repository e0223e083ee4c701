/*
 * Tests the sign-in dialog module by starting a JS sign-in call and acting as the sign-in page on
 * the dialog's WebView through its WebViewClient. page must run before js.call, because its posted
 * task runs only once the call lets the main looper run. That task keeps re-posting itself until
 * the dialog fragment and its view exist. Each outcome is the single line the call yields: a
 * resolve with code and state, a resolve of null when the dialog goes away, or a reject.
 */
package com.tormero.signinwithapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.tormero.JsConsole;
import com.tormero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class SignInWithAppleTest {
  private static final String REDIRECT = "https://example.com/apple/callback";
  /**
   * The arguments are the requested scopes, the client id, the state, and the redirect URI that
   * ends the flow.
   */
  private static final String SIGN_IN = "SignInWithAppleNative.signInWithApple([\"name\",\"email\"], \"com.tormero.web\", \"st1\", \"" + REDIRECT + "\")";
  private JsConsole js;

  @Before
  public void start() throws Exception {
    js = new JsConsole().start();
  }

  /** Plays Apple's page: once MainActivity shows the dialog, does the page's part on its WebView. */
  private void page(BiConsumer<SignInWithAppleDialog, WebView> part) {
    Handler main = new Handler(Looper.getMainLooper());
    main.post(new Runnable() {
      // Counts re-posts; after 100 misses the task stops, and the part never runs.
      int tries;

      @Override
      public void run() {
        // The dialog is found under the tag equal to the module's NAME.
        Fragment dialog = js.activity.get().getSupportFragmentManager().findFragmentByTag(SignInWithAppleNativeModule.NAME);
        // The view check matters because a fragment can be found before its view is created, and
        // the WebView lives in that view.
        if (dialog != null && dialog.getView() != null) {
          part.accept((SignInWithAppleDialog) dialog, dialog.getView().findViewById(R.id.webView));
        } else if (tries++ < 100) {
          main.post(this);
        }
      }
    });
  }

  private static WebViewClient client(WebView web) {
    return shadowOf(web).getWebViewClient();
  }

  @Test
  public void redirectResolvesCodeAndStateAndClosesTheDialog() throws Exception {
    page((dialog, web) -> {
      // The dialog's window spans the full screen width.
      assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
      // The authorize URL carries the client id and state as given, percent-encodes the redirect
      // URI, and asks for a code returned in the query.
      assertEquals("https://appleid.apple.com/auth/authorize?client_id=com.tormero.web&state=st1"
          + "&redirect_uri=https%3A%2F%2Fexample.com%2Fapple%2Fcallback&response_type=code&response_mode=query",
          shadowOf(web).getLastLoadedUrl());
      // A navigation to a page other than the redirect is not overridden.
      assertFalse(client(web).shouldOverrideUrlLoading(web, "https://appleid.apple.com/auth/signin"));
      // Loading the redirect with code and state ends the flow, and the module takes both values
      // from the query.
      client(web).shouldOverrideUrlLoading(web, REDIRECT + "?code=c1&state=st1");
    });
    assertEquals(List.of("resolve {\"code\":\"c1\",\"responseState\":\"st1\"}"), js.call(SIGN_IN));
    assertNull(js.activity.get().getSupportFragmentManager().findFragmentByTag(SignInWithAppleNativeModule.NAME));
  }

  @Test
  public void pageErrorRejectsWithItsCodeAndDescriptionButAScriptErrorDoesNot() throws Exception {
    page((dialog, web) -> {
      // An error for a subresource URL, rather than the loaded page, does not end the flow.
      client(web).onReceivedError(web, -1, "script failed", "https://appleid.apple.com/auth/app.js");
      // An error on the last loaded URL rejects, using the error code as the code and the
      // description as the message.
      client(web).onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
    });
    assertEquals(List.of("reject -2 net::ERR_NAME_NOT_RESOLVED"), js.call(SIGN_IN));
  }

  @Test
  public void aFailedImageOnThePageDoesNotReject() throws Exception {
    // A proxy implements WebResourceRequest: getUrl gives an image URL, and any other method
    // returns false, so a boolean query such as isForMainFrame answers false.
    WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class},
        (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://appleid.apple.com/logo.png") : false);
    page((dialog, web) -> {
      client(web).onReceivedError(web, image, new WebResourceError() {
        @Override public int getErrorCode() { return -1; }
        @Override public CharSequence getDescription() { return "image failed"; }
      });
      client(web).shouldOverrideUrlLoading(web, REDIRECT + "?code=c1&state=st1");
    });
    assertEquals(List.of("resolve {\"code\":\"c1\",\"responseState\":\"st1\"}"), js.call(SIGN_IN));
  }

  @Test
  public void closingTheDialogResolvesNull() throws Exception {
    // Cancelling the dialog resolves null instead of rejecting.
    page((dialog, web) -> dialog.getDialog().cancel());
    assertEquals(List.of("resolve null"), js.call(SIGN_IN));
  }

  @Test
  public void rotationResolvesNullAndClosesTheDialog() throws Exception {
    // Recreating the activity while the dialog is up resolves null, and the dialog is not restored
    // afterwards.
    page((dialog, web) -> js.activity.recreate());
    assertEquals(List.of("resolve null"), js.call(SIGN_IN));
    assertNull(js.activity.get().getSupportFragmentManager().findFragmentByTag(SignInWithAppleNativeModule.NAME));
  }

  @Test
  public void anActivityWithoutFragmentsRejects() throws Exception {
    Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
    // Makes a plain Activity, which has no support fragment manager, the current activity, so the
    // module has nowhere to show its dialog.
    js.app.getReactNativeHost().getReactApplicationContext().onHostResume(plain);
    assertEquals(List.of("reject null Could not launch sign in dialog. Try again later."), js.call(SIGN_IN));
  }

  @Test
  public void noActivityRejects() throws Exception {
    // Once MainActivity is destroyed there is no current activity; the reject carries a null code
    // and only the message.
    js.activity.pause().stop().destroy();
    assertEquals(List.of("reject null Could not launch sign in dialog. Try again later."), js.call(SIGN_IN));
  }
}
