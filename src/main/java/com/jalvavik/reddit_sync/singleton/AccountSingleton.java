/*
 * Holds the signed-in Reddit account as a lazily created, process-wide singleton. The constructor
 * reads the refresh token and username from the "AccountSingleton" preferences, and updateSession
 * writes both back and replaces the in-memory copies. Static helpers build request headers with
 * the fixed user agent and, given an access token, a bearer Authorization header. A session counts
 * as logged in only while the refresh token is non-empty. A logout stores the "Logged out"
 * placeholder name and a null token.
 */
package com.jalvavik.reddit_sync.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.revanced.extension.syncforreddit.FixSLinksPatch;

import app.cache2.RateLimits;

import app.util.AccountPreferences;

import app.util2.AppLog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.HashMap;

import org.apache.commons.lang3.ObjectUtils;

public final class AccountSingleton {
    final static String TAG = "a";
    private static final Object lock = new Object();
    private static AccountSingleton instance;

    /**
     * With nothing stored, refreshToken stays null and the name is the "Logged out" placeholder,
     * which both isLoggedIn and maskUsername recognize.
     */
    private AccountSingleton() {
        SharedPreferences loginPreferences = AccountPreferences.getGenericPreferencesFor("AccountSingleton");
        refreshToken = loginPreferences.getString("refresh_token", null);
        username = loginPreferences.getString("username", "Logged out");
    }

    public static String getUserAgent() {
        return "66722:app.revanced.66722:v1.0.0 (by /u/revanced)";
    }

    /**
     * A new map is built on each call, so a caller can add entries without affecting other
     * callers.
     */
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent());
        return headers;
    }

    /**
     * The token goes to FixSLinksPatch before the headers are built. A null or empty token still
     * returns the User-Agent-only map, with no Authorization entry.
     */
    public static HashMap<String, String> getAuthHeaders(String auth) {
        FixSLinksPatch.patchSetAccessToken(auth);
        HashMap<String, String> authHeaders = getHeaders();
        if (!TextUtils.isEmpty(auth)) {
            authHeaders.put("Authorization", "bearer " + auth);
        }
        return authHeaders;
    }

    /**
     * Reads storage directly instead of the singleton, so it works before getInstance has ever
     * been called.
     */
    public static boolean hasStoredLogin(Context appContext) {
        SharedPreferences mPrefs = AccountPreferences.getGenericPreferences(appContext, "AccountSingleton");
        return !TextUtils.isEmpty(mPrefs.getString("refresh_token", null));
    }

    public static AccountSingleton getInstance() {
        // The lock ensures only one instance is created, even when several threads make the first
        // call together.
        synchronized (lock) {
            if (instance == null) {
                instance = new AccountSingleton();
            }
            return instance;
        }
    }
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getRefreshToken());
    }

    private String refreshToken;
    private String username;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The placeholder matches in any case and becomes "Anonymous". With hide_username on, every
     * character after the first is starred, so "alice" becomes "a****".
     */
    public static String maskUsername(String username) {
        if ("Logged out".equalsIgnoreCase(username)) {
            return "Anonymous";
        } else if (SettingsSingleton.getCurrentSettings().hide_username) {
            StringBuilder result = new StringBuilder();
            result.append(username.charAt(0));
            for (int i = 0; i < username.substring(1).length(); i++) {
                result.append("*");
            }
            username = result.toString();
        }
        return username;
    }

    public String getDisplayName() {
        return maskUsername(getUsername());
    }

    /**
     * Passing isLogout as true forces the full update even when the name and token are unchanged.
     */
    public void updateSession(String username, String refreshToken, boolean isLogout) {
        // Don't update anything if the session hasn't changed
        if (ObjectUtils.equals(username, getUsername()) &&
                ObjectUtils.equals(refreshToken, getRefreshToken()) && !isLogout) {
            AppLog.logDebugTagged(TAG, "Updating session skipped!");
            return;
        }

        AppLog.logDebugTagged(TAG, "Updating session!");

        // Save the updated username and refresh token
        SharedPreferences mPrefs = AccountPreferences.getGenericPreferencesFor("AccountSingleton: update session");
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("username", username);
        mPrefsEditor.putString("refresh_token", refreshToken);
        // apply writes asynchronously, so the fields below are set directly and readers see the
        // new session at once.
        mPrefsEditor.apply();

        // Update the local token value
        AccountSingleton.this.username = username;
        AccountSingleton.this.refreshToken = refreshToken;
        AppLog.logDebugTagged(TAG, "Loaded account: " + AccountSingleton.this.username);
        AppLog.logDebugTagged(TAG, "Loaded refresh token: "
                + (AccountSingleton.this.refreshToken != null ? "<set>" : "null"));

        // Rate limits tracked for the previous session are reset along with its pending requests.
        RateLimits.clear();

        // Cancel anything remaining in the job queues
        RedditApplication.defaultRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            // Matching every request empties the whole queue, so no request started under the old
            // session completes.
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

        // Only a logout clears the queues' caches, the old session's access token with them. A plain session change just cancels their requests.
        if (isLogout) {
            AppLog.logDebug("Clearing all caches!");
            RedditApplication.defaultRequestQueue.restart();
            RedditApplication.mediaRequestQueue.restart();
            RedditApplication.secondaryRequestQueue.restart();
        }
    }

    public void logout() {
        // Stores the placeholder name and a null token, which makes isLoggedIn false, and forces
        // the cache restart.
        updateSession("Logged out", null, true);
    }
}
