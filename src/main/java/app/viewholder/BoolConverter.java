package app.viewholder;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns values from reddit's JSON into what the posts table stores: booleans as 1 or 0 (a row
 * counts a column as true only when it holds exactly 1), votes as 1, -1 or 0, and text with
 * Android's "null" for a JSON null removed.
 */
public final class BoolConverter {

    private BoolConverter() {
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * For fields that are false or a number, such as "edited" (false, or the time of the edit):
     * any non-zero value counts as true.
     */
    public static int toIntValue(int value) {
        return value != 0 ? 1 : 0;
    }

    /**
     * "likes" is true for an upvote, false for a downvote and null when the user has not voted.
     */
    public static int parseLikes(String likes) {
        if ("true".equalsIgnoreCase(likes)) {
            return 1;
        } else if ("false".equalsIgnoreCase(likes)) {
            return -1;
        }
        return 0;
    }

    /**
     * optString gives "null" for a JSON null, and "" for a missing key: both are stored as null,
     * so checks such as "removed by" or "distinguished" see no value.
     */
    public static String escapeString(String value) {
        if (StringUtils.isEmpty(value) || "null".equals(value)) {
            return null;
        }
        return value;
    }

    /**
     * The domain as shown next to a post, without a leading "www.".
     */
    public static String formatDomain(String domain) {
        String value = escapeString(domain);
        if (value == null) {
            return null;
        }
        return StringUtils.removeStartIgnoreCase(value, "www.");
    }

    /**
     * The domain used for comparisons: a self post's "self.subreddit" becomes "subreddit", so it
     * matches the post's own subreddit and is not shown as an outside link.
     */
    public static String formatRawDomain(String domain) {
        String value = escapeString(domain);
        if (value == null) {
            return null;
        }
        return StringUtils.removeStartIgnoreCase(value, "self.");
    }
}
