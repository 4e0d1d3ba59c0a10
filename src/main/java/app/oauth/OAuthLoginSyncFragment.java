/*
 * Turns an OAuth code into a stored account. onLayoutReady reads the code and optional username
 * from the arguments and loads the stored accounts asynchronously. When the username is already
 * stored, case-insensitively, it stops with an error; otherwise it exchanges the code for an
 * access token and refresh token. If the name is still unknown, it is fetched with the access
 * token and checked again for a duplicate. saveAccount then inserts the row, switches the session
 * and shows the account-added sheet. Each step returns early once the activity is gone, and every
 * error path shows a toast and dismisses the sheet.
 */
package app.oauth;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.auth.request.AuthCodeTokenRequest;

import bottomsheet.BottomSheetLauncher;

import app.dialogs.AccountAddedSheet;

import app.net.RequestDispatcher;

import app.network.UserNameRequest;

import app.ui.common.Toasts;

import app.util.AccountPreferences;

public class OAuthLoginSyncFragment extends AbstractProgressDialogBottomSheet {
    private String authCode;
    private String accessToken;
    private String refreshToken;
    private String username;

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();

        // Arguments come from newInstance; a fragment created any other way would have none here.
        authCode = getArguments().getString("code");
        username = getArguments().getString("username");
        checkAccountExists();
    }

    private void checkAccountExists() {
        final String[] columns = new String[]{
                "account_name"
        };
        CursorLoader cursorLoader = new CursorLoader(getActivity(), RedditProvider.ACCOUNTS, columns, null, null, null);
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                // If getActivity() is null when loading completes, the result is dropped and the loader
                // is reset.
                if (getActivity() == null) {
                    cursorLoader.reset();
                    return;
                }

                // Unregistering stops a later content change from running the whole chain again.
                cursorLoader.unregisterListener(this);

                boolean containsUsername = false;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                    // With no username yet, equalsIgnoreCase(null) is always false, so this check
                    // passes. The duplicate test then happens in isAccountStored after the name is
                    // fetched.
                    if (accountName.equalsIgnoreCase(username)) {
                        containsUsername = true;
                    }
                }

                cursor.close();
                cursorLoader.reset();

                if (containsUsername) {
                    showErrorAndDismiss("This account has already been added");
                } else {
                    fetchAccessToken();
                }
            }
        });
        cursorLoader.startLoading();
    }

    private boolean isAccountStored(String name) {
        if (getActivity() == null) {
            return false;
        }
        // Unlike checkAccountExists, this query runs synchronously on the calling thread.
        Cursor cursor = getActivity().getContentResolver().query(RedditProvider.ACCOUNTS, new String[]{"account_name"}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                if (accountName.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    private void showErrorAndDismiss(String message) {
        Toasts.showToastLegacy(message, getActivity());
        dismiss();
    }

    private void showProgress(String message) {
    }

    private void saveAccount() {
        // A sheet being removed must not insert an account or change the session.
        if (getActivity() == null || isRemoving()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("account_name", username);
        values.put("account_refresh_token", refreshToken);

        getActivity().getContentResolver().insert(RedditProvider.ACCOUNTS, values);

        // Makes the new account the active session with its refresh token.
        AccountSingleton.getInstance().updateSession(username, refreshToken, true);
        AccountPreferences.markAccountSettings(username);
        finishLogin();
    }

    private void fetchAccessToken() {
        // A missing dialog or activity means the sheet has been closed, so no token request is
        // sent.
        if (getDialog() == null || getActivity() == null) {
            return;
        }

        RequestDispatcher.submitWithoutToken(new AuthCodeTokenRequest(getActivity(), authCode, new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> response) {
                // The pair carries the access token first and the refresh token second. Only the
                // refresh token is stored.
                accessToken = response.first;
                refreshToken = response.second;
                fetchUserInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorAndDismiss("Error grabbing token");
            }
        }));
    }

    private void fetchUserInfo() {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        showProgress("Grabbing user info");

        // A name already found on the authorize page skips the network request and its second
        // duplicate check.
        if (TextUtils.isEmpty(username)) {
            RequestDispatcher.submitToken(getActivity(), accessToken, new UserNameRequest(getActivity(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    username = response;
                    if (isAccountStored(username)) {
                        showErrorAndDismiss("This account has already been added");
                    } else {
                        saveAccount();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorAndDismiss("Error grabbing user info");
                }
            }));
        } else {
            saveAccount();
        }
    }

    /**
     * main becomes the "code" argument and auxiliary becomes "username", which may be null.
     */
    public static OAuthLoginSyncFragment newInstance(String main, String auxiliary) {
        OAuthLoginSyncFragment oAuthLoginSyncFragment = new OAuthLoginSyncFragment();

        Bundle args = new Bundle();
        args.putString("code", main);
        args.putString("username", auxiliary);
        oAuthLoginSyncFragment.setArguments(args);

        return oAuthLoginSyncFragment;
    }

    /**
     * Shows the confirmation sheet through the parent manager before this sheet dismisses itself.
     */
    void finishLogin() {
        BottomSheetLauncher.showDefault(AccountAddedSheet.class, getParentFragmentManager());
        dismiss();
    }
}
