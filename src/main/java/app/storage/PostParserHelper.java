/*
 * Converts one post, comment or "more" object from Reddit-style JSON into a ContentValues row and
 * appends it to a caller-supplied list, recursing into nested comment replies. parse is the entry
 * point: it calls parseObject at level 0 with parent lookup off, and parseObject calls itself for
 * each reply and "more" child with the level raised by one. Along the way it writes subreddit
 * colours and icons into shared singleton caches, and may ask the image cache to preload previews
 * and thumbnails depending on the UI mode and preload settings. Last it applies the user's
 * filters, which either drop a post row or flag a comment row, so rows end up in depth-first order
 * with each parent before its replies.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Patterns;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import app.cache.ModeratedSubredditManager;
import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;
import app.content.ContentHelper;
import app.db.SyncDatabaseHelper;
import imagecache.ImageCacheUtil;
import app.link.UrlClassifier;
import app.model5.HeaderItem;
import app.model5.ImageItem;
import app.model5.Item;
import app.model5.TitleItem;
import app.util.FilterManager;
import app.util.ScreenDimensions;
import app.util.TimeAgoFormatter;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;
import app.viewholder.BoolConverter;
import app.viewholder.Constants;
import app.viewholder.PostHolderFactory;
import app.viewholder.PreviewParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every method is static and works only on its arguments and the shared
 * singletons.
 */
public abstract class PostParserHelper {
    /**
     * Builds the row for one object and appends it to postItems unless a post filter rejects it.
     * kind selects the path: 1 reads link_id and recurses into replies, 9 stores the ids of
     * collapsed children, and 3 gets a thumbnail. Any other kind, or a null context, item or list,
     * returns with nothing added. level is the nesting depth for kinds 1 and 9; checkParent takes
     * the depth from an already parsed parent row instead. source names the listing and matters
     * only for the subreddit filter. Fields read with get* throw JSONException when absent, and
     * outside the try blocks that exception reaches the caller.
     */
    public static void parseObject(Context context, int kind, JSONObject item, ArrayList<ContentValues> postItems, int level, boolean checkParent, boolean isComment, String source) throws JSONException {
        // Check the type
        if (!(kind == 3 || kind == 1 || kind == 9)) {
            return;
        }

        // Returns silently, just like a filtered post, so the caller cannot tell the two cases
        // apart.
        if (context == null || item == null || postItems == null) {
            return;
        }

        // Create the CV
        ContentValues cv = new ContentValues();

        // ID
        cv.put("_id", item.getString("id"));

        // KIND
        cv.put("kind", kind);

        // PARENT
        cv.put("parent_id", item.optString("parent_id"));

        // HASH
        cv.put("hash", item.getString("id").hashCode());

        // LINK ID ( ONLY FOR COMMENTS )
        if (kind == 1) {
            // Keeps the part after the first underscore, so "t3_abc" becomes "abc"; a value with
            // no underscore makes index 1 out of range and throws.
            cv.put("link_id", item.getString("link_id").split("_")[1]);
        }

        // CREATED
        cv.put("age", SyncDatabaseHelper.currentTimestamp());

        // LIKES
        cv.put("likes", BoolConverter.parseLikes(item.optString("likes")));

        // NUM_REPORTS
        cv.put("num_reports", item.optInt("num_reports", 0));

        // COMMENT COUNT
        cv.put("num_comments", item.optInt("num_comments"));

        // GILDED
        if (item.has("gildings")) {
            // Each gildings count defaults to 0 through optInt when its key is missing.
            cv.put("gilded", item.getJSONObject("gildings").optInt("gid_2"));
            cv.put("silvered", item.getJSONObject("gildings").optInt("gid_1"));
            cv.put("platinumed", item.getJSONObject("gildings").optInt("gid_3"));
        }

        // AWARDS
        int awardCount = item.optInt("total_awards_received");
        cv.put("has_awards", awardCount > 0);
        cv.put("award_count", awardCount);

        // HAS_AWARDS
        if (awardCount > 0) {
            // Collects at most one icon URL per awarding, always the entry at index 3 of the
            // chosen size list.
            JSONArray array = item.optJSONArray("all_awardings");

            ArrayList<String> items = new ArrayList<>();

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    if (obj != null) {
                        JSONArray arr = obj.getJSONArray("resized_static_icons");

                        // The static icon list is used unless its text mentions external-preview
                        // or it has three or fewer entries; then the animated list is tried under
                        // the same four-entry minimum. Example: a static list of 5 plain entries
                        // gives entry 3; a static list of 2 falls back, and if the animated list
                        // also has 2, that awarding adds nothing.
                        if (arr == null || arr.toString().contains("external-preview") || arr.length() <= 3) {
                            arr = obj.getJSONArray("resized_icons");

                            if (arr != null && arr.length() > 3) {
                                String url = arr.getJSONObject(3).getString("url");

                                if (StringUtils.isNotEmpty(url)) {
                                    items.add(UrlUtils.sanitize(url));
                                }
                            }
                        } else {
                            String url = arr.getJSONObject(3).getString("url");

                            if (StringUtils.isNotEmpty(url)) {
                                items.add(UrlUtils.sanitize(url));
                            }
                        }
                    }
                }
            }

            // URLs are stored comma-joined, such as "u1,u2"; when no awarding yielded a URL the
            // column is left unset rather than empty.
            if (items.size() > 0) {
                String award_string = StringUtils.join(items, ",");

                cv.put("post_award_string", award_string);

                AppLog.logDebug("AWARD: " + award_string);
            }
        }

        // CONTROVERSIAL
        cv.put("controversiality", item.optInt("controversiality"));

        // SCORE
        cv.put("score", item.optInt("score"));

        // VIEW_COUNT
        cv.put("view_count", item.optInt("view_count", 0));

        // LEVEL
        if (kind == 1 || kind == 9) {
            // Only comment and "more" rows get a level column; kind 3 rows have none.
            if (!checkParent) {
                cv.put("level", level);
            } else {
                AppLog.logDebug("Checking posts...");

                // Only a "t1_" prefix is stripped, so a post parent such as "t3_abc" never equals
                // a stored comment id and the passed level is used.
                String parent_id = item.getString("parent_id").replace("t1_", "");

                // Use the parent's level + 1 if the parent was already parsed, else the given level
                for (int i = 0; i < postItems.size(); i++) {
                    if (postItems.get(i).getAsString("_id").equals(parent_id)) {
                        int cv_level = postItems.get(i).getAsInteger("level") + 1;

                        AppLog.logDebug("Parent level: " + cv_level);

                        cv.put("level", cv_level);
                    }
                }

                if (!cv.containsKey("level")) {
                    cv.put("level", level);
                }
            }
        }

        // SUBREDDIT
        String subreddit_string = item.optString("subreddit");

        // optString yields an empty string for a missing subreddit; that value is reused for the
        // colour and icon caches and for formatting bodies.
        cv.put("subreddit", subreddit_string);

        // SUBREDDIT ID
        cv.put("subreddit_id", item.optString("subreddit_id"));

        // AUTHOR
        cv.put("author", BoolConverter.escapeString(item.optString("author")));

        // AUTHOR FULLNAME
        cv.put("post_author_fullname", BoolConverter.escapeString(item.optString("author_fullname")));

        // TIMESTAMP
        cv.put("timestamp", TimeAgoFormatter.formatTimeAgo(item.optLong("created_utc")));

        // CREATED UTC
        cv.put("post_created_utc", item.optLong("created_utc"));

        // EDITED TIMESTAMP
        cv.put("edited_timestamp", TimeAgoFormatter.formatTimeAgo(item.optLong("edited")));
        AppLog.logDebug("EDITED: " + TimeAgoFormatter.formatTimeAgo(item.optLong("edited")));

        // SUBREDDIT COLOR
        JSONObject sr_detail = item.optJSONObject("sr_detail");

        // These cache writes happen before any filter runs, so a post that is later filtered out
        // still updates the subreddit colour and icon.
        if (sr_detail != null) {
            // getString throws if sr_detail lacks key_color, which ends the parse; an empty value
            // is skipped, and a set value must be a format Color.parseColor accepts, such as
            // "#FF4500".
            String key_color = sr_detail.getString("key_color");

            if (!CharSequenceUtils.isNullOrEmpty(key_color)) {
                SubredditColorManager.getInstance().setColor(subreddit_string, Color.parseColor(key_color));
            }

            String icon_img = sr_detail.optString("icon_img");

            // The icon is cached only with a subreddit name and a non-empty icon value other than
            // the literal text "null", compared ignoring case.
            if (!TextUtils.isEmpty(subreddit_string) && !TextUtils.isEmpty(icon_img) && !StringUtils.equalsIgnoreCase("null", icon_img)) {
                SubredditIconManager.getInstance().setIcon(subreddit_string, icon_img);
                AppLog.logDebug("Saved icon: " + subreddit_string + " " + icon_img);
            }
        }

        // Secure media
        JSONObject secureMedia = item.optJSONObject("secure_media");

        if (secureMedia != null) {
            JSONObject oembed = secureMedia.optJSONObject("oembed");

            if (oembed != null) {
                String html = oembed.optString("html");
                String author = oembed.optString("author_name");
                String url = oembed.optString("author_url"); // Really URL

                AppLog.logDebug("OEMBED: " + html);
                AppLog.logDebug("OEMBED: " + author);
                AppLog.logDebug("OEMBED: " + url);

                if (StringUtils.isNoneEmpty(html, author, url)) {
                    // Keeps only the text before the first escaped "</p>&mdash;". All three oembed
                    // values must be non-empty, or nothing is stored.
                    if (html.contains("&lt;/p&gt;&amp;mdash;")) {
                        html = html.split("&lt;/p&gt;&amp;mdash;")[0];
                    }

                    html = UrlUtils.sanitize(html).trim();

                    cv.put("embedded", html);
                    cv.put("embedded_author", author);
                    // The handle is the author URL with the literal profile prefix swapped for
                    // "@", so that prefix followed by "name" becomes "@name"; a URL without that
                    // exact prefix is stored unchanged.
                    cv.put("embedded_author_handle", url.replace("https://twitter.com/", "@"));
                }
            }
        }

        // PERMALINK
        cv.put("permalink", BoolConverter.escapeString(item.optString("permalink")));

        // TITLE
        if (item.has("title")) {
            cv.put("title", TextFormatter.appendNewline(item.getString("title")));
        }

        // TITLE ( from link_title )
        if (item.has("link_title")) {
            // Runs after the title step, so for an item with both keys the HTML-decoded, trimmed
            // link_title overwrites title: "A &amp; B " becomes "A & B", and unlike title it gets
            // no appended newline.
            String link_title = Html.fromHtml(item.getString("link_title")).toString().trim();
            cv.put("title", link_title);
        }

        // DISTINGUISHED
        cv.put("distinguished", BoolConverter.escapeString(item.optString("distinguished")));

        // APPROVED BY ( string )
        cv.put("approved_by", BoolConverter.escapeString(item.optString("approved_by")));

        // BANNED BY ( string )
        cv.put("banned_by", BoolConverter.escapeString(item.optString("banned_by")));

        // POST FLAIR TEXT
        cv.put("link_flair_css_class", BoolConverter.escapeString(item.optString("link_flair_text")));

        // POST FLAIR BACKGROUND COLOR
        cv.put("link_flair_background_color", BoolConverter.escapeString(item.optString("link_flair_background_color")));

        // POST FLAIR TEMPLATE ID
        cv.put("link_flair_id", BoolConverter.escapeString(item.optString("link_flair_template_id")));

        // POST FLAIR
        JSONArray link_flair_richtext_array = item.optJSONArray("link_flair_richtext");

        // Rich flair becomes a comma-joined list of each section's u value and then its trimmed,
        // sanitized t value, in array order: sections {u:"x"} and {t:" Mod "} give "x,Mod". If the
        // array exists but yields nothing, link_flair_text stays unset; the plain text is used
        // only when the array is missing or empty.
        if (link_flair_richtext_array != null && link_flair_richtext_array.length() > 0) {
            ArrayList<String> link_flair_richtext = new ArrayList<>();

            for (int i = 0; i < link_flair_richtext_array.length(); i++) {
                JSONObject flair_section = link_flair_richtext_array.optJSONObject(i);

                if (flair_section != null) {
                    String u = flair_section.optString("u");
                    if (StringUtils.isNotEmpty(u)) {
                        link_flair_richtext.add(u);
                    }

                    String t = flair_section.optString("t");
                    if (StringUtils.isNotEmpty(t)) {
                        link_flair_richtext.add(UrlUtils.sanitize(t).trim());
                    }
                }
            }

            if (link_flair_richtext.size() > 0) {
                AppLog.logDebug("LINK FLAIR: " + StringUtils.join(link_flair_richtext, ","));
                cv.put("link_flair_text", StringUtils.join(link_flair_richtext, ","));
            }
        } else {
            cv.put("link_flair_text", UrlUtils.sanitize(BoolConverter.escapeString(item.optString("link_flair_text"))));
        }

        // AUTHOR FLAIR RICHTEXT
        JSONArray author_flair_richtext_array = item.optJSONArray("author_flair_richtext");

        // Same scheme as the link flair above, except that the separator is ",,": sections {u:"x"}
        // and {t:"Mod"} give "x,,Mod".
        if (author_flair_richtext_array != null && author_flair_richtext_array.length() > 0) {
            ArrayList<String> author_flair_richtext = new ArrayList<>();

            for (int i = 0; i < author_flair_richtext_array.length(); i++) {
                JSONObject flair_section = author_flair_richtext_array.optJSONObject(i);

                if (flair_section != null) {
                    String u = flair_section.optString("u");
                    if (StringUtils.isNotEmpty(u)) {
                        author_flair_richtext.add(u);
                    }

                    String t = flair_section.optString("t");
                    if (StringUtils.isNotEmpty(t)) {
                        author_flair_richtext.add(UrlUtils.sanitize(t).trim());
                    }
                }
            }

            if (author_flair_richtext.size() > 0) {
                cv.put("author_flair_richtext_u", StringUtils.join(author_flair_richtext, ",,"));
            }
        } else {
            cv.put("author_flair_richtext_u", UrlUtils.sanitize(BoolConverter.escapeString(item.optString("author_flair_text"))));
        }

        // Profile image
        if (StringUtils.isNotEmpty(item.optString("profile_img"))) {
            cv.put("post_author_profile_pic", UrlUtils.sanitize(item.optString("profile_img")));
        }

        // DOMAIN
        cv.put("domain", BoolConverter.formatDomain(item.optString("domain")));

        // DOMAIN_RAW
        cv.put("domain_raw", BoolConverter.formatRawDomain(item.optString("domain")));

        // SUGGESTED SORT
        cv.put("suggested_sort", BoolConverter.escapeString(item.optString("suggested_sort")));

        // This flag reflects only the first crosspost parent; the item's own is_gallery flag is
        // checked separately further down.
        boolean is_gallery = false;

        JSONArray x_post_array = item.optJSONArray("crosspost_parent_list");

        if (x_post_array != null && x_post_array.length() > 0) {
            JSONObject x_post_obj = x_post_array.optJSONObject(0);

            if (x_post_obj != null) {
                // Add permalink to original post, and the subreddit the original post is in
                cv.put("post_cross_link", x_post_obj.optString("permalink"));
                cv.put("post_cross_origin", x_post_obj.optString("subreddit"));

                is_gallery = x_post_obj.optBoolean("is_gallery");
            }
        }

        // UPVOTE RATIO
        double upvoteRatio = item.optDouble("upvote_ratio", 0);
        String upvoteRatioString = null;
        // A missing or zero ratio leaves the string null; otherwise the percentage is truncated,
        // not rounded, so 0.875 gives 87.5, cast to 87, and is stored as "87%".
        if (upvoteRatio > 0) {
            upvoteRatioString = (int) (upvoteRatio * 100) + "%";
        }

        // Each report is an inner array turned into element 1, a colon and element 0, so ["a","b"]
        // becomes "b: a"; several reports are comma-joined, and an empty array leaves the column
        // unset.
        if (item.has("user_reports")) {
            ArrayList<String> user_reports = new ArrayList<>();

            JSONArray temp = item.getJSONArray("user_reports");

            for (int tempIndex = 0; tempIndex < temp.length(); tempIndex++) {
                JSONArray temp_inner = temp.getJSONArray(tempIndex);

                user_reports.add(temp_inner.getString(1) + ": " + temp_inner.getString(0));
            }

            if (user_reports.size() > 0) {
                cv.put("user_reports", StringUtils.join(user_reports, ","));
            }
        }

        // Put even when null, so this column is always present, unlike user_reports.
        cv.put("upvote_ratio", upvoteRatioString);

        // CONTEST MODE
        cv.put("contest_mode", BoolConverter.toInt(item.optBoolean("contest_mode")));

        // LOCKED
        cv.put("locked", BoolConverter.toInt(item.optBoolean("locked")));

        // STICKIED
        cv.put("stickied", BoolConverter.toInt(item.optBoolean("stickied")));

        // SAVED
        cv.put("saved", BoolConverter.toInt(item.optBoolean("saved")));

        // ARCHIVED
        cv.put("archived", BoolConverter.toInt(item.optBoolean("archived")));

        // VISITED
        cv.put("visited", BoolConverter.toInt(item.optBoolean("visited")));

        // HIDDEN
        cv.put("hidden", BoolConverter.toInt(item.optBoolean("hidden")));

        // SPOILER
        boolean containsSpoiler = false;

        // A post counts as a spoiler when flagged, or when its flair text contains "spoiler" in
        // any case, such as flair "Spoilers!"; the text-post branch later uses this flag to hide
        // the preview.
        if (item.optBoolean("spoiler")) {
            containsSpoiler = true;
        } else if (StringUtils.containsIgnoreCase(item.optString("link_flair_text"), "spoiler")) {
            containsSpoiler = true;
        }

        cv.put("spoiler", containsSpoiler);

        // AUTHOR CAKEDAY
        cv.put("author_cakeday", BoolConverter.toInt(item.optBoolean("author_cakeday")));

        // IS ORIGINAL CONTENT
        cv.put("is_original_content", BoolConverter.toInt(item.optBoolean("is_original_content")));

        // SEND REPLIES
        cv.put("send_replies", BoolConverter.toInt(item.optBoolean("send_replies")));

        // NEW COMMENT
        cv.put("new_comment", 1);

        // MOD
        if (kind == 1 || kind == 3) {
            AppLog.logDebug("Moderated: " + ModeratedSubredditManager.getInstance().getModerated().size());

            // Only comments and posts get a mod flag from the moderated-subreddit cache; getString
            // throws here if the subreddit key is absent, unlike the optString read above.
            cv.put("mod", BoolConverter.toInt(ModeratedSubredditManager.getInstance().isModerator(item.getString("subreddit"))));
        }

        // NSFW
        int nsfw = BoolConverter.toInt(item.optBoolean("over_18"));

        // Kept in a local because the NSFW filter at the end reads it.
        cv.put("over_18", nsfw);

        // EDITED
        cv.put("edited", BoolConverter.toIntValue(item.optInt("edited", 0)));

        // SCORE HIDDEN
        cv.put("score_hidden", BoolConverter.toInt(item.optBoolean("score_hidden")));

        // Set some defaults
        // childCount
        cv.put("childCount", 0);

        // collapsed
        cv.put("collapsed", 0);

        // Handle "more" items
        if (kind == 9) {
            // Get the children IDs
            JSONArray children = item.getJSONArray("children");

            // Store the children
            String[] moreChildren = new String[children.length()];
            // Copies each child id in order, so children ["a","b","c"] give commentMoreIds "a,b,c"
            // and commentMoreCount 3.
            for (int moreIndex = 0; moreIndex < children.length(); moreIndex++) {
                moreChildren[moreIndex] = children.getString(moreIndex);
            }
            cv.put("commentMoreIds", TextUtils.join(",", moreChildren));
            cv.put("commentMoreCount", moreChildren.length);

            // Handle the ID
            if (item.getString("id").equals("_")) {
                // When the id is "_", the parent id forms the key, so parent "t1_x" gives
                // "more_t1_x"; otherwise id "abc" gives "more_abc". Either way this overwrites the
                // _id put at the start.
                cv.put("_id", "more_" + item.getString("parent_id"));
            } else {
                cv.put("_id", "more_" + item.getString("id"));
            }
        }

        // Post type
        int postType = PostHolderFactory.getPostType(item, kind);

        // THUMBNAIL
        if (kind == 3) {
            // Must be stored before the preview branch, which reads the thumbnail back from cv
            // when deciding whether to preload it; only kind 3 has one, so for other kinds that
            // lookup sees null.
            cv.put("thumbnail", Constants.getThumbnail(item));
        }

        // PREVIEW - Try to parse it
        Item preview;

        // The preview's class picks the branch below unless the item is a gallery: ImageItem,
        // TitleItem or HeaderItem lead to the link branch, and anything else, including null, goes
        // to the type-specific handling.
        preview = PreviewParser.parsePreview(item, postType, ScreenDimensions.getScreenWidth(), ScreenDimensions.getScreenHeight());

        // RAW URL
        String raw_url = item.optString("url");

        // raw_url keeps the item's own url, while the url column is written separately by the
        // branches below.
        if (!TextUtils.isEmpty(raw_url)) {
            raw_url = UrlUtils.sanitize(raw_url);
            cv.put("raw_url", raw_url);
        }

        // A crosspost of a gallery points url at the parent post's comments page with
        // is_gallery=true and sets sync_type 6; the crosspost columns are written again with the
        // same values as above, and getString("id") throws if the parent has no id.
        if (is_gallery) {
            JSONObject x_post_obj = item.optJSONArray("crosspost_parent_list").optJSONObject(0);

            // Add permalink to original post, and the subreddit the original post is in
            cv.put("post_cross_link", x_post_obj.optString("permalink"));
            cv.put("post_cross_origin", x_post_obj.optString("subreddit"));

            String real_post_url = "https://www.reddit.com/r/" + x_post_obj.optString("subreddit") + "/comments/" + x_post_obj.getString("id") + "?is_gallery=true";
            cv.put("sync_type", 6);
            cv.put("url", real_post_url);
        } else if (item.optBoolean("is_gallery")) {
            // The item's own gallery gets the same URL form, built from its subreddit and id, with
            // sync_type 6, which is raised to 10 when preview data is found.
            String real_post_url = "https://www.reddit.com/r/" + item.optString("subreddit") + "/comments/" + item.getString("id") + "?is_gallery=true";
            cv.put("sync_type", 6);
            cv.put("url", real_post_url);

            try {
                // Get the gallery data
                JSONObject gallery_data = item.optJSONObject("gallery_data");

                // Get the media metadata
                JSONObject media_metadata = item.optJSONObject("media_metadata");

                // The preview comes from the first gallery entry's media id, looked up in
                // media_metadata, using the last of its "p" sizes with its u, x and y. A missing
                // gallery_data or media_metadata skips this silently; any exception inside is
                // logged and leaves sync_type at 6, because 10 is written last.
                if (gallery_data != null && media_metadata != null) {

                    // Get the first item
                    String gallery_id = gallery_data.optJSONArray("items").getJSONObject(0).getString("media_id");

                    // Get the URLs within
                    JSONArray m_array = media_metadata.getJSONObject(gallery_id).getJSONArray("p");

                    // Use the last item in the array
                    JSONObject m_obj = m_array.getJSONObject(m_array.length() - 1);

                    String preview_url = UrlUtils.sanitize(m_obj.getString("u"));

                    // Save
                    cv.put("preview_url", preview_url);
                    cv.put("preview_width", m_obj.getInt("x"));
                    cv.put("preview_height", m_obj.getInt("y"));

                    cv.put("sync_type", 10);

                    // Preload
                    if ((UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) && SettingsSingleton.shouldPreload(1)) {
                        ImageCacheUtil.preloadImage(preview_url);
                    } else {
                        AppLog.logTagged("PostParserHelper", "Not caching preview");
                    }
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }

            // SELF TEXT
            String body_raw = UrlUtils.sanitize(item.getString("selftext"));
            String body_processed = ContentHelper.formatPostBody(subreddit_string, body_raw);

            cv.put("selftext_raw", body_raw);
            cv.put("selftext_processed", body_processed);
        } else if (!(preview instanceof ImageItem) && !(preview instanceof TitleItem) && !(preview instanceof HeaderItem)) {
            if (postType == 2) {
                // SELF TEXT
                String selftext = UrlUtils.sanitize(item.getString("selftext"));

                Matcher detector = Patterns.WEB_URL.matcher(selftext);

                ArrayList<String> imageUrls = new ArrayList<>();

                while (detector.find()) {
                    String url = detector.group();

                    // Of all web URLs found in the text, only those containing the preview host
                    // are kept for the height fix below.
                    if (StringUtils.contains(url, "https://preview.redd.it")) {
                        imageUrls.add(url);
                    }
                }

                for (String replace_url : imageUrls) {
                    if (!replace_url.contains("height")) {
                        try {
                            String preview_fix = replace_url.replace("https://preview.redd.it/", "").split("\\.")[0];

                            JSONObject media_metadata = item.optJSONObject("media_metadata");

                            if (media_metadata != null && media_metadata.has(preview_fix)) {
                                JSONObject preview_obj = media_metadata.getJSONObject(preview_fix);

                                AppLog.logDebugTagged("html", "Obj:  " + preview_obj);

                                JSONObject obj = preview_obj.optJSONObject("s");

                                if (obj != null) {
                                    int x = obj.getInt("x");
                                    int y = obj.getInt("y");

                                    AppLog.logDebug("FOUND: " + replace_url);
                                    AppLog.logDebug("FOUND: " + x + " " + y);

                                    // String.replace updates every occurrence: with s.y 480 the
                                    // URL above becomes ".../abc123.png?width=640&height=480".
                                    selftext = selftext.replace(replace_url, replace_url + "&height=" + y);
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    }
                }

                // Formatted after the height edits, so the processed body carries them too.
                String selftext_processed = ContentHelper.formatPostBody(subreddit_string, selftext);

                cv.put("sync_type", postType);
                cv.put("selftext_raw", selftext);
                cv.put("selftext_processed", selftext_processed);

                // Get selftext preview
                String clean = selftext_processed.replaceAll("\\&\\#x200B\\;", "");

                // trimToNull turns a body that is blank after removing the zero-width entities
                // into null, which leaves the preview column null.
                if (clean != null) {
                    clean = StringUtils.trimToNull(clean);
                }

                // A body containing a table gets no text preview at all.
                if (!TextUtils.isEmpty(clean) && clean.contains("<table>")) {
                    clean = null;
                }

                // Set after the table rule, so a spoiler always gets the placeholder; the escaped
                // text is decoded by Html.fromHtml below into "<Spoiler hidden>".
                if (containsSpoiler) {
                    clean = "&lt;Spoiler hidden&gt;";
                }

                if (clean != null) {
                    // The regex "\n." splits at a newline followed by any character, so only the
                    // first block is kept and "\n…" is appended: "Line one\nLine two" shows "Line
                    // one\n…", while a lone trailing newline does not split.
                    String[] split = clean.split("\n.");

                    boolean has_more = false;

                    if (split.length > 1) {
                        has_more = true;
                        clean = split[0].trim();
                    }

                    // The Html.fromHtml result is cast to SpannableStringBuilder; clearing its
                    // spans and deleting U+FFFC leaves plain text without styling or image
                    // placeholders.
                    SpannableStringBuilder previewBuilder = (SpannableStringBuilder) Html.fromHtml(clean);

                    previewBuilder.clearSpans();

                    clean = previewBuilder.toString().replaceAll("\uFFFC", "").trim();

                    if (has_more) {
                        clean += "\n…";
                    }

                    // Checks the raw first block, before HTML stripping, so an <abbr> tag there
                    // replaces the preview with the plain placeholder and drops the ellipsis.
                    if (split[0].trim().contains("<abbr>")) {
                        clean = "<Spoiler hidden>";
                    }
                }

                // Zero-width spaces are removed and blank text becomes null; a null clean stays
                // null through both calls.
                cv.put("selftext_processed_preview", StringUtils.trimToNull(StringUtils.removeAll(clean, "\u200B")));

                // Text posts with preview data also store it, taking label, startIndex and
                // endIndex as the URL, width and height.
                if (preview != null) {
                    if (preview.data != null) {
                        // Preview data
                        cv.put("preview_url", preview.data.label);
                        cv.put("preview_width", preview.data.startIndex);
                        cv.put("preview_height", preview.data.endIndex);

                        // Preload
                        if ((UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) && SettingsSingleton.shouldPreload(context, 1)) {
                            AppLog.logDebugTagged("PostParserHelper", "Caching preview: " + preview.data.label);
                            ImageCacheUtil.preloadImage(preview.data.label);
                        } else {
                            AppLog.logTagged("PostParserHelper", "Not caching preview");
                        }
                    }
                }
            } else if (postType == 11) {
                // SELF TEXT
                String body_raw = UrlUtils.sanitize(item.getString("body"));

                // EMOTES
                JSONObject mmetad = item.optJSONObject("media_metadata");

                // Every media_metadata entry whose id starts with "emote|", ignoring case, has
                // each occurrence of that id in the body replaced by its s.u URL, or by s.gif when
                // u is absent; Pattern.quote keeps the "|" literal. Entries without s and ids with
                // other prefixes leave the body alone.
                if (mmetad != null) {
                    Iterator<String> iter = mmetad.keys();
                    // The keys are copied into a list first so the loop can index them.
                    ArrayList<String> keys = new ArrayList<>(IteratorUtils.toList(iter));

                    for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                        JSONObject media = mmetad.getJSONObject(keys.get(keyIndex));

                        String m_media_id = media.optString("id");

                        AppLog.logDebug("Found emote: " + m_media_id);

                        if (StringUtils.isNotEmpty(m_media_id) && StringUtils.startsWithIgnoreCase(m_media_id, "emote|")) {
                            JSONObject m_s_emote = media.optJSONObject("s");

                            if (m_s_emote != null) {
                                if (m_s_emote.has("u")) {
                                    String emote_url = UrlUtils.sanitize(m_s_emote.getString("u"));

                                    AppLog.logDebug("found emote: " + keys.get(keyIndex) + " " + emote_url);

                                    body_raw = body_raw.replaceAll(Pattern.quote(m_media_id), emote_url);
                                } else if (m_s_emote.has("gif")) {
                                    String emote_url = UrlUtils.sanitize(m_s_emote.getString("gif"));

                                    AppLog.logDebug("found emote: " + keys.get(keyIndex) + " " + emote_url);

                                    body_raw = body_raw.replaceAll(Pattern.quote(m_media_id), emote_url);
                                }
                            }
                        }
                    }
                }

                // The non-greedy group stops at the first ")", so "[gif](giphy|abc|downsized)"
                // captures "abc|downsized"; DOTALL lets the capture span newlines.
                Pattern giphyPattern = Pattern.compile("\\[gif\\]\\(giphy\\|(.*?)\\)", Pattern.DOTALL);
                Matcher giphyMatcher = giphyPattern.matcher(body_raw);

                // The matcher keeps reading the string it was created with, so reassigning
                // body_raw inside the loop does not disturb the scan; each replacement goes into
                // the new string.
                while (giphyMatcher.find()) {
                    try {
                        String whole = giphyMatcher.group(0);

                        String giphyID = giphyMatcher.group(1);
                        AppLog.logDebugTagged("html", "Found giphy ID:  " + giphyID);

                        String giphyKey = "giphy|" + giphyMatcher.group(1);
                        AppLog.logDebugTagged("html", "Found giphy key:  " + giphyID);

                        AppLog.logDebugTagged("html", "Found giphy:  " + whole);

                        JSONObject mmetad_giphy = item.optJSONObject("media_metadata");

                        // Metadata is looked up under "giphy|" plus the capture; when its s object
                        // exists, the tag is rewritten with "|downsized" removed and the width and
                        // height appended: "abc|downsized" with x 200 and y 150 becomes
                        // "[gif](giphy|abc|200|150)". A missing x or y throws JSONException, which
                        // this catch does not take, so it leaves the method.
                        if (mmetad_giphy != null && mmetad_giphy.has(giphyKey)) {
                            JSONObject media_giphy = mmetad_giphy.getJSONObject(giphyKey);
                            AppLog.logDebugTagged("html", "Giphy obj:  " + media_giphy);

                            JSONObject m_s_emote_giphy = media_giphy.optJSONObject("s");

                            if (m_s_emote_giphy != null) {
                                int x = m_s_emote_giphy.getInt("x");
                                int y = m_s_emote_giphy.getInt("y");

                                body_raw = body_raw.replace(whole, "[gif](giphy|" + giphyID.replace("|downsized", "") + "|" + x + "|" + y + ")");
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        AppLog.logError(e);
                    }
                }

                // Comment bodies are formatted after both rewrites and stored in the body columns,
                // not the selftext ones.
                String body_processed = ContentHelper.formatPostBody(subreddit_string, body_raw);

                cv.put("sync_type", 11);
                cv.put("body_raw", body_raw);
                cv.put("body_processed", body_processed);
            } else {
                // Other post types store only their type, with no body or preview columns.
                cv.put("sync_type", postType);
            }
        } else {
            // Link-style previews supply the row type, and preview.title becomes the url.
            cv.put("sync_type", preview.type);

            cv.put("url", preview.title);

            if (StringUtils.isNotEmpty(preview.title)) {
                try {
                    if (preview.title.startsWith("/u/") || preview.title.startsWith("/r/")) {
                        cv.put("post_fav_icon", "https://www.redditstatic.com/desktop2x/img/favicon/favicon-32x32.png");
                    } else {
                        URL url = new URL(preview.title.replace("www.", ""));
                        String final_url = "https://" + url.getHost() + "/favicon.ico";
                        cv.put("post_fav_icon", final_url);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }

            // SELF TEXT
            String selftext = UrlUtils.sanitize(item.getString("selftext"));
            String selftext_processed = ContentHelper.formatPostBody(subreddit_string, selftext);

            cv.put("selftext_raw", selftext);
            cv.put("selftext_processed", selftext_processed);

            // label, startIndex and endIndex give the URL, width and height, while selected, index
            // and subtitle fill the infographic, duration and video columns.
            if (preview.data != null) {
                // Preview data
                cv.put("preview_url", preview.data.label);
                cv.put("preview_width", preview.data.startIndex);
                cv.put("preview_height", preview.data.endIndex);
                cv.put("preview_infographic", preview.selected);
                cv.put("preview_duration", preview.index);
                cv.put("video_preview", preview.subtitle);

                String preview_raw_url = preview.title;

                // For links containing that host name, ".gifv" is replaced before ".gif"; in the
                // other order "x.gifv" would become "x.mp4v".
                if (preview_raw_url.contains("imgur")) {
                    preview_raw_url = preview_raw_url.replace(".gifv", ".mp4").replace(".gif", ".mp4");
                }

                // Set whenever the preview preload conditions hold, even when the preview was
                // skipped for matching the link; in those modes it then stops the thumbnail
                // preload below.
                boolean cachedPreview = false;

                // Preload
                if ((UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) && SettingsSingleton.shouldPreload(1)) {
                    // A preview URL equal to the possibly rewritten link, ignoring case, is not
                    // preloaded here.
                    if (StringUtils.equalsIgnoreCase(preview.data.label, preview_raw_url)) {
                        AppLog.logTagged("PostParserHelper", "Skipping caching preview: " + preview_raw_url);
                    } else {
                        AppLog.logDebugTagged("PostParserHelper", "Caching preview: " + preview_raw_url);
                        ImageCacheUtil.preloadImage(preview.data.label);
                    }
                    cachedPreview = true;
                } else {
                    AppLog.logTagged("PostParserHelper", "Not caching preview");
                }

                if (preview_raw_url.endsWith(".mp4")) {
                    if (SettingsSingleton.shouldPreload(context, 3)) {
                        AppLog.logDebugTagged("PostParserHelper", "Skipping caching GIF!");
                    } else {
                        AppLog.logDebugTagged("PostParserHelper", "Not caching GIF");
                    }
                } else {
                    // A non-.mp4 link is preloaded in full only when it is classified as a direct
                    // image, matches none of the excluded hosts or patterns, and the image preload
                    // setting allows it; an HLS playlist link is not preloaded here.
                    if (UrlClassifier.isRedditHlsVideoUrl(preview_raw_url)) {
                        AppLog.logDebugTagged("PostParserHelper", "Not caching hls playlist: " + preview_raw_url);
                    } else if (UrlClassifier.isDirectImageUrl(preview_raw_url) && !UrlClassifier.isGfycatUrl(preview_raw_url) && !UrlClassifier.isCalbeVexUrl(preview_raw_url) && !UrlClassifier.isVidMeUrl(preview_raw_url) && !UrlClassifier.isDeviantArtUrl(preview_raw_url) && !UrlClassifier.isMatchingMediaPattern(preview_raw_url) && !UrlClassifier.isSliMgUrl(preview_raw_url) && !UrlClassifier.isMixtapeUrl(preview_raw_url)) {
                        if (SettingsSingleton.shouldPreload(context, 0)) {
                            AppLog.logDebugTagged("PostParserHelper", "Caching image");
                            ImageCacheUtil.preloadImage(preview_raw_url);
                        } else {
                            AppLog.logDebugTagged("PostParserHelper", "Not caching image");
                        }
                    }
                }

                // In modes 4 and 5 the thumbnail is considered only when the preview preload step
                // did not run; in other modes it is considered every time. Either way it must look
                // like a link or site path and the thumbnail setting must allow it, and cv holds a
                // thumbnail only for kind 3.
                if (UiModeSingleton.getInstance().getMode() == 4 || UiModeSingleton.getInstance().getMode() == 5) {
                    if (!cachedPreview) {
                        String preview_thumb = cv.getAsString("thumbnail");

                        if (UrlClassifier.isLinkOrRedditPath(preview_thumb)) {
                            if (SettingsSingleton.shouldPreload(context, 2)) {
                                AppLog.logDebugTagged("PostParserHelper", "Cards UI caching thumbnail");
                                ImageCacheUtil.preloadImage(preview_thumb);
                            } else {
                                AppLog.logDebugTagged("PostParserHelper", "Cards UI not caching thumbnail");
                            }
                        }
                    }
                } else {
                    String preview_thumb = cv.getAsString("thumbnail");

                    if (UrlClassifier.isLinkOrRedditPath(preview_thumb)) {
                        if (SettingsSingleton.shouldPreload(context, 2)) {
                            AppLog.logDebugTagged("PostParserHelper", "Other UI caching thumbnail");
                            ImageCacheUtil.preloadImage(preview_thumb);
                        } else {
                            AppLog.logDebugTagged("PostParserHelper", "Other UI not caching thumbnail");
                        }
                    }
                }
            }
        }

        // FILTERS
        // Exclude based on rules

        if (isComment) {
            // User
            String author_string = cv.getAsString("author");

            // Comments are never dropped by filters: a blocked author only sets comment_filtered,
            // and the row is still added and its replies parsed.
            for (String item_string : FilterManager.getInstance().getFilters(3)) {
                if (item_string.equalsIgnoreCase(author_string)) {
                    AppLog.logDebug("User filter excluded a comment!");
                    cv.put("comment_filtered", "1");
                }
            }
        }

        // Post filters return before the add, so a matching post produces no row. Checks run in
        // the order flair, domain, keyword, author, subreddit, content type and NSFW, and the
        // first match ends the method.
        if (!isComment) {
            // Flair
            String link_flair = UrlUtils.sanitize(BoolConverter.escapeString(item.optString("link_flair_text")));
            String author_flair = UrlUtils.sanitize(BoolConverter.escapeString(item.optString("author_flair_text")));

            for (String item_string : FilterManager.getInstance().getFilters(4)) {
                if (item_string.equalsIgnoreCase(link_flair) || item_string.equalsIgnoreCase(author_flair)) {
                    AppLog.logDebug("Flair filter excluded a post!");
                    return;
                }
            }

            // Domain
            String domain_string = cv.getAsString("domain");

            // Domain filters match the formatted domain column exactly, ignoring case.
            for (String item_string : FilterManager.getInstance().getFilters(1)) {
                if (item_string.equalsIgnoreCase(domain_string)) {
                    AppLog.logDebug("Domain filter excluded a post!");
                    return;
                }
            }

            // Keyword
            String title_string = cv.getAsString("title");

            // Keyword filters match as case-insensitive substrings of the title under English
            // locale rules, so filter "news" removes "Big News Today"; a row with no title never
            // matches.
            for (String item_string : FilterManager.getInstance().getFilters(0)) {
                if (!TextUtils.isEmpty(title_string) && title_string.toLowerCase(Locale.ENGLISH).contains(item_string.toLowerCase(Locale.ENGLISH))) {
                    AppLog.logDebug("Keyword filter excluded a post: " + item_string);
                    return;
                }
            }

            // User
            String author_string = cv.getAsString("author");

            // Author filters use the escaped author column, the same value the comment check above
            // reads.
            for (String item_string : FilterManager.getInstance().getFilters(3)) {
                if (item_string.equalsIgnoreCase(author_string)) {
                    AppLog.logDebug("User filter excluded a post!");
                    return;
                }
            }

            // Subreddit
            String subreddit_in_post = cv.getAsString("subreddit");

            // This means we're on "front page", "r/all" or "r/popular" so get rid of the items where the subreddit is the sub we don't want
            if (!TextUtils.isEmpty(subreddit_in_post) && !TextUtils.isEmpty(source) && (source.equalsIgnoreCase("all") || source.equalsIgnoreCase("frontpage") || source.equalsIgnoreCase("popular"))) {
                // Outside those three sources, matched ignoring case, subreddit filters have no
                // effect, so a filtered subreddit opened directly still lists its posts.
                for (String item_string : FilterManager.getInstance().getFilters(2)) {
                    if (item_string.equalsIgnoreCase(subreddit_in_post)) {
                        AppLog.logDebug("Subreddit filter excluded a post!");
                        return;
                    }
                }
            }

            // Each content toggle that is off removes kind 3 posts of one type, as the log lines
            // name them: 3 link, 1 image, 7 gif, 6 album, 4 video, and 2 and 5 text.
            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentLink && postType == 3) {
                AppLog.logDebug("Content filter excluded a link post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentImage && postType == 1) {
                AppLog.logDebug("Content filter excluded an image post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentGif && postType == 7) {
                AppLog.logDebug("Content filter excluded a gif post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentAlbum && postType == 6) {
                AppLog.logDebug("Content filter excluded an album post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentVideo && postType == 4) {
                AppLog.logDebug("Content filter excluded a video post!");
                return;
            }

            // The video toggle also removes posts whose stored url the classifier marks as a video
            // link, whatever their post type.
            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentVideo && (UrlClassifier.isYouTubeVideoUrl(cv.getAsString("url")))) {
                AppLog.logDebug("Content filter excluded a video post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentText && postType == 2) {
                AppLog.logDebug("Content filter excluded a text post!");
                return;
            }

            if (kind == 3 && !SettingsSingleton.getCurrentSettings().filtersContentText && postType == 5) {
                AppLog.logDebug("Content filter excluded a text post!");
                return;
            }

            // The NSFW toggle applies to every kind that reaches the post filters, not only kind
            // 3.
            if (nsfw == 1 && !SettingsSingleton.getCurrentSettings().filtersContentNsfw) {
                AppLog.logDebug("Content filter excluded a NSFW post");
                return;
            }
        }

        // Add the post
        postItems.add(cv);

        // Replies are parsed only after this row is added, so with checkParent each reply finds
        // its parent; the list comes out depth-first, such as comment A, its reply A1, A1's
        // replies, then A2.
        if (kind == 1) {
            JSONObject replies = item.optJSONObject("replies");

            if (replies != null) {
                JSONObject data = replies.getJSONObject("data");

                JSONArray children = data.getJSONArray("children");

                for (int j = 0; j < children.length(); j++) {
                    JSONObject reply = children.getJSONObject(j);

                    // Each child is dispatched by its kind string, "t1" as a comment and "more" as
                    // kind 9, and any other kind is skipped. Both recurse with this call's level
                    // argument plus one, even when this row's stored level came from a parent
                    // lookup.
                    if (reply.getString("kind").equals("t1")) {
                        parseObject(context, 1, reply.getJSONObject("data"), postItems, level + 1, checkParent, isComment, source);
                    }

                    // Handle "more" items
                    if (reply.getString("kind").equals("more")) {
                        parseObject(context, 9, reply.getJSONObject("data"), postItems, level + 1, checkParent, isComment, source);
                    }
                }
            }
        }
    }

    /**
     * Starts at level 0 with parent lookup off, so levels come only from nesting inside this
     * object.
     */
    public static void parse(Context context, int kind, JSONObject item, ArrayList<ContentValues> postItems, boolean isComment, String source) throws JSONException {
        parseObject(context, kind, item, postItems, 0, false, isComment, source);
    }
}
