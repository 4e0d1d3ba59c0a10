/*
 * Turns a comment-page JSON response into ContentValues rows. The response is read as an array:
 * element 0 holds the post listing, which is parsed only when commentMode is 0. Element 1 holds
 * the comment listing, and each of its top-level children is handed to PostParserHelper, which
 * fills the same list.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommentParser {
    /**
     * Throws JSONException when the text is not an array or has fewer than two elements, or when a
     * child lacks "kind" or "data". The partly filled list is then lost.
     */
    public static ArrayList<ContentValues> parseComments(Context context, final String json, final int commentMode) throws JSONException {

        ArrayList<ContentValues> values = new ArrayList<>();

        JSONArray results = new JSONArray(json);

        if (commentMode == 0) {
            // Parse the post itself
            JSONObject data = results
                    .getJSONObject(0)
                    .getJSONObject("data")
                    .getJSONArray("children")
                    .getJSONObject(0)
                    .getJSONObject("data");

            // Runs before the comment loop, so anything it adds to values sits ahead of every
            // comment row.
            PostParserHelper.parse(context, 3, data, values, true, null);
        }

        // The comments we want to store
        JSONArray comments = new JSONArray(json)
                .getJSONObject(1)
                .getJSONObject("data")
                .getJSONArray("children");

        // For every comment...
        for (int i = 0; i < comments.length(); i++) {
            // Children whose kind is neither "t1" nor "more" are skipped and produce no row.
            if (comments.getJSONObject(i).getString("kind").equals("t1")) {
                String author = comments.getJSONObject(i).getJSONObject("data").getString("author");
                boolean isAutomod = StringUtils.equalsIgnoreCase("AutoModerator", author)
                        || StringUtils.equalsIgnoreCase("WholesomeBot", author)
                        || StringUtils.equalsIgnoreCase("PCMRBot", author);

                // This comes down to keeping the comment unless hiding is on and the author
                // matched one of the three names above, compared ignoring case.
                if (!SettingsSingleton.getCurrentSettings().commentsHideAutomod || (SettingsSingleton.getCurrentSettings().commentsHideAutomod && !isAutomod)) {
                    PostParserHelper.parseObject(context, 1, comments.getJSONObject(i).getJSONObject("data"), values, commentMode, false, true, null);
                }
            } else if (comments.getJSONObject(i).getString("kind").equals("more")) {
                PostParserHelper.parseObject(context, 9, comments.getJSONObject(i).getJSONObject("data"), values, commentMode, false, true, null);
            }
        }

        return values;
    }
}
