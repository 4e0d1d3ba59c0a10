/*
 * Fetches one page of a message folder and flattens it, nested replies included, into an array of
 * Message objects. An int code picks the folder path, and the same code later marks moderator
 * mail. The after cursor pages forward. Each top-level child is walked depth-first, so replies
 * follow their parent in the array with a larger depth.
 */
package app.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.content.ContentHelper;
import app.model2.Message;
import app.model2.TimeFilter;
import app.net2.RedditRequest;
import app.util.TimeAgoFormatter;
import app.util2.AppLog;
import app.util2.UrlUtils;

public class MessageListRequest extends RedditRequest<Message[]> {

    /**
     * Set as the Volley tag on every instance, so all pending message list requests can be
     * cancelled together through this value.
     */
    public static final String TAG = MessageListRequest.class.toString();

    /**
     * Folder code from the constructor. buildUrl uses it for the path, and addMessages uses it for
     * the moderator flag.
     */
    final int type;

    public MessageListRequest(Context context, int type, String after, Listener<Message[]> listener, ErrorListener errorlistener) {
        super(context, Request.Method.GET, buildUrl(context, type, after), listener, errorlistener);
        this.type = type;
        setTag(TAG);
    }

    private static String buildUrl(Context context, int type, String after) {
        final StringBuilder urlBuilder = new StringBuilder().append(SettingsSingleton.getOauthUrlForContext(context));
        urlBuilder.append("message/");

        // Codes 0 to 8 each pick a folder. Any other value appends nothing, which gives
        // message/.json.
        switch (type) {
            case 0:
                urlBuilder.append("inbox");
                break;
            case 1:
                urlBuilder.append("unread");
                break;
            case 2:
                urlBuilder.append("messages");
                break;
            case 3:
                urlBuilder.append("sent");
                break;
            case 4:
                urlBuilder.append("comments");
                break;
            case 5:
                urlBuilder.append("selfreply");
                break;
            case 6:
                urlBuilder.append("mentions");
                break;
            case 7:
                urlBuilder.append("moderator");
                break;
            case 8:
                urlBuilder.append("moderator/unread");
                break;
        }

        urlBuilder.append(".json");

        // A null after fetches the first page. Otherwise the cursor is appended as a query, e.g.
        // type 0 with after "abc" gives message/inbox.json?after=abc.
        if (after != null) {
            urlBuilder.append("?after=");
            urlBuilder.append(after);
        }

        return urlBuilder.toString();
    }

    /**
     * Appends the message and then, recursively, every reply beneath it, so the list keeps
     * parent-before-child order. Example: a message with one reply, which has its own reply,
     * yields depths 0, 2 and 4. Any missing required field throws JSONException, which aborts the
     * whole page.
     */
    private void addMessages(ArrayList<Message> messages, String after, int depth, JSONObject comment) throws JSONException {

        Message summary = new Message();

        summary.kind = TimeFilter.parseKind(comment.getString("kind"));

        JSONObject commentData = comment.getJSONObject("data");

        summary.id = commentData.getString("id");
        summary.name = commentData.getString("name");
        summary.created = TimeAgoFormatter.formatTimeAgo(commentData.getInt("created_utc"));
        summary.author = commentData.getString("author");
        summary.destination = commentData.getString("dest");
        summary.subreddit = commentData.getString("subreddit");
        summary.viaSubreddit = !commentData.isNull("subreddit");
        summary.subject = commentData.getString("subject");
        // title copies subject, and subtitle below copies linkTitle, so each pair holds the same
        // text.
        summary.title = summary.subject;
        // Only "&gt;" is unescaped before formatting. Other entities stay in rawBody as received.
        summary.rawBody = commentData.getString("body").replaceAll("&gt;", ">");
        summary.body = ContentHelper.formatPostBody(null, summary.rawBody);
        summary.isNew = commentData.getBoolean("new");
        // Every message on the page, replies included, carries the page's after cursor.
        summary.after = after;
        summary.linkTitle = UrlUtils.cleanUrl(commentData.optString("link_title"));
        summary.context = commentData.optString("context");
        summary.subtitle = summary.linkTitle;
        // A message sent to a subreddit's moderators has "#subreddit" as its dest, not a user
        summary.numRecipients = summary.destination.startsWith("#") ? 0 : 1;
        summary.depth = depth;

        // Moderator mail sources
        if (type == 7 || type == 8) {
            summary.isModeratorMessage = true;
        }

        messages.add(summary);

        // Check for replies
        JSONObject secondCommentData = commentData.optJSONObject("replies");
        // When replies is absent or is not an object, optJSONObject returns null and the message
        // gets no children.
        if (secondCommentData != null) {
            JSONObject secondCommentDataInner = secondCommentData.optJSONObject("data");
            if (secondCommentDataInner != null) {
                JSONArray children = secondCommentDataInner.getJSONArray("children");
                for (int i = 0; i < children.length(); i++) {
                    addMessages(messages, after, depth + 2, children.getJSONObject(i));
                }
            }
        }
    }

    @Override
    public Response<Message[]> parseNetworkResponse(NetworkResponse response) {

        String jsonData = new String(response.data);

        try {

            JSONObject pageData = new JSONObject(jsonData).getJSONObject("data");
            // A JSON null after marks the last page and becomes a Java null.
            String after = JSONObject.NULL.equals(pageData.get("after")) ? null : pageData.getString("after");
            // The body is parsed a second time here. The data object is the same one read into
            // pageData.
            JSONArray comments = new JSONObject(jsonData).getJSONObject("data").optJSONArray("children");

            ArrayList<Message> commentList = new ArrayList<>();

            for (int i = 0; i < comments.length(); i++) {
                addMessages(commentList, after, 0, comments.getJSONObject(i));
            }

            Message[] commentArray = new Message[commentList.size()];
            commentList.toArray(commentArray);
            // The array keeps the depth-first order built by addMessages.
            return Response.success(commentArray, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException je) {
            AppLog.logError(je);
            return Response.error(new ParseError(je));
        }
    }
}
