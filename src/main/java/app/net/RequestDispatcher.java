/*
 * Routes RedditRequest objects onto the application's three Volley queues and makes sure each one
 * carries an access token. submitToken is the hub. With a token, it stamps the request and sends
 * it on the media queue. Without one, it wraps the request in a DeviceTokenRequest or an
 * AccountRefreshRequest on the default queue, chosen by whether AccountSingleton reports a login.
 * requestTempToken, requestWithContext and requestWithoutContext all lead into that token path,
 * while enqueue and submitWithoutToken bypass it, and cancelAllRequests empties all three queues
 * at once.
 */
package app.net;

import android.content.Context;

import app.auth.request.AccountRefreshRequest;
import app.auth.request.DeviceTokenRequest;
import app.auth.request.RefreshTokenRequest;
import app.net2.RedditRequest;
import app.calbevex.CalbevexAuthRequest;
import app.calbevex.CalbevexRequestState;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

public final class RequestDispatcher {
    static final String LOG_TAG = RequestDispatcher.class.toString();

    // Sends the request with the given token, or fetches a token first
    public static void submitToken(Context context, String token, final RedditRequest request) {
        // The context is logged before the null checks, so a null context is still recorded.
        AppLog.logDebug("CONTEXT: " + context);
        // A null context or a null request is dropped here, so nothing is queued and nothing is
        // reported to the caller.
        if(context == null) return;
        if (request == null) return;

        if (!CharSequenceUtils.isNullOrEmpty(token)) {
            // Set the token and send
            request.setAccessToken(token);
            RedditApplication.mediaRequestQueue.add(request);
        } else {
            // If there's no account, treat them as a logged out user
            if (!AccountSingleton.getInstance().isLoggedIn()) {
                // The original request goes in as a constructor argument instead of onto a queue
                // itself.
                RedditApplication.defaultRequestQueue.add(new DeviceTokenRequest(context, request));
            }
            // Else treat them as a logged in user
            else {
                RedditApplication.defaultRequestQueue.add(new AccountRefreshRequest(context, request));
            }
        }
    }

    // Queues a Calbevex auth request for the given state
    public static synchronized void addTask(CalbevexRequestState calbevexRequestState) {
        // Because the method is static synchronized, calls lock on the RequestDispatcher class and
        // run one at a time; no other method here takes that lock.
        RedditApplication.mediaRequestQueue.add(new CalbevexAuthRequest(calbevexRequestState));
    }

    public static void requestTempToken(Context context, RedditRequest request, String refreshToken) {
        // Without a refresh token, skip the exchange
        if (CharSequenceUtils.isNullOrEmpty(refreshToken)) {
            AppLog.logDebug("Skipping temp token exchange!");
            // A null token sends submitToken down its login-based path, so the request still waits
            // behind a DeviceTokenRequest or an AccountRefreshRequest.
            submitToken(context, null, request);
        }
        // Else perform a temporary token exchange
        else {
            AppLog.logDebug("Performing temp token exchange!");
            // Unlike the other token requests, this exchange runs on the secondary queue.
            RedditApplication.secondaryRequestQueue.add(new RefreshTokenRequest(context, request, refreshToken));
        }
    }

    // Cancel all pending network requests
    public static void cancelAllRequests() {
        AppLog.logDebug("Cleaning up the request queues!");

        // Each filter returns true for every request, so every pending request in each of the
        // three queues is cancelled.
        RedditApplication.defaultRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        RedditApplication.mediaRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        RedditApplication.secondaryRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private RequestDispatcher() {
    }

    public static void enqueue(Request request) {
        // A null request is ignored; any other request goes to the secondary queue as given, with
        // no access token set here.
        if (request == null) {
            return;
        }

        RedditApplication.secondaryRequestQueue.add(request);
    }

    public static void requestWithContext(Context context, RedditRequest request) {
        // A null token means the request always goes through token acquisition first.
        submitToken(context, null, request);
    }

    public static void requestWithoutContext(RedditRequest request) {
        // Same as requestWithContext, with the application context supplied.
        submitToken(RedditApplication.getAppContext(), null, request);
    }

    public static void submitWithoutToken(RedditRequest request) {
        if (request == null) return;

        // The request is sent on the media queue as it is, with no access token set and no login
        // check.
        RedditApplication.mediaRequestQueue.add(request);
    }
}
