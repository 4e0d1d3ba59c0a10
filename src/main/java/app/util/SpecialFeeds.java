/*
 * Decides whether a feed id names a special feed rather than an ordinary subreddit. It checks
 * fixed names, a substring, prefixes and RedditSections tests.
 */
package app.util;

import app.content.RedditSections;

import org.apache.commons.lang3.StringUtils;

public final class SpecialFeeds {
    public static boolean isSpecialFeed(String feedId) {
        // A null or empty id returns false before any other check, so the calls below never see
        // null.
        if (StringUtils.isEmpty(feedId)) {
            return false;
        }

        // The fixed names match ignoring case, but the "multi_" substring and the "user###" and
        // "r/mod/" prefixes are case-sensitive. Example: "user###Overview" is excluded, while
        // "user###x" counts as special.
        return "frontpage".equalsIgnoreCase(feedId)
                || "all".equalsIgnoreCase(feedId)
                || "popular".equalsIgnoreCase(feedId)
                || feedId.contains("multi_")
                || RedditSections.isSearch(feedId)
                || RedditSections.isFriends(feedId)
                || RedditSections.isSubSearch(feedId)
                || RedditSections.isDomain(feedId)
                || RedditSections.isSeenSubreddit(feedId)
                || (
                        feedId.startsWith("user###")
                        && !feedId.startsWith("user###Overview")
                )
                || feedId.startsWith("r/mod/");
    }
}
