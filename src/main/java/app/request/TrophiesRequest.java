/*
 * Fetches a user's trophies and returns them as an array of KeyValue pairs, with each trophy's
 * name as the key and its icon_70 URL as the value. The static buildUrl forms the endpoint used in
 * the constructor. parseNetworkResponse walks data.trophies, reading each entry's inner data
 * object, and marks the response cacheable for one hour. A missing key or a malformed body makes
 * the whole parse fail with a ParseError instead of returning a partial array.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache2.CacheEntries;
import app.model2.KeyValue;
import app.net2.RedditRequest;
import app.util2.AppLog;

public class TrophiesRequest extends RedditRequest<KeyValue[]> {
    public TrophiesRequest(Context context, Object tag, String username, Response.Listener<KeyValue[]> listener, Response.ErrorListener error) {
        super(context, Method.GET, buildUrl(context, username), listener, error);

        // The tag is applied only when non-null.
        if (tag != null) {
            setTag(tag);
        }

        setShouldCache(true);
    }

    @Override
    public Response<KeyValue[]> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            AppLog.logDebug(json);
            JSONObject main = new JSONObject(json);

            JSONObject data = main.getJSONObject("data");

            JSONArray array = data.getJSONArray("trophies");

            int length = array.length();
            // The array is sized to the trophy count, so a user with no trophies gets an empty
            // array rather than null.
            KeyValue[] values = new KeyValue[length];

            for (int i = 0; i < length; i++) {
                values[i] = new KeyValue();
                // Each entry's inner data object is fetched twice, once for the name and once for
                // the icon URL.
                values[i].key = array.getJSONObject(i).getJSONObject("data").getString("name");
                values[i].value = array.getJSONObject(i).getJSONObject("data").getString("icon_70");
            }

            return Response.success(values, CacheEntries.create(response, 3600000L));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Static so it can be called in the super call, before the instance exists.
     */
    public static String buildUrl(Context context, String username) {
		return SettingsSingleton.getOauthUrlForContext(context) + "api/v1/user/" + username + "/trophies";
	}
}
