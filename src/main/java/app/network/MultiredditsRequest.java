/*
 * Requests up to 100 of the signed-in user's multireddits and returns just their names, in
 * response order, as a StringArrayHolder.
 */
package app.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.model2.StringArrayHolder;
import app.net2.RedditRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiredditsRequest extends RedditRequest<StringArrayHolder> {

    public MultiredditsRequest(Context context, Response.Listener<StringArrayHolder> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "api/multi/mine?limit=100", listener, errorListener);
    }

    @Override
    public Response<StringArrayHolder> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);

            // The body must be a top-level JSON array; anything else raises JSONException and
            // becomes a ParseError.
            JSONArray results = new JSONArray(jsonString);

            StringArrayHolder subredditArrayList = new StringArrayHolder();
            // Sized from the array up front, so values has exactly one slot per entry; three
            // multis give a length-3 array.
            subredditArrayList.values = new String[results.length()];

            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                subredditArrayList.values[i] = object.getJSONObject("data").getString("name");
            }

            // Cache metadata comes from the response's HTTP headers rather than a fixed lifetime.
            return Response.success(subredditArrayList, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
