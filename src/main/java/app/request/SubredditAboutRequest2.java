/*
 * Loads the about data of a subreddit or a user profile and maps it into a StoredItem whose
 * details are a FlairData. The URL is chosen from the section string: profile sections go to
 * u/<name>/about.json, and all others go to r/<name>/about.json. The second constructor always
 * targets a user and stores the profile-overview section as its subject. While parsing, the
 * request also writes colours and icons, keyed by subject, into the shared colour and icon manager
 * singletons. deliverResponse posts an AboutLoadedEvent after the listener has run.
 */
package app.request;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;
import app.cache.UserIconManager;
import app.cache2.CacheEntries;
import app.content.ContentHelper;
import app.content.RedditSections;
import app.model.AboutLoadedEvent;
import app.model4.FlairData;
import app.model4.StoredItem;
import app.net2.RedditRequest;
import app.net2.SubredditNotFoundError;
import app.util.TimeAgoFormatter;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;
import app.eventbus.Bus;

public class SubredditAboutRequest2 extends RedditRequest<StoredItem> {
    /**
     * The section string this request was built for. It becomes the result's label and the key for
     * the colour and icon caches, and parsing checks it to choose between profile and subreddit
     * icon handling.
     */
    private final String subject;

    public SubredditAboutRequest2(Context context, Object tag, String subreddit, Response.Listener<StoredItem> listener, Response.ErrorListener errorListener) {
        // buildUrl is static because it must run inside the super call, before any field is set.
        super(context, Request.Method.GET, buildUrl(context, subreddit), listener, errorListener);
        this.subject = subreddit;

        AppLog.logDebug("CONSTRUCTING URL FROM: " + getUrl());

        // The tag is set only when one is given, so untagged requests keep the default.
        if (tag != null) {
            setTag(tag);
        }

        // Caching is off for this constructor, so the one-hour entry built in parseNetworkResponse
        // is not stored.
        setShouldCache(false);
    }

    private static String buildUrl(Context context, String subreddit) {
        AppLog.logDebug("CONSTRUCTING URL FROM: " + subreddit);

        // The profile name is pulled out of the section string; any non-profile section is used
        // directly as the subreddit name.
        if (RedditSections.isProfile(subreddit)) {
            // A profile section reads user###<tab>###<name>: getProfileSubsection gives the name
            // (as PostListingRequest reads it), getProfileUsername the tab.
            final String username = RedditSections.getProfileSubsection(subreddit);
            return SettingsSingleton.getOauthUrlForContext(context) + "u/" + username + "/about.json";
        } else {
            return SettingsSingleton.getOauthUrlForContext(context) + "r/" + subreddit + "/about.json";
        }
    }

    /**
     * Takes a bare username, uses the application context and getOauthUrl(), and always builds a
     * user URL. Converting the subject with toProfileOverview makes the profile checks in
     * parseNetworkResponse treat it as a profile, so its icon goes to UserIconManager. Unlike the
     * other constructor, it keeps caching on.
     */
    public SubredditAboutRequest2(String subreddit, Response.Listener<StoredItem> listener, Response.ErrorListener errorListener) {
        super(RedditApplication.getAppContext(), Request.Method.GET, SettingsSingleton.getOauthUrl() + "u/" + subreddit + "/about.json", listener, errorListener);

        this.subject = RedditSections.toProfileOverview(subreddit);

        setShouldCache(true);
    }

    @Override
    public Request.Priority getPriority() {
        // LOW priority lets the queue serve other waiting requests before this one.
        return Request.Priority.LOW;
    }

    @Override
    public void deliverResponse(StoredItem response) {
        // super runs first, so the listener has the data before the bus event goes out.
        super.deliverResponse(response);

        // Notify listeners that the about data has been delivered
        Bus.getInstance().post(new AboutLoadedEvent());
    }

    @Override
    public Response<StoredItem> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            AppLog.logDebug("JSON: " + json);
            // A listing instead of an about object is treated as not found
            if (json.contains("\"kind\": \"Listing\"")) {
                return Response.error(new SubredditNotFoundError());
            }
            // The body is parsed into a JSONObject only after the listing check has passed.
            JSONObject main = new JSONObject(new String(response.data));

            StoredItem event = new StoredItem();

            // The label is set before any data is read, so even an error body yields an item
            // labelled with the subject.
            event.label = subject;

            // StoredItem fields are reused: an error code in the body goes into position and the
            // top-level kind into url, so callers read them from there.
            if (main.has("error")) {
                event.position = main.getInt("error");
            }

            if (main.has("kind")) {
                event.url = main.getString("kind");
            }

            // Without a data object, details stays at its StoredItem default and only label,
            // position and url are set.
            if (main.has("data")) {
                JSONObject data = main.getJSONObject("data");

                // Initialise values
                event.details = new FlairData();

                event.details.id = data.optString("id");

                if (data.has("created_utc")) {
                    // created_utc is in seconds, so it is multiplied by 1000 for the millisecond
                    // Calendar. For example, 1500000000 becomes 1500000000000 ms, which is then
                    // rendered as yyyy/MM/dd.
                    long createdUtc = data.getLong("created_utc");

                    event.details.redditorAge = TimeAgoFormatter.formatRedditorAge(createdUtc);
                    event.details.createdDate = TimeAgoFormatter.formatDate(createdUtc);

                    final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(createdUtc * 1000);

                    event.details.joinedText = "Joined on " + DateFormat.format("yyyy/MM/dd", calendar);
                }

                // isNull is true both for a missing key and for a JSON null, so the template id is
                // set only when a real value is present.
                if (!data.isNull("user_flair_template_id")) {
                    event.details.flairTemplateId = data.optString("user_flair_template_id");
                }

                // Each count is overwritten only when its key is present; otherwise the FlairData
                // default remains.
                if (data.has("total_karma")) {
                    event.details.totalKarma = data.getInt("total_karma");
                }

                if (data.has("link_karma")) {
                    event.details.linkKarma = data.getInt("link_karma");
                }

                if (data.has("comment_karma")) {
                    event.details.commentKarma = data.getInt("comment_karma");
                }

                if (data.has("over18")) {
                    event.details.over18 = data.getBoolean("over18");
                }

                if (data.has("is_friend")) {
                    event.details.friend = data.getBoolean("is_friend");
                }

                if (data.has("name")) {
                    event.details.name = data.getString("name");
                }

                if (data.has("description")) {
                    // The description is formatted as a post body, with the item's own name passed
                    // alongside.
                    event.details.description = ContentHelper.formatPostBody(data.optString("name"), data.getString("description"));
                }

                if (data.has("subreddit")) {
                    // optJSONObject gives null when the value is not an object, so a non-object
                    // subreddit field is skipped.
                    JSONObject subreddit = data.optJSONObject("subreddit");
                    if (subreddit != null) {
                        if (subreddit.has("public_description")) {
                            event.details.publicDescription = ContentHelper.formatPostBody(null,subreddit.getString("public_description"));
                        }
                    }
                }

                // A non-empty key colour is parsed with Color.parseColor and cached under the
                // subject. A value parseColor rejects throws, and the outer catch turns it into a
                // ParseError for the whole request.
                if (data.has("key_color")) {
                    event.details.keyColor = data.getString("key_color");
                    if (!CharSequenceUtils.isNullOrEmpty(event.details.keyColor)) {
                        SubredditColorManager.getInstance().setColor(subject, Color.parseColor(event.details.keyColor));
                    }
                }

                if (data.has("banner_background_color")) {
                    event.details.bannerBackgroundColor = data.getString("banner_background_color");
                }

                if (data.has("banner_background_image")) {
                    event.details.bannerImage = UrlUtils.cleanUrl(data.getString("banner_background_image"));
                }

                // banner_background_image wins, and banner_img is consulted only when the former
                // is absent or empty after cleaning.
                if (StringUtils.isEmpty(event.details.bannerImage)) {
                    if (data.has("banner_img")) {
                        event.details.bannerImage = UrlUtils.cleanUrl(data.getString("banner_img"));
                    }
                }

                {
                    // Profiles put icon_img into UserIconManager under the name taken from the
                    // subject and leave communityIcon unset. Subreddits prefer community_icon and
                    // fall back to icon_img, storing the cleaned URL both in SubredditIconManager
                    // and in communityIcon.
                    if (RedditSections.isProfile(subject)) {
                        final String userIcon = data.optString("icon_img");

                        if (!CharSequenceUtils.isNullOrEmpty(userIcon)) {
                            UserIconManager.getInstance().setUserIcon(RedditSections.getProfileSubsection(subject), UrlUtils.cleanUrl(userIcon));
                        }
                    } else {
                        final String communityIcon = data.optString("community_icon");
                        if (!CharSequenceUtils.isNullOrEmpty(communityIcon)) {
                            SubredditIconManager.getInstance().setIcon(subject, UrlUtils.cleanUrl(communityIcon));
                            event.details.communityIcon = UrlUtils.cleanUrl(communityIcon);
                        } else {
                            final String iconImg = data.optString("icon_img");
                            if (!CharSequenceUtils.isNullOrEmpty(iconImg)) {
                                SubredditIconManager.getInstance().setIcon(subject, UrlUtils.cleanUrl(iconImg));
                                event.details.communityIcon = UrlUtils.cleanUrl(iconImg);
                            }
                        }
                    }
                }

                // The flags and counts that follow use opt reads, so missing keys become false or
                // 0 instead of throwing.
                if (data.has("display_name")) {
                    event.details.displayName = data.getString("display_name");
                }

                // Subscribed status
                event.details.subscribed = data.optBoolean("user_is_subscriber");

                // Favorited status
                event.details.favorited = data.optBoolean("user_has_favorited");

                // Subscriber count
                event.details.subscribers = data.optInt("subscribers");

                // Active users
                event.details.accountsActive = data.optInt("accounts_active");
            }

            // The entry is cacheable for one hour: 60 × 60 × 1000 = 3600000 ms.
            return Response.success(event, CacheEntries.create(response, 3600000L));
        } catch (Exception e) {
            // Any failure in JSON reading, colour parsing or formatting ends as a ParseError, and
            // no partial item is returned.
            return Response.error(new ParseError(e));
        }
    }
}
