/*
 * Saves or unsaves an item. buildSaveUrl picks the endpoint from the unsave flag, and the
 * constructor sends the full id and an optional category. No listeners are given, and the reply
 * body is ignored.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.net2.RedditRequest;
import app.util2.CharSequenceUtils;

public class SaveRequest extends RedditRequest<Void> {

    public static String buildSaveUrl(Context context, boolean unsave) {
        StringBuilder builder = new StringBuilder();
        builder.append(SettingsSingleton.getOauthUrlForContext(context));
        if (unsave) {
            builder.append("api/unsave");
        } else {
            builder.append("api/save");
        }

        return builder.toString();
    }

    public SaveRequest(Context context, String kind, String id, boolean unsave, String category) {
        super(context,
                Method.POST,
                buildSaveUrl(context, unsave),
                null,
                null);

        // Parameters
        params = new HashMap<>();
        // Unlike the report and send-replies requests, kind is a string joined as given; for
        // example, t3 and abc give t3_abc.
        params.put("id", kind + "_" + id);
        // A null or empty category is left out of the form.
        if (!CharSequenceUtils.isNullOrEmpty(category)) {
            params.put("category", category);
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
