package com.tormero.signinwithapple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.R;

import java.util.Locale;

/**
 * Full-screen dialog that loads Apple's authorize page and settles the promise once. It resolves
 * with code and state on the expected redirect, rejects on a page load failure, and resolves with
 * null on cancel or dismiss.
 */
public class SignInWithAppleDialog extends DialogFragment {
    private static final String HOST_SCHEME = "https";
    /**
     * The path is carried inside the authority string, which encodedAuthority leaves unescaped.
     * onPageCommitVisible also matches on this substring.
     */
    private static final String APPLE_AUTH_AUTHORITY = "appleid.apple.com/auth/authorize";
    private static final String CLIENT_ID_PARAMETER = "client_id";
    private static final String REDIRECT_URI_PARAMETER = "redirect_uri";
    private static final String RESPONSE_TYPE_PARAMETER = "response_type";
    /**
     * This is the response_type value. SINGLE_USE_AUTH_CODE has the same text but names the query
     * parameter read back from the redirect.
     */
    private static final String SIGN_IN_RESPONSE_TYPE = "code";
    private static final String RESPONSE_MODE_PARAMETER = "response_mode";
    /**
     * Query mode makes the code and state arrive as query parameters on the redirect, which
     * onBrowserRedirect reads with getQueryParameter.
     */
    private static final String SIGN_IN_RESPONSE_MODE = "query";
    private static final String STATE_PARAMETER = "state";
    private static final String RESPONSE_STATE = "responseState";
    private static final String SINGLE_USE_AUTH_CODE = "code";

    private String clientId;
    private String authState;
    private ProgressBar loadingSpinner;
    private WebView browser;
    private String requestedRedirectUri;
    private Promise promise;

    /**
     * Dialog used to request sign in with apple authorization code
     * @param clientId client id of the auth service
     * @param responseState state attribute that Apple will return on the redirect url
     * @param requestedRedirectUri the redirect url that Apple will send back the authorization code
     * @param promise return value to send the auth code back to the react code
     */
    public SignInWithAppleDialog(String clientId, String responseState, String requestedRedirectUri, @NonNull Promise promise) {
        this.requestedRedirectUri = requestedRedirectUri;
        this.clientId = clientId;
        this.promise = promise;
        this.authState = responseState;
    }

    /**
     * For the fragment manager, which recreates a shown dialog this way, e.g. on a rotation; such
     * a dialog closes at once.
     */
    public SignInWithAppleDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature has to run before content is added to the window, which is why it is
            // done here and not after the view is created.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Setting the layout here makes the dialog fill the screen instead of wrapping the
            // WebView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View innerView = inflater.inflate(R.layout.fragment_sign_in_with_apple, container, false);
        loadingSpinner = innerView.findViewById(R.id.loadingSpinner);
        browser = innerView.findViewById(R.id.webView);
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        browser.setWebViewClient(new WebViewClient() {

            // Both overloads are kept so that redirects are caught on every API level. Returning
            // true stops the WebView from loading the redirect itself.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onBrowserRedirect(request.getUrl());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    return onBrowserRedirect(Uri.parse(url));
                } catch (Exception exception) {
                    // An unparsable URL is never treated as the redirect. Returning false lets the
                    // WebView load it as usual.
                    Log.w("Apple oauth error", "Sign in with Apple webview was unable to parse a Uri loading in the webview.");
                }

                return false;
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself ends the sign-in; a failed image or stylesheet does not.
                if (request.isForMainFrame()) {
                    onBrowserError(request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onBrowserError(failingUrl, errorCode, description);
            }

            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Once the Apple auth page has been painted in the WebView, hide the activity indicator.
                if (url.contains(APPLE_AUTH_AUTHORITY)) {
                    loadingSpinner.setVisibility(View.GONE);
                }
            }
        });

        return innerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog has no promise: the one it replaced resolved it with null on dismiss.
        if (promise == null) {
            dismiss();
            return;
        }
        // The spinner stays visible until Apple's page is painted or the flow ends.
        loadingSpinner.setVisibility(View.VISIBLE);
        final Uri uri = new Uri.Builder()
                .scheme(HOST_SCHEME)
                .encodedAuthority(APPLE_AUTH_AUTHORITY)
                .appendQueryParameter(CLIENT_ID_PARAMETER, clientId)
                .appendQueryParameter(STATE_PARAMETER, authState)
                .appendQueryParameter(REDIRECT_URI_PARAMETER, requestedRedirectUri)
                .appendQueryParameter(RESPONSE_TYPE_PARAMETER, SIGN_IN_RESPONSE_TYPE)
                .appendQueryParameter(RESPONSE_MODE_PARAMETER, SIGN_IN_RESPONSE_MODE)
                .build();
        browser.loadUrl(uri.toString(), null);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The promise is nulled after settling, so later callbacks cannot settle it again, for
        // example onDismiss after onCancel. Cancelling resolves with null rather than rejecting.
        if (promise != null) {
            promise.resolve(null);
            promise = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // dismiss() from the redirect and error paths also lands here. By then the promise is
        // already null, so nothing is resolved twice.
        if (promise != null) {
            promise.resolve(null);
            promise = null;
        }
    }

    /**
     * Callback to call when loading fails in the WebView
     * @param failingUrl The url we failed to load in the webview.
     * @param errorCode The error code received from the webview.
     * @param description The error description reported in the webview.
     */
    private void onBrowserError(String failingUrl, Integer errorCode, String description) {
        // Ignore failures without a url and failures on loading javascript files.
        if (failingUrl == null || failingUrl.endsWith(".js")) {
            return;
        }

        loadingSpinner.setVisibility(View.GONE);
        if (promise != null) {
            String errorCodeString = "";
            if (errorCode != null) {
                errorCodeString = errorCode.toString();
            }
            promise.reject(errorCodeString, description);
            promise = null;
            dismiss();
        }
    }

    /**
     * Callback for redirect url
     * @param redirectUri The Uri that apple sends back the authZ code
     */
    private boolean onBrowserRedirect(Uri redirectUri) {

        // A URL that is not the requested redirect returns false, so normal navigation through
        // Apple's pages continues.
        if (redirectUri != null && isRequestedRedirectUrl(redirectUri.toString())) {
            loadingSpinner.setVisibility(View.GONE);

            if (promise != null) {
                WritableMap result = new WritableNativeMap();
                // getQueryParameter yields null when a parameter is absent, so the result may hold
                // a null code or state. The state is passed back for the caller to check; it is
                // not compared here.
                result.putString(SINGLE_USE_AUTH_CODE, redirectUri.getQueryParameter(SINGLE_USE_AUTH_CODE));
                result.putString(RESPONSE_STATE, redirectUri.getQueryParameter(STATE_PARAMETER));
                promise.resolve(result);
                promise = null;
            }

            dismiss();

            return true;
        }

        return false;
    }

    private boolean isRequestedRedirectUrl(String url) {
        // Only the part before '?' is compared, ignoring case. Locale.US keeps the lowercasing the
        // same on every device locale. A null requestedRedirectUri never matches.
        String baseUrl = url.split("\\?")[0].toLowerCase(Locale.US);
        return requestedRedirectUri != null && baseUrl.equals(requestedRedirectUri.toLowerCase(Locale.US));
    }
}
