/*
 * Holds the about-page URL builder for a subreddit. buildAboutUrl gives the OAuth base plus
 * "r/<name>/about/.json", for example "r/android/about/.json". parseNetworkResponse throws
 * AbstractMethodError for any response.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.net2.RedditRequest;

public class SubredditAboutRequest extends RedditRequest<String> {

    protected SubredditAboutRequest() {
        super(null, Method.GET, null, null, null);
    }

    public static String buildAboutUrl(Context context, String subreddit) {
        return SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/about/.json";
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        throw new AbstractMethodError();
    }
}
