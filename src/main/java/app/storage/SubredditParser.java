/*
 * Builds one row per subreddit from a listing child and also records the subreddit's icon URL in
 * SubredditIconManager, keyed by display name. The row reuses post columns, so the description,
 * subscriber count and creation time land in author, likes and timestamp.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;

import app.cache.SubredditIconManager;
import app.content.ContentHelper;
import app.util.TimeAgoFormatter;
import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;
import app.viewholder.BoolConverter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubredditParser {
    /**
     * Adds nothing if any argument is null. A missing id, display_name, title or
     * public_description throws JSONException before the row is added.
     */
    public static void parseSubreddit(Context context, int kind, JSONObject child, ArrayList<ContentValues> values) throws JSONException {
        if (context == null || child == null || values == null) {
            return;
        }

        // Create a new value
        ContentValues value = new ContentValues();
        final String lSubredditName = child.getString("display_name");

        value.put("_id", child.getString("id"));
        value.put("hash", child.getString("id").hashCode());
        value.put("kind", kind);
        value.put("subreddit", lSubredditName);
        value.put("title", child.getString("title"));
        value.put("author", ContentHelper.formatPostBody(null, child.getString("public_description")));
        // optInt, optLong and optBoolean fall back to 0, 0 and false, so a child without a
        // subscriber count stores 0.
        value.put("likes", child.optInt("subscribers"));
        value.put("timestamp", TimeAgoFormatter.formatTimeAgo(child.optLong("created_utc")));
        value.put("over_18", BoolConverter.toInt(child.optBoolean("over18")));
        value.put("sync_type", 15);
        value.put("hidden", 0);

        final String aIconUrlPrimary = child.optString("community_icon");

        // optString gives an empty string for a missing key, so icon_img is tried only when
        // community_icon is empty. With both empty, no icon is recorded.
        if(!CharSequenceUtils.isNullOrEmpty(aIconUrlPrimary)) {
            SubredditIconManager.getInstance().setIcon(lSubredditName, UrlUtils.normalizeUrl(aIconUrlPrimary));
        }
        else {
            final String aIconUrlSecondary = child.optString("icon_img");

            if(!CharSequenceUtils.isNullOrEmpty(aIconUrlSecondary)) {
                SubredditIconManager.getInstance().setIcon(lSubredditName, UrlUtils.normalizeUrl(aIconUrlSecondary));
            }
        }

        // Add to our values
        values.add(value);
    }
}
