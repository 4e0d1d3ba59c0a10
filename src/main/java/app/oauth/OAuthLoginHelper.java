/*
 * Builds the Reddit authorization URL and checks what comes back. Each build makes a random UUID
 * state and stores it in the generic "OAuthLoginHelper" preferences. isValidState compares a
 * returned state with the stored one, so a check only matches the most recent build. isRedirectUrl
 * spots the callback by its prefix.
 */
package app.oauth;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import app.util.AccountPreferences;

public final class OAuthLoginHelper {

    private static String generateAndSaveState(Context context) {
        String state = UUID.randomUUID().toString();
        AccountPreferences.getGenericPreferencesFor("OAuthLoginHelper").edit().putString("state", state).apply();
        return state;
    }

    public static String buildAuthUrl(Context context) {
        // Asking for duration=permanent requests a refresh token along with the code. The scope
        // list is comma-separated.
        return app.net2.HostOverride.map("https://ssl.reddit.com/api/v1/authorize.compact?client_id=") + "YOUR_CLIENT_ID" +
                "&response_type=code" +
                "&state=" + generateAndSaveState(context) +
                "&redirect_uri=" + getRedirectUri() +
                "&duration=permanent" +
                "&scope=identity,edit,flair,history,modcontributors,modconfig,modflair,modlog,modposts,modwiki," +
                "mysubreddits,privatemessages,read,report,save,submit,subscribe,vote,wikiedit,wikiread,account";
    }

    public static boolean isRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Matches on the prefix, so the callback is recognised whatever query string it carries.
        return url.startsWith(getRedirectUri());
    }

    public static boolean isValidState(Context context, String state) {
        // TextUtils.equals compares null-safely, and a URL missing its state gives null here.
        return TextUtils.equals(state, getSavedState(context));
    }

    public static String getAuthorizationHeader() {
        return "Basic LVJoTDYzWGZYbVZCRnd6aVQzdHhMdzo=";
    }

    private static String getSavedState(Context context) {
        return AccountPreferences.getGenericPreferencesFor("OAuthLoginHelper").getString("state", null);
    }

    public static String getRedirectUri() {
        return "http://oauth-callback.example/auth";
    }
}
