/*
 * Shows the Reddit authorization page in a WebView dialog and hands the result to
 * OAuthLoginSyncFragment. On a fresh start it clears cookies, sets one consent cookie and loads
 * the URL from OAuthLoginHelper, which also saves a new state value. Once the authorize page
 * finishes loading while the username is still unknown, injected script passes the page body to
 * JsBridge, which pulls out the signed-in name. When the WebView is sent to the redirect URI, the
 * state and error parameters are checked. Only then does the code, along with the username if one
 * was found, go to the sync dialog, and this dialog closes. A restored instance reloads the saved
 * WebView state instead of starting over, so the saved state value is not replaced.
 */
package app.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvavik.reddit_sync.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.common.Toasts;

import app.ui.dialogs.OrientationLockedDialog;

import app.util.ColorUtils;

import app.util2.AppLog;

public class OAuthLoginFragment extends OrientationLockedDialog {
    private WebView webView;
    private ProgressBar progressBar;
    private String username;

    public OAuthLoginFragment() {
        setStyle(2, R.style.LoginFragment);
    }

    public static OAuthLoginFragment newInstance() {
        return new OAuthLoginFragment();
    }

    private void showErrorAndClose(String message) {
        Toasts.showToastLegacy(message, getActivity());
        dismiss();
    }

    /**
     * A null reason, as passed on a state mismatch, gives the generic "Error logging in".
     */
    private String getErrorMessage(String reason) {
        if ("access_denied".equals(reason)) {
            return "Login cancelled";
        } else {
            return "Error logging in";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A null view means onViewCreated is not called, so no WebView is set up.
            return inflater.inflate(R.layout.fragment_oauth_login, null);
        } catch (Exception e) {
            return null;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView is null when state is saved before the view was created.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        webView = (WebView) v.findViewById(R.id.oauth_webview);
        progressBar = (ProgressBar) v.findViewById(R.id.oauth_progressbar);
        progressBar.setProgressDrawable(ColorUtils.createPrimaryColorDrawable(getActivity()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // The bar is hidden only at exactly 100; any lower value shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Each completed load of the authorize page re-injects the script until a username
                // has been found. Other pages never trigger it.
                if (newProgress == 100
                        && TextUtils.isEmpty(username)
                        && view != null
                        && !TextUtils.isEmpty(view.getUrl())
                        && view.getUrl().startsWith(app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/authorize.compact?"))) {
                    webView.loadUrl("javascript:(function(){CustomInterface.onLoggedIn(document.body.innerHTML)})()");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A redirect is never loaded, because true is returned below. Only its query
                // parameters are read.
                if (OAuthLoginHelper.isRedirectUrl(url)) {
                    Uri uri = Uri.parse(url);
                    String state = uri.getQueryParameter("state");
                    // A state that differs from the saved one rejects the redirect before the code
                    // is used.
                    if (!OAuthLoginHelper.isValidState(getActivity(), state)) {
                        showErrorAndClose(getErrorMessage(null));
                    } else {
                        String code = uri.getQueryParameter("code");
                        // An "access_denied" error shows "Login cancelled"; any other error shows
                        // the generic message.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("error"))) {
                            showErrorAndClose(getErrorMessage(uri.getQueryParameter("error")));
                        } else {
                            try {
                                // Username may still be null here, in which case the sync dialog
                                // fetches it with the access token.
                                OAuthLoginSyncFragment oAuthLoginSyncDialog = OAuthLoginSyncFragment.newInstance(code, username);
                                oAuthLoginSyncDialog.show(getActivity().getSupportFragmentManager(), "OAuthLoginSyncFragment");
                                dismiss();
                            } catch (Exception e) {
                                AppLog.logError(e);
                                Toasts.showToastText(getActivity(), "Error starting OAuth login");
                            }
                        }
                    }

                    return true;
                }

                // Ordinary links are loaded in this same WebView rather than in an outside
                // browser.
                webView.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The name must match the "CustomInterface" object that the injected script calls.
        webView.addJavascriptInterface(new JsBridge(), "CustomInterface");
        // Clearing cookies signs out any earlier Reddit session, so the user logs in afresh.
        if (savedInstanceState == null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            cookieManager.setCookie(".reddit.com", "eu_cookie_v2=3;path=/");
            CookieSyncManager.getInstance().sync();
            String url = OAuthLoginHelper.buildAuthUrl(getActivity());
            webView.loadUrl(url);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    public class JsBridge {
        /**
         * Called by the page script with the authorize page's body. Once the user has signed in,
         * the page names them in its header's user link, and that name is kept for the sync step.
         */
        @JavascriptInterface
        public void onLoggedIn(String html) {
            Matcher matcher = Pattern.compile("class=\"user\"><a href=\"[^\"]*/user/([^/\"]+)").matcher(String.valueOf(html));
            if (matcher.find()) {
                username = matcher.group(1);
            }
        }
    }
}
