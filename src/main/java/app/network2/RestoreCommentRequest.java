package app.network2;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.content.ContentHelper;
import app.post.Post;
import app.ui.common.Toasts;
import app.util2.AppLog;

/**
 * Restores the text of a [removed] or [deleted] comment from the comment archive. On success the
 * stored comment row gets the archived body back (raw and formatted) and the open lists are told to
 * reload; otherwise a toast says nothing could be restored.
 */
public class RestoreCommentRequest extends Request<String> {

    private final Post comment;

    public RestoreCommentRequest(Post comment) {
        super(Method.GET, buildUrl(comment.getId()), error -> {
            AppLog.logDebug("Restore failed: " + error);
            Toasts.showToast("Unable to restore this comment");
        });
        this.comment = comment;
        setShouldCache(false);
    }

    /**
     * The archive answers {"data": [{"id": ..., "body": ...}]} for the comment id (without the t1_
     * prefix).
     */
    public static String buildUrl(String commentId) {
        return app.net2.HostOverride.map("https://api.pushshift.io/") + "reddit/comment/search?ids=" + commentId;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONArray data = new JSONObject(new String(response.data)).getJSONArray("data");
            String body = data.length() > 0 ? data.getJSONObject(0).optString("body", null) : null;

            // An archived copy that was itself removed is no restore.
            if (StringUtils.isEmpty(body) || body.equals("[removed]") || body.equals("[deleted]")) {
                return Response.error(new ParseError(new Exception("No archived text")));
            }

            return Response.success(body, null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String body) {
        ContentValues values = new ContentValues();
        values.put("body_raw", body);
        values.put("body_processed", ContentHelper.formatPostBody(null, body));

        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, values, comment.getId(), null);
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        Toasts.showToast("Comment restored");
    }
}
