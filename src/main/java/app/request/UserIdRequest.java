/*
 * Resolves a user name to its account id by reading data.id from the user's about.json. A missing
 * field yields a ParseError.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;

public class UserIdRequest extends RedditRequest<String> {

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response){
            try {
                String jsonData = new String(response.data);
                JSONObject root = new JSONObject(jsonData);
                return Response.success(root.getJSONObject("data").getString("id"), HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

    public UserIdRequest(final Context context, final String name, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Example: name "abc" requests <base>u/abc/about.json, the same u/<name>/about.json path
        // that the subreddit info request reads.
        super(context, Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "u/" + name + "/about.json", listener, errorListener);
    }
}
