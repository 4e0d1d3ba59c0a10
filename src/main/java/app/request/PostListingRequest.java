/*
 * Loads one page of a feed listing, writes its posts to the local post provider, and returns the
 * updated paging state. buildListingUrl turns a feed name into one of several listing URLs. The
 * constructor records visits and resets per-page flags. parseNetworkResponse parses the children
 * into rows, inserts them under the lowercased feed name, and advances the shared PlaybackState.
 * The caller passes that state back in for the next page, and its title serves as the after
 * cursor. getHeaders drops authorization for the one endpoint that is called without it.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.cache.TopSubredditHelper;
import app.content.RedditSections;
import app.db.SyncDatabaseHelper;
import app.model2.PlaybackState;
import app.model2.TimeFilter;
import app.net2.RedditRequest;
import app.storage.ListRowBuilder;
import app.storage.PostParserHelper;
import app.storage.SubredditParser;
import app.util.SpecialFeeds;
import app.util.VisitedHistory;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListingRequest extends RedditRequest<PlaybackState> {

    /**
     * Picks the URL shape from the feed name in this order: domain, subreddit search, links to a
     * submitted URL, moderator pages, and then ordinary feeds, multis, profiles and searches. In
     * every shape a non-empty paging.title is added as after= with limit=25.
     */
    public static String buildListingUrl(Context context, String sub, String originalSubreddit, PlaybackState paging, String time, String sort) {

        AppLog.logDebug("Sub: " + sub);


        if (RedditSections.isDomain(sub)) {
            String domain = RedditSections.getDomain(sub);

            StringBuffer builder = new StringBuffer();
            builder.append(SettingsSingleton.getOauthUrlForContext(context));
            builder.append("domain/");
            builder.append(domain);
            builder.append(".json");

            if (paging != null && !CharSequenceUtils.isNullOrEmpty(paging.title)) {
                builder.append("?after=");
                builder.append(paging.title);
                builder.append("&limit=25");
            }

            return builder.toString();

        } else if (RedditSections.isSubSearch(sub)) {
            String subsearch = RedditSections.getSubSearchQuery(sub);

            StringBuffer builder = new StringBuffer();
            builder.append(SettingsSingleton.getOauthUrlForContext(context));
            builder.append("subreddits/search.json?q=");
            // The query is trimmed and URL-encoded.
            builder.append(Uri.encode(subsearch.trim()));

            if (paging != null && !CharSequenceUtils.isNullOrEmpty(paging.title)) {
                builder.append("&after=");
                builder.append(paging.title);
                builder.append("&limit=25");
            }

            // Adult results are requested only when the user's nsfw setting is on.
            if (SettingsSingleton.getCurrentSettings().nsfw) {
                builder.append("&include_over_18=on");
            }

            return builder.toString();
        } else if (RedditSections.isSeenSubreddit(sub)) {
            String subdomain = RedditSections.getSeenSubreddit(sub);

            StringBuffer builder = new StringBuffer();
            // This is the only branch on the ssl host, and getHeaders matches this exact prefix to
            // strip the auth header, so the two must stay in step.
            builder.append(app.net2.HostOverride.map("https://ssl.reddit.com/"));
            builder.append("submit.json?url=");
            // The URL is trimmed but not encoded.
            builder.append(subdomain.trim());

            if (paging != null && !CharSequenceUtils.isNullOrEmpty(paging.title)) {
                builder.append("&after=");
                builder.append(paging.title);
                builder.append("&limit=25");
            }

            return builder.toString();
        } else if (sub.startsWith("r/mod/")) {
            String shrekt=sub;
            // The about/comments path is rewritten to r/mod/comments; other mod paths pass through
            // lowercased.
            if (sub.equalsIgnoreCase("r/mod/about/comments")) {
                shrekt = "r/mod/comments";
            }

            StringBuffer builder = new StringBuffer();
            builder.append(SettingsSingleton.getOauthUrlForContext(context));
            builder.append(shrekt.toLowerCase(Locale.ENGLISH));

            if (paging != null && !CharSequenceUtils.isNullOrEmpty(paging.title)) {
                builder.append("?after=");
                builder.append(paging.title);
                builder.append("&limit=25");
            }

            return builder.toString();
        } else {

            // Rising is requested as its own listing rather than as a sort
            if ("sort=Rising".equalsIgnoreCase(sort)) {
                sort = null;
                time = "rising";
            }

            String subreddit = sub;

            if (subreddit.equalsIgnoreCase("Frontpage")) {
                subreddit = "frontpage";
            }

            // The prefix is stripped before the frontpage check, so redditsync_casual_frontpage
            // also maps to the bare front page.
            subreddit = subreddit.replaceAll("redditsync_casual_", "");

            // If it's frontpage, don't add the r/name bit
            if (subreddit.equals("frontpage")) {
                // An empty name adds no r/ segment in the final branch below.
                subreddit = "";
            } else {
                subreddit = subreddit.toLowerCase(Locale.ENGLISH);
            }

            StringBuffer url = new StringBuffer();
            url.append(SettingsSingleton.getOauthUrlForContext(context));

            // Special check for secure multi
            if (subreddit.startsWith("multi_")) {
                // With a slash, multi_alice/m/shows splits into alice, m and shows and becomes
                // user/alice/m/shows/. The name needs at least three slash-separated parts, or the
                // index 2 lookup throws. Without a slash, multi_shows becomes me/m/shows/.
                if (subreddit.contains("/")) {
                    String shrekt = subreddit.replaceFirst("multi_", "");

                    url.append("user/");
                    url.append(shrekt.split("/")[0]);
                    url.append("/m/");
                    url.append(shrekt.split("/")[2]);
                    url.append("/");
                } else {
                    url.append("me/m/");
                    url.append(subreddit.replaceFirst("multi_", ""));
                    url.append("/");
                }
            } else if (RedditSections.isProfile(subreddit)) {
                // Profile paths put the subsection before the username, as user/section/profile,
                // with no trailing slash and no time segment, then .json.
                String profile = RedditSections.getProfileUsername(subreddit);
                String section = RedditSections.getProfileSubsection(subreddit);

                url.append("user/");
                url.append(section);
                url.append("/");
                url.append(profile);

            } else if (RedditSections.isSearch(subreddit)) {
                // Query and scope come from originalSubreddit rather than the lowercased name, so
                // the search text keeps its case.
                String subreddit_search = RedditSections.getSearchQuery(originalSubreddit);
                String query = RedditSections.getSearchSection(originalSubreddit);

                // A # would start a URL fragment, so it is encoded. Below, spaces become + and &
                // becomes %26; no other characters are escaped.
                query = StringUtils.replaceAll(query, "#", "%23");

                // Special check for secure multi
                if (subreddit_search.startsWith("multi_")) {
                    url.append("me/m/");
                    url.append(subreddit_search.replaceFirst("multi_", ""));
                    url.append("/");
                } else if (subreddit_search.length() > 0) {
                    url.append("r/");
                    url.append(subreddit_search);
                    url.append("/");
                }

                url.append("search.json?q=");
                url.append(query.replaceAll(" ", "+").replaceAll("&", "%26"));

                // Search restricted to the subreddit
                if (subreddit_search.length() > 0) {
                    url.append("&restrict_sr=on");
                }

                // Search time and sort
                if (time != null) {
                    // In search, time is sent as the sort value, and sort is appended as its own
                    // raw key=value pair.
                    url.append("&sort=");
                    url.append(time.toLowerCase(Locale.ENGLISH));
                }

                // Search sort
                if (sort != null) {
                    url.append("&");
                    url.append(sort.toLowerCase(Locale.ENGLISH));
                }

                // NSFW search
                if (SettingsSingleton.getCurrentSettings().nsfw) {
                    url.append("&include_over_18=on");
                }
            } else if (subreddit.length() > 0) {
                url.append("r/");
                url.append(subreddit);
                url.append("/");
            }

            // Outside search, time must be non-null, because it is lowercased into the path or
            // into the sort parameter.
            if (!RedditSections.isSearch(subreddit)) {
                AppLog.logDebug("ACCESS: " + time + " - SORT: " + sort);
                if (!RedditSections.isProfile(subreddit)) {
                    url.append(time.toLowerCase(Locale.ENGLISH));
                }

                url.append(".json");

                // Add the sort string to the end of the URL, handling profiles differently
                if (RedditSections.isProfile(subreddit)) {
                    // Profiles always carry ?sort=time, optionally followed by the sort pair.
                    // Other feeds get ?sort= only when sort is non-empty. For pics with time top
                    // and sort t=week, the path is r/pics/top.json?sort=top&t=week.
                    url.append("?sort=");
                    url.append(time.toLowerCase(Locale.ENGLISH));
                    if (StringUtils.isNotEmpty(sort)) {
                        url.append("&");
                        url.append(sort.toLowerCase(Locale.ENGLISH));
                    }
                } else if (StringUtils.isNotEmpty(sort)) {
                    url.append("?sort=");
                    url.append(time.toLowerCase(Locale.ENGLISH));
                    url.append("&");
                    url.append(sort.toLowerCase(Locale.ENGLISH));
                }
            }

            // Add the after target
            if (paging != null && !CharSequenceUtils.isNullOrEmpty(paging.title)) {

                // Check if there's a question mark in the URL already
                if (url.toString().contains("?")) {
                    // The separator depends on whether an earlier step already opened the query
                    // string.
                    url.append("&");
                } else {
                    url.append("?");
                }

                url.append("after=");
                url.append(paging.title);
                url.append("&limit=25");
            }

            // For names SpecialFeeds recognizes, sr_detail=true is requested as well.
            if (SpecialFeeds.isSpecialFeed(originalSubreddit)) {
                // Check if there's a question mark in the URL already
                if (url.toString().contains("?")) {
                    url.append("&");
                } else {
                    url.append("?");
                }

                url.append("sr_detail=true&always_show_media=1");
            }

            // Check if there's a question mark in the URL already
            if (url.toString().contains("?")) {
                url.append("&");
            } else {
                url.append("?");
            }

            // always_show_media=1 ends every URL from this branch.
            url.append("always_show_media=1");

            return url.toString();
        }
    }

    /**
     * Lowercased feed name under which rows are inserted and cleared.
     */
    private final String feedName;
    /**
     * When set, the feed's stored rows are cleared just before this page is inserted.
     */
    private final boolean clearFirst;
    /**
     * Shared paging state, changed in place by parseNetworkResponse and returned as the response.
     */
    private final PlaybackState paging;

    public PostListingRequest(Context context, Object tag, String sub, String originalSubreddit, String sort, PlaybackState paging, boolean clearFirst, boolean historyVisit, final Response.Listener<PlaybackState> listener, final Response.ErrorListener errorListener) {
        super(context, Method.GET, buildListingUrl(context, sub, sub, paging, sort, originalSubreddit),
                listener, errorListener);

        // Set the paging object
        this.paging = paging;

        // Set the feed name
        this.feedName = sub.toLowerCase(Locale.ENGLISH);

        // Should clear the feed
        this.clearFirst = clearFirst;

        // Handle visits
        if (historyVisit) {
            // Add to history
            VisitedHistory.addVisited(sub);

            // Record the subreddit visit
            if (paging == null || StringUtils.isEmpty(paging.title)) {
                // Only the first page of a visit counts toward top subreddits; later pages carry
                // an after cursor in title.
                TopSubredditHelper.addSubredditVisit(context, sub);
            }
        }

        // Set the cancellation tag
        setTag(tag);

        // Reset the paging
        paging.index = 0;
        // Both flags are set again from the insert count once the page has been written.
        paging.visible = false;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Matches only URLs from the seen-subreddit branch. That endpoint is called without any
        // Authorization header that super.getHeaders() supplies.
        if (getUrl().startsWith(app.net2.HostOverride.map("https://ssl.reddit.com/submit.json?"))) {
            // Remove the auth header for this endpoint
            headers.remove("Authorization");
        }

        return headers;
    }

    @Override
    public Response<PlaybackState> parseNetworkResponse(NetworkResponse response) {
        try {
            // Create the base object
            String jsonString = new String(response.data);
            // Only the submit.json lookup may reply with a JSON array, whose first element holds
            // the listing. Every other URL is parsed as an object.
            JSONObject object;

            // Handle shared links difference
            if (!getUrl().contains("submit.json?url=")) {
                object = new JSONObject(jsonString);
            } else if (jsonString.startsWith("[")) {
                JSONArray wrapper = new JSONArray(jsonString);
                object = wrapper.getJSONObject(0);
            } else {
                object = new JSONObject(jsonString);
            }

            // Grab the child object
            JSONArray children = object.getJSONObject("data").getJSONArray("children");

            // Save stats
            AppLog.logDebug("Raw post count: " + children.length());

            // Create a list to store the parsed posts
            ArrayList<ContentValues> rows = new ArrayList<>();
            ContentValues local = null;

            // Add a divider row between pages
            if (paging.offset > 0 && (SettingsSingleton.getCurrentSettings().postDividers == true)) {
                // From the second page on (offset above zero) and with dividers enabled, a row
                // with kind 3 and sync_type 17 marks the page break. Level stores the page offset,
                // and the row is kept in local for the stagnation check below.
                ContentValues cv = new ContentValues();
                cv.put("_id", Long.toString(System.currentTimeMillis()));
                cv.put("kind", 3);
                cv.put("sync_type", 17);
                cv.put("age", SyncDatabaseHelper.currentTimestamp());
                cv.put("over_18", 0);
                cv.put("locked", 0);
                cv.put("hidden", 0);
                cv.put("level", paging.offset);
                cv.put("likes", response.networkTimeMs);
                rows.add(cv);
                local = cv;
            }

            // Parse the posts
            for (int i = 0; i < children.length(); i++) {
                // Grab the wrapper
                JSONObject data = children.getJSONObject(i).getJSONObject("data");

                // Kinds 1 and 3 are parsed as posts tagged with feedName, kind 5 as subreddits,
                // and anything else throws. A post that fails to parse is skipped with a stack
                // trace, so one bad item does not lose the page.
                int type = TimeFilter.parseKind(children.getJSONObject(i).getString("kind"));

                if (type == 3 || type == 1) {
                    try {
                        // Compile the post
                        PostParserHelper.parse(context, type, data, rows, false, feedName);
                    } catch (Exception e2) {
                        // Squish broken posts
                        e2.printStackTrace();
                    }
                } else if (type == 5) {
                    SubredditParser.parseSubreddit(context, type, data, rows);
                } else {
                    // This RuntimeException is not a JSONException, so the catch at the end does
                    // not turn it into a ParseError.
                    throw new RuntimeException("This post type isn't supported!");
                }
            }

            // Counted from the parsed rows, divider included, before buildRows runs. With a
            // divider and 25 parsed posts, position advances by 26.
            final int pageRows = rows.size();
            // buildRows receives position + 1, one past the rows counted so far.
            ContentValues[] valuesArray = ListRowBuilder.buildRows(rows, feedName, paging.position + 1);

            // A cancelled request writes nothing and leaves paging unchanged, yet still returns it
            // as a success.
            if (!isCanceled()) {
                if (clearFirst) {
                    // Clear out what was there before
                    context.getContentResolver().update(RedditProvider.CLEAR, null, feedName, null);
                }

                final long start = System.currentTimeMillis();
                // The count returned by bulkInsert, not the array length, drives index and the
                // flags below.
                final int count = context.getContentResolver().bulkInsert(RedditProvider.MULTIPLE_POSTS, valuesArray);
                final long finish = System.currentTimeMillis();

                // Add the timestamp and raw time
                paging.startTime = response.networkTimeMs;
                // startTime holds the network time and endTime the insert duration, both in
                // milliseconds, not clock times.
                paging.endTime = finish - start;
                // The listing's after value becomes the cursor that buildListingUrl adds on the
                // next call.
                paging.title = object.getJSONObject("data").getString("after");
                paging.position += pageRows;
                paging.offset += 1;

                AppLog.logDebug("New count:  " + paging.position);
                AppLog.logDebug("Inserted:  " + count);

                paging.index = count;
                // visible marks a stagnant page: either nothing was inserted, or exactly one row
                // was inserted when a divider had been built.
                paging.visible = count == 0 ? true : false;

                if (count == 1 && local != null) {
                    paging.visible = true;
                }

                AppLog.logDebug("Stagnant:  " + paging.visible);

                // selected is true when the server sent children but buildRows produced no rows.
                // For example, 25 children with no divider, all dropped, give selected true, and
                // with nothing inserted visible is true as well.
                paging.selected = children.length() > 0 && valuesArray.length == 0;

                AppLog.logDebug("Filters blocked:  " + paging.selected);

                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

            }

            return Response.success(paging, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Only JSONException is caught here.
            return Response.error(new ParseError(e));
        }
    }
}
