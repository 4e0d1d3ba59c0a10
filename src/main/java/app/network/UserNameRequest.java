/*
 * Fetches the signed-in account from api/v1/me and delivers only its "name" field as a String.
 */
package app.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache2.LegacyCacheEntries;
import app.net2.RedditRequest;

import org.json.JSONObject;

public class UserNameRequest extends RedditRequest<String> {

    @Override
    public com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);

            JSONObject jsonObject = new JSONObject(jsonString);

            // A missing name, or a body that isn't JSON, throws and is returned as a ParseError
            // instead of a null name.
            String name = jsonObject.getString("name");

            // Cache metadata comes from LegacyCacheEntries rather than the HTTP headers.
            return Response.success(name, LegacyCacheEntries.create(response));

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    public UserNameRequest(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "api/v1/me", listener, errorListener);
    }

}
