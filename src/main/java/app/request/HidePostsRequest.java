/*
 * Hides several posts with one POST to api/hide, sending all ids as a single comma-separated id
 * parameter. It only hides and has no unhide path. Unlike HidePostRequest, it leaves the local
 * provider untouched.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import app.model2.TimeFilter;
import app.net2.RedditRequest;

public class HidePostsRequest extends RedditRequest<Void> {

    public HidePostsRequest(Context context, String[] ids) {
        super(context, Request.Method.POST, buildHideUrl(context), null, null);

        ArrayList<String> post_ids = new ArrayList<>();
        for (String id : ids) {
            // Each id is prefixed with TimeFilter.formatKind(3) and "_", then all are joined
            // with commas: {"a","b"} gives "<prefix>_a,<prefix>_b". An empty array sends an empty
            // id.
            post_ids.add(TimeFilter.formatKind(3) + "_" + id);
        }

        params = new HashMap<>();
        params.put("id", StringUtils.join(post_ids, ","));
    }

    public static String buildHideUrl(Context context) {
        return SettingsSingleton.getOauthUrlForContext(context) + "api/hide";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        // The response body is ignored, so any response that reaches parsing counts as success.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
