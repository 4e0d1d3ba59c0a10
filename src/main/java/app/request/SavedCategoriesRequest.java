/*
 * Fetches the account's saved-item categories and returns their names as a string array built
 * through MultiNameList.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;
import app.ui.common.MultiNameList;

public class SavedCategoriesRequest extends RedditRequest<String[]> {

    public SavedCategoriesRequest(Context context, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "api/saved_categories", listener, errorListener);
    }

    @Override
    public Response<String[]> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            // A response without a categories array, or an entry without a category string, throws
            // JSONException and ends as a ParseError.
            JSONArray categories = new JSONObject(json).getJSONArray("categories");
            MultiNameList multiNameList = new MultiNameList();

            for (int i = 0; i < categories.length(); i++) {
                // Names go in through addUnique in response order. An empty categories array still
                // produces a successful result from toStringArray.
                multiNameList.addUnique(categories.getJSONObject(i).getString("category"));
            }

            return Response.success(multiNameList.toStringArray(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
