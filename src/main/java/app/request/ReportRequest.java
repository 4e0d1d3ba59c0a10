/*
 * Reports an item by posting its full id and an optional reason. The reply is only logged, and any
 * HTTP success is returned as success.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.TimeFilter;
import app.net2.RedditRequest;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class ReportRequest extends RedditRequest<Void> {

    public ReportRequest(Context context, int kind, String id, String reason) {
        super(context,
                Method.POST,
                SettingsSingleton.getOauthUrlForContext(context) + "api/report",
                null,
                null);

        params = new HashMap<>();
        // id joins the formatted kind and the id with "_".
        params.put("id", TimeFilter.formatKind(kind) + "_" + id);

        // The reason is sent only when non-empty; otherwise the form carries just the id.
        if (!CharSequenceUtils.isNullOrEmpty(reason)) {
            params.put("reason", reason.toString());
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            // Logging failures are swallowed, so they never turn a completed report into an error.
            AppLog.logDebug("Report: " + new String(response.data));
        } catch (Exception e) {
        }

        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
