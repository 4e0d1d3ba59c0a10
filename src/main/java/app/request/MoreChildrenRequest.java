package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net2.RedditRequest;
import app.storage.ListRowBuilder;
import app.storage.PostParserHelper;
import app.util2.AppLog;

/**
 * Loads the comments behind a "load more" row (its comma-joined child ids) and puts them into the
 * comments list in the row's place: the row leaves the list, the rows below it move down to make
 * room, and the loaded comments (and any further "more" rows among them) take its position. The
 * comments reach the UI through the provider, so the response carries nothing.
 */
public class MoreChildrenRequest extends RedditRequest<Void> {

    private final String listId;
    private final String moreId;
    private final String parentId;
    private final int level;

    /**
     * listId is the comments list (post id with the focused comment id), moreId the stored id of
     * the "more" row, parentId and level those of that row; sort may be empty.
     */
    public MoreChildrenRequest(Context context, String listId, String postId, String moreId, String children, String parentId, int level, String sort, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, buildUrl(context, postId, children, sort), listener, errorListener);

        this.listId = listId;
        this.moreId = moreId;
        this.parentId = parentId;
        this.level = level;
    }

    /**
     * The id of the "more" row this request loads, so the presenter can tell which row is loading.
     */
    public String getSelection() {
        return moreId;
    }

    public static String buildUrl(Context context, String postId, String children, String sort) {
        final StringBuilder url = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        url.append("api/morechildren?api_type=json&limit_children=false");
        url.append("&link_id=").append(Uri.encode("t3_" + postId));
        url.append("&children=").append(Uri.encode(children == null ? "" : children));
        if (!TextUtils.isEmpty(sort)) {
            url.append("&sort=").append(Uri.encode(sort));
        }
        return url.toString();
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data)).getJSONObject("json");

            JSONArray errors = json.optJSONArray("errors");
            if (errors != null && errors.length() > 0) {
                return Response.error(new VolleyError(errors.toString()));
            }

            JSONArray things = json.getJSONObject("data").getJSONArray("things");

            // The things come flat, parents before their replies: a reply whose parent is among
            // them is nested one below it, the others sit at the level of the "more" row.
            ArrayList<ContentValues> rows = new ArrayList<>();
            for (int i = 0; i < things.length(); i++) {
                JSONObject thing = things.getJSONObject(i);
                String kind = thing.getString("kind");
                if (kind.equals("t1")) {
                    PostParserHelper.parseObject(context, 1, thing.getJSONObject("data"), rows, level, true, true, null);
                } else if (kind.equals("more")) {
                    PostParserHelper.parseObject(context, 9, thing.getJSONObject("data"), rows, level, true, true, null);
                }
            }

            AppLog.logDebug("More comments under " + parentId + ": " + rows.size());

            if (!isCanceled()) {
                int position = getListTime();
                if (position < 0) {
                    // The "more" row is gone (the list was reloaded meanwhile): nothing to replace
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                }

                context.getContentResolver().delete(RedditProvider.DELETE_LIST_ITEM, moreId, null);

                if (rows.size() > 1) {
                    context.getContentResolver().update(RedditProvider.UPDATE_COMMENTS_LIST_TIME, null, null,
                            new String[]{listId, Integer.toString(position), Integer.toString(rows.size() - 1)});
                }

                if (!rows.isEmpty()) {
                    ContentValues[] listRows = ListRowBuilder.buildRows(rows, listId, position);
                    context.getContentResolver().bulkInsert(RedditProvider.INSERT_COMMENTS, listRows);
                }

                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
            }

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The place of the "more" row in the list, or -1 when the list no longer holds it.
     */
    private int getListTime() {
        Cursor cursor = context.getContentResolver().query(RedditProvider.POST_COUNT,
                new String[]{"lists_time"},
                "lists_id=? AND lists_post_id=?",
                new String[]{listId, moreId},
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
}
