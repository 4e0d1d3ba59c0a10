/*
 * Casts, changes or clears a vote by POSTing to the vote endpoint. The item's fullname and the
 * direction are sent as parameters, and nothing is read from the response.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;

public class VoteRequest extends RedditRequest<Void> {

    public VoteRequest(Context context, int type, String name, int currentDir, int newDir) {
        super(context, Request.Method.POST, buildUrl(context), null, null);

        params = new HashMap<>();

        String prefix;

        // Type 0 gets the t3_ prefix, and every other type gets t1_.
        if (type == 0) {
            prefix = "t3_";
        } else {
            prefix = "t1_";
        }

        // Build the fullname
        String fullName = prefix + name;

        // Repeating the current direction clears the vote. currentDir 1 with newDir 1 sends dir 0,
        // while currentDir -1 with newDir 1 sends 1.
        if (currentDir == newDir) {
            newDir = 0;
        }

        params.put("id", fullName);
        params.put("dir", String.valueOf(newDir));
    }

    public static String buildUrl(Context context) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/vote");
        return url.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
