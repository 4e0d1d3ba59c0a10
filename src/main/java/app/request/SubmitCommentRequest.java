package app.request;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.receiver.SubmitCommentBroadcastReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.messaging.MessageNotifications;
import app.net2.RedditRequest;
import app.post.Post;
import app.storage.ListRowBuilder;
import app.storage.PostParserHelper;
import app.ui.common.Toasts;
import app.util.NotificationChannels;
import app.util2.AppLog;

/**
 * Sends a comment. The type picks what is sent: 0 a reply to the post (parentPost), 1 a reply to
 * the comment commentPost, 2 a reply to the message commentPost, 3 an edit of the comment
 * commentPost (editusertext). A reply the server accepts is written into the comments list
 * cursorId right below what it answers; an edit replaces the comment's stored body. A failure
 * posts an error notification whose Retry action sends the same values to
 * SubmitCommentBroadcastReceiver, with the refresh token of the account it was sent as.
 */
public class SubmitCommentRequest extends RedditRequest<Void> {

    private final String cursorId;
    private final Post parentPost;
    private final Post commentPost;
    private final String text;
    private final int type;
    private final boolean retry;
    private final String refreshToken;

    public SubmitCommentRequest(Context context, String cursorId, Post parentPost, Post commentPost, String text, int type, boolean retry, String refreshToken) {
        super(context,
                Method.POST,
                SettingsSingleton.getOauthUrlForContext(context) + (type == 3 ? "api/editusertext" : "api/comment"),
                null,
                null);

        this.cursorId = cursorId;
        this.parentPost = parentPost;
        this.commentPost = commentPost;
        this.text = text;
        this.type = type;
        this.retry = retry;
        this.refreshToken = refreshToken;

        params = new HashMap<>();
        params.put("thing_id", getThingId());
        params.put("text", text);
        params.put("api_type", "json");
    }

    /**
     * The fullname of what is answered or edited. Ids already carrying a kind prefix are sent as
     * they are.
     */
    private String getThingId() {
        String prefix;
        String id;
        if (type == 0) {
            prefix = "t3_";
            id = parentPost.getId();
        } else if (type == 2) {
            prefix = "t4_";
            id = commentPost.getId();
        } else {
            prefix = "t1_";
            id = commentPost.getId();
        }
        if (id != null && id.matches("t\\d_.*")) {
            return id;
        }
        return prefix + id;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data)).getJSONObject("json");

            // Reddit answers refusals (locked, archived, rate limit…) with 200 and an error list
            JSONArray errors = json.optJSONArray("errors");
            if (errors != null && errors.length() > 0) {
                JSONArray first = errors.optJSONArray(0);
                String message = first != null && first.length() > 1 ? first.optString(1) : errors.toString();
                return Response.error(new VolleyError(message));
            }

            JSONObject things = json.optJSONObject("data");
            JSONObject thing = things == null ? null : things.getJSONArray("things").getJSONObject(0).getJSONObject("data");

            if (thing != null && !isCanceled()) {
                if (type == 3) {
                    storeEdit(thing);
                } else if (type != 2) {
                    storeReply(thing);
                }
            }

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Only the body and edit state of the stored comment change, so its level, collapse state and
     * place in the list stay.
     */
    private void storeEdit(JSONObject thing) throws JSONException {
        ArrayList<ContentValues> rows = new ArrayList<>();
        PostParserHelper.parseObject(context, 1, thing, rows, 0, false, true, null);
        if (rows.isEmpty()) {
            return;
        }

        ContentValues values = new ContentValues();
        for (String key : new String[]{"body_raw", "body_processed", "edited", "edited_timestamp"}) {
            if (rows.get(0).containsKey(key)) {
                values.put(key, rows.get(0).getAsString(key));
            }
        }

        context.getContentResolver().update(RedditProvider.BROAD_COMMENT_UPDATE, values, commentPost.getId(), null);
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * The reply goes right after what it answers: the rows of the list below that place move down
     * by one to make room.
     */
    private void storeReply(JSONObject thing) throws JSONException {
        if (TextUtils.isEmpty(cursorId)) {
            return;
        }

        Post answered = type == 0 ? parentPost : commentPost;
        int level = type == 0 ? 0 : commentPost.getLevel() + 1;

        ArrayList<ContentValues> rows = new ArrayList<>();
        PostParserHelper.parseObject(context, 1, thing, rows, level, false, true, null);
        if (rows.isEmpty()) {
            return;
        }

        int position = getListTime(answered.getId());
        if (position < 0) {
            return;
        }

        context.getContentResolver().update(RedditProvider.UPDATE_COMMENTS_LIST_TIME, null, null,
                new String[]{cursorId, Integer.toString(position), Integer.toString(rows.size())});

        ContentValues[] listRows = ListRowBuilder.buildRows(rows, cursorId, position + 1);
        context.getContentResolver().bulkInsert(RedditProvider.INSERT_COMMENTS, listRows);
        context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * The place of a row in this request's list, or -1 when the list does not hold it.
     */
    private int getListTime(String postId) {
        Cursor cursor = context.getContentResolver().query(RedditProvider.POST_COUNT,
                new String[]{"lists_time"},
                "lists_id=? AND lists_post_id=?",
                new String[]{cursorId, postId},
                null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void deliverResponse(Void response) {
        super.deliverResponse(response);

        // A retry runs from the notification, with no screen left to show the result
        if (retry) {
            Toasts.showToastText(context, type == 3 ? "Comment edited" : "Reply sent");
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        AppLog.logDebug("Comment failed: " + error);
        showErrorNotification(TextUtils.isEmpty(error.getMessage()) ? "Your comment could not be sent" : error.getMessage());
    }

    private void showErrorNotification(String message) {
        int requestId = (int) (System.currentTimeMillis() & 0x7fffffff);

        Intent retryIntent = new Intent(context, SubmitCommentBroadcastReceiver.class);
        retryIntent.putExtra("request_id", requestId);
        retryIntent.putExtra("cursorId", cursorId);
        retryIntent.putExtra("parentPost", parentPost);
        retryIntent.putExtra("commentPost", commentPost);
        retryIntent.putExtra("inputText", text);
        retryIntent.putExtra("refresh_token", refreshToken);
        retryIntent.putExtra("type", type);
        retryIntent.putExtra("retry", true);

        NotificationChannels.createGenericErrorChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.getGenericErrorChannelId())
                .setColor(MessageNotifications.color)
                .setContentTitle(type == 3 ? "Edit failed" : "Comment failed")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message + "\n\n" + text))
                .setSmallIcon(R.drawable.ic_comment_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .addAction(R.drawable.baseline_repeat_24, "Retry",
                        PendingIntent.getBroadcast(context, requestId, retryIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(requestId, builder.build());
    }
}
