/*
 * Builds short text labels for titles and chips from section paths and sort strings.
 * appendSortLabel strips "sort=" and "t=" from a sort string and appends what is left to a title,
 * abbreviating time ranges. getPageTitle and getShortTitle classify a path through RedditSections
 * in a fixed order and format each kind of section. Only getPageTitle adds flair and author search
 * labels, a "Watching" case and " [M]" markers on multis. All three methods return null for empty
 * input.
 */
package app.util;

import android.text.TextUtils;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.content.RedditSections;

public final class ChipLabels {

    public static String appendSortLabel(final String title, final String sort) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        String leftover = null;

        if (!TextUtils.isEmpty(sort)) {
            // Both prefixes are removed wherever they occur. For example, "t=week" becomes "week",
            // while a bare "hot" stays "hot".
            final String trimmed = sort.replaceAll("sort=", "").replaceAll("t=", "");
            // A leftover is kept only when the strip changed something. The original is lowercased
            // but the trimmed value is not, so a bare sort with capitals, such as "Hot", also
            // counts as changed.
            if (!sort.toLowerCase(Locale.ENGLISH).equals(trimmed)) {
                leftover = trimmed;
            }
        }

        // Time ranges become one-letter markers. For example, "t=week" leaves "week", which
        // becomes "(W)", so "Top" turns into "Top (W)".
        if (StringUtils.equalsIgnoreCase("Hour", leftover)) {
            leftover = "(H)";
        } else if (StringUtils.equalsIgnoreCase("Day", leftover)) {
            leftover = "(D)";
        } else if (StringUtils.equalsIgnoreCase("Week", leftover)) {
            leftover = "(W)";
        } else if (StringUtils.equalsIgnoreCase("Month", leftover)) {
            leftover = "(M)";
        } else if (StringUtils.equalsIgnoreCase("Year", leftover)) {
            leftover = "(Y)";
        } else if (StringUtils.equalsIgnoreCase("All", leftover)) {
            leftover = "(A)";
        }

        // A leftover equal to the title, ignoring case, is not appended. With title "Hot" and sort
        // "sort=hot", the leftover "hot" matches, so plain "Hot" is returned.
        if (leftover != null && !leftover.equalsIgnoreCase(title)) {
            // An exact lowercase "rising" replaces the whole title. For example, sort
            // "sort=rising" turns any title into "Rising".
            if (leftover.equals("rising")) {
                return "Rising";
            } else {
                return title + " " + leftover;
            }
        }

        return title;
    }

    public static String getPageTitle(final String path, final boolean subtitle) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (RedditSections.isOpenUrl(path)) {
            return path;
        }

        // Sub search is tested before search here, while getShortTitle tests them in the opposite
        // order.
        if (RedditSections.isSubSearch(path)) {
            if (subtitle) {
                return "Sub search \"" + RedditSections.getSubSearchQuery(path) + "\"";
            } else {
                return "\"" + RedditSections.getSubSearchQuery(path) + "\"";
            }
        } else if (RedditSections.isSearch(path)) {

            // Extra chip labels for searching flairs and authors
            if (StringUtils.containsIgnoreCase(path, "flair%3A")) {
                // The marker is the URL-encoded "flair:". Flair is checked before author, so a
                // path containing both gets the flair label. An empty query falls through to the
                // checks below.
                final String search = RedditSections.getSearchQuery(path);
                if (StringUtils.isNotEmpty(search)) {
                    return search + " (flair)";
                }
            }
            if (StringUtils.containsIgnoreCase(path, "author%3A")) {
                final String search = RedditSections.getSearchQuery(path);
                if (StringUtils.isNotEmpty(search)) {
                    return search + " (author)";
                }
            }

            // Regular chip title handling for every other search
            final String base = "\"" + RedditSections.getSearchSection(path) + "\"";
            // Only the subtitle form names the query, giving "<section>" in /r/<query>. Without a
            // subtitle, or with an empty query, only the quoted section is returned.
            if (subtitle && StringUtils.isNotEmpty(RedditSections.getSearchQuery(path))) {
                return base + " in /r/" + RedditSections.getSearchQuery(path);
            }

            return base;
        } else if (RedditSections.isModSection(path)) {
            return "Moderator";
        } else if (RedditSections.isDomain(path)) {
            return "Explore domain";
        } else if (RedditSections.isProfile(path)) {
            final String username = RedditSections.getProfileUsername(path);
            final String section = RedditSections.getProfileSubsection(path);
            // The subtitle form joins section and username, except when the username reads
            // "overview"; then the section alone is used.
            if (subtitle && !username.equalsIgnoreCase("overview")) {
                return section + " - " + username;
            }
            return section;
        } else if (path.startsWith("multi_") && path.contains("/")) {
            // A multi path with slashes uses its third segment. For example, "multi_x/y/z" gives
            // "z [M]".
            return path.split("/")[2] + " [M]";
        } else if (path.startsWith("multi_")) {
            // For example, "multi_news" gives "news [M]". replaceFirst takes a regex, but this
            // pattern has no special characters.
            return path.replaceFirst("multi_", "") + " [M]";
        } else if (RedditSections.isSeenSubreddit(path)) {
            return "Other discussions";
        } else if (path.equals("list__watching")) {
            return "Watching";
        } else {
            return path;
        }
    }

    /**
     * Classifies paths the same way getPageTitle does but yields bare labels. It has no flair or
     * author labels, no subtitle query, no " [M]" marker and no "Watching" case, and it tests
     * search before sub search.
     */
    public static String getShortTitle(final String path, final boolean subtitle) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (RedditSections.isSearch(path)) {
            return "\"" + RedditSections.getSearchSection(path) + "\"";
        } else if (RedditSections.isSubSearch(path)) {
            return "\"" + RedditSections.getSubSearchQuery(path) + "\"";
        } else if (RedditSections.isModSection(path)) {
            return "Moderator";
        } else if (RedditSections.isDomain(path)) {
            return "Explore domain";
        } else if (RedditSections.isProfile(path)) {
            final String username = RedditSections.getProfileUsername(path);
            final String section = RedditSections.getProfileSubsection(path);
            if (subtitle && !username.equalsIgnoreCase("overview")) {
                return section + " - " + username;
            }
            return section;
        } else if (path.startsWith("multi_") && path.contains("/")) {
            return path.split("/")[2];
        } else if (path.startsWith("multi_")) {
            return path.replaceFirst("multi_", "");
        } else if (RedditSections.isSeenSubreddit(path)) {
            return "Other discussions";
        } else {
            return path;
        }
    }
}
