/*
 * Fetches a post's comment thread with a GET and parses it into rows. It can collapse the replies
 * under each top-level comment, then writes the built list rows to the content provider under a
 * key made from the link and comment ids. buildUrl makes the endpoint before the object exists.
 * parseNetworkResponse does the parsing and storing, and also fills highlightedAuthors when the
 * highlightNewAccounts setting is on. deliverResponse reads that list afterwards. If the list is
 * non-empty, deliverResponse runs an AuthorInfoRequest and calls the listener only once that
 * request finishes, whether it succeeds or fails.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Locale;

import app.net2.RedditRequest;
import app.net.RequestDispatcher;
import app.storage.CommentParser;
import app.storage.ListRowBuilder;
import app.util.SuffixUtils;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class CommentsRequest extends RedditRequest<Void> {

    private final String linkId;
    private final String commentId;
    private final boolean clearCachedComments;
    private final boolean keepNewMarkers;
    /**
     * Holds distinct, non-empty author fullnames collected during parsing. deliverResponse checks
     * its size to decide whether author info must be fetched before the listener is told.
     */
    ArrayList<String> highlightedAuthors = new ArrayList<>();

    /**
     * The super call must come first, so the URL is built by the static buildUrl from the raw
     * arguments before any field is assigned.
     */
    public CommentsRequest(Context context, String linkId, String subreddit, String commentId, String sort, boolean clearCachedComments, boolean keepNewMarkers, boolean forcePost, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, buildUrl(context, linkId, subreddit, commentId, sort, forcePost), listener, errorListener);

        this.linkId = linkId;
        this.commentId = commentId;
        this.clearCachedComments = clearCachedComments;
        this.keepNewMarkers = keepNewMarkers;
    }

    /**
     * Example with subreddit "pics", linkId "abc", no commentId, sort "top" and a commentsCount of
     * 0: base +
     * "r/pics/comments/abc.json?always_show_media=1&profile_img=true&sort=top&limit=500". With
     * commentId "xyz" and forcePost false it becomes base +
     * "r/pics/comments/abc/_/xyz.json?always_show_media=1&profile_img=true&context=100".
     */
    public static String buildUrl(Context context, String linkId, String subreddit, String commentId, String sort, boolean forcePost) {
        StringBuffer url = new StringBuffer();

        // Base url
        url.append(SettingsSingleton.getOauthUrlForContext(context));

        // Subreddit name
        if (!TextUtils.isEmpty(subreddit)) {
            // An empty or null subreddit leaves the path at "comments/<linkId>" directly under the
            // base URL.
            url.append("r/");
            url.append(subreddit);
            url.append("/");
        }

        // Post id
        url.append("comments/");
        url.append(linkId);

        if (commentId != null) {
            url.append("/_/");
            url.append(commentId);
        }

        url.append(".json");
        url.append("?always_show_media=1&profile_img=true");

        // When a single comment is targeted, sort and limit are never added. Only the context
        // parameter can follow, and it is dropped when forcePost is true.
        if (commentId != null) {
            if (!forcePost) {
                url.append("&context=100");
            }
        } else if (sort != null) {
            // "suggested", in any letter case, adds no sort parameter but still gets the limit
            // below.
            if (!"suggested".equalsIgnoreCase(sort)) {
                url.append("&sort=");
                // Lower-casing with the English locale keeps the value independent of the device
                // locale. Stripping ampersands stops the sort value from opening another query
                // parameter.
                url.append(sort.toLowerCase(Locale.ENGLISH).replaceAll("\\&", ""));
            }

            int commentsCount = SettingsSingleton.getCurrentSettings().commentsCount;

            url.append("&limit=");

            // A commentsCount setting of 0 is sent as a limit of 500; any other value is sent as
            // is.
            if (commentsCount == 0) {
                url.append("500");
            } else {
                url.append(commentsCount);
            }
        }

        return url.toString();
    }

    @Override
    public void deliverResponse(final Void response) {
        // The author lookup's outcome does not matter here: both its success and its error
        // callback pass the original response to this request's listener. The listener is skipped
        // if it is null.
        if (highlightedAuthors.size() > 0) {
            RequestDispatcher.requestWithoutContext(new AuthorInfoRequest(context, highlightedAuthors, new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response2) {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                }
            }));
        } else {
            // With no authors to look up, delivery goes straight to the parent class.
            super.deliverResponse(response);
        }
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data);
        try {
            long t0start = System.currentTimeMillis();
            ArrayList<ContentValues> rows = CommentParser.parseComments(context, json, 0);
            if (rows.size() > 0) {
                // Only logs the num_comments value from the first parsed row. The collapse loop
                // below starts at index 1, so row 0 is never treated as a comment there.
                AppLog.logDebug("Expected comment count: " + rows.get(0).getAsInteger("num_comments").intValue());
            }
            long t0end = System.currentTimeMillis();

            // Strip new markers
            if (!keepNewMarkers) {
                for (ContentValues row : rows) {
                    if (row.containsKey("new_comment")) {
                        row.remove("new_comment");
                    }
                }
            }

            // Collapse comments
            if (rows.size() > 1 && SettingsSingleton.getCurrentSettings().commentsCollapseAllDefault && TextUtils.isEmpty(commentId)) {
                // Indices of the top level comments
                ArrayList<Integer> topLevel = new ArrayList<>();

                // Find the top level comments
                for (int i = 1; i < rows.size(); i++) {
                    if (rows.get(i).getAsInteger("level") == 0) {
                        topLevel.add(i);
                    }
                }

                // Now loop the topLevel indices
                for (int i = 0; i < topLevel.size(); i++) {
                    int currentIndex = topLevel.get(i);
                    // The last top-level comment's block runs to the end of the list.
                    int nextIndex = rows.size();

                    // Work out what the next index is
                    if (i < topLevel.size() - 1) {
                        nextIndex = topLevel.get(i + 1);
                    }

                    // If that child has children, prepare them
                    if (currentIndex != nextIndex) {
                        // Prepare the new comment's child ids
                        ArrayList<String> childIds = new ArrayList<>();
                        for (int ii = currentIndex + 1; ii < nextIndex; ii++) {
                            childIds.add(rows.get(ii).getAsString("_id"));

                            // Mark flag as collapsed
                            (rows.get(ii)).put("collapsed", 1);
                        }

                        // Convert the child ids to a string
                        if (childIds.size() > 0) {
                            // Join the child ids into one comma-delimited string
                            String allchildIds = TextUtils.join(",", childIds);
                            int childCount = childIds.size();

                            // Now stash the child details in the top level comment's entry
                            rows.get(currentIndex).put("childCount", childCount);
                            rows.get(currentIndex).put("childIds", allchildIds);
                        }
                    }
                }
            }

            // Fill the ListRows with content
            ContentValues[] listRows = ListRowBuilder.buildRows(rows, SuffixUtils.appendSuffix(linkId, commentId), 0);

            // Duplicates are filtered with a list lookup, so each author fullname is added once
            // even if it appears on many rows.
            if (SettingsSingleton.getCurrentSettings().highlightNewAccounts) {
                for (ContentValues listRow : listRows) {
                    if (listRow.containsKey("post_author_fullname")) {
                        String author = listRow.getAsString("post_author_fullname");

                        if (StringUtils.isNotEmpty(author)) {
                            if (!highlightedAuthors.contains(author)) {
                                AppLog.logDebug("Author: " + author);
                                highlightedAuthors.add(author);
                            }
                        }
                    }
                }
            }

            long t1start = System.currentTimeMillis();
            // A cancelled request writes and clears nothing, but still returns success below.
            if (!isCanceled()) {
                // Clearing comes before the bulk insert, so rows cached earlier under this key do
                // not mix with the fresh ones.
                if (clearCachedComments) {
                    context.getContentResolver().update(RedditProvider.CLEAR, null, SuffixUtils.appendSuffix(linkId, commentId), null);
                }

                // Insert the rows
                int insertedRows = context.getContentResolver().bulkInsert(RedditProvider.MULTIPLE_POSTS, listRows);
                AppLog.logDebug("Inserted: " + insertedRows);

                // Notify the observers of the change
                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
            }
            long t1end = System.currentTimeMillis();

            // Parsing time covers parsing, marker stripping, collapsing, row building and author
            // collection. Insertion time covers the cancel check and the provider calls.
            AppLog.logDebug("Network time: " + response.networkTimeMs +
                    "\nParsing time: " + (t0end - t0start) +
                    "\nInsertion time: " + (t1end - t1start) +
                    "\nTotal time: " + (t1end - t0start));

        } catch (JSONException e) {
            // Only JSON errors become a ParseError; other exceptions are not caught here.
            return Response.error(new ParseError(e));
        }

        // The payload is always null. Success carries only the cache headers from the response.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
