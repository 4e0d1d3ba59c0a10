/*
 * Builds, recognises and takes apart the section strings that name what a feed shows, and maps
 * inbox modes, sort names and profile or mod tabs to drawables and titles. Each section kind is a
 * fixed prefix, mostly followed by fields joined with "###". A to* method builds the string, and
 * the matching is* method tests its prefix without regard to case, returning false for null. Each
 * get* method repeats that test and throws RuntimeException when it fails, then splits the string
 * to pull out one field. isSubredditPath and isPlainSubredditPath call a section a subreddit when
 * none of the other kinds match.
 */
package app.content;

import com.jalvavik.reddit_sync.R;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

import app.link.UrlClassifier;

public final class RedditSections {

    /**
     * Six '#' follow the prefix here, while isSubSearch tests only the first three, which every
     * string built here contains. Example: "cats" gives "subs-search######cats".
     */
    public static String toSubSearchSection(String query) {
        return "subs-search######" + query;
    }

    public static boolean isSubSearch(String section) {
        return StringUtils.startsWithIgnoreCase(section, "subs-search###");
    }

    /**
     * Removes the six-'#' prefix, so "subs-search######cats" yields "cats"; the replace is
     * case-sensitive.
     */
    public static String getSubSearchQuery(String section) {
        if (!isSubSearch(section)) {
            throw new RuntimeException("This was not a sub search: " + section);
        }
        return section.replace("subs-search######", "");
    }

    /**
     * Example: "Gaming" gives "multi_Gaming", which getMultiredditName turns back into "Gaming".
     */
    public static String toMultiredditSection(String multiredditTitle) {
        return "multi_" + multiredditTitle;
    }

    public static String getMultiredditName(String section) {
        if (!isMultireddit(section)) {
            throw new RuntimeException("This was not a multireddit link: " + section);
        }
        // Splits at the first "multi_" only, so a later "multi_" stays in the name. It throws
        // ArrayIndexOutOfBoundsException for an upper-case prefix that passes the
        // case-insensitive check.
        return section.split("multi_", 2)[1];
    }

    public static boolean isMultireddit(String section) {
        return StringUtils.startsWithIgnoreCase(section, "multi_");
    }

    /**
     * Joins four fields with "###": the prefix, the subsection, the trimmed username and the
     * literal text "null". Example: ("bob ", "Saved") gives "user###Saved###bob###null". A null
     * username is appended as "null", since StringUtils.trim returns null for it.
     */
    public static String toProfileSection(String username, String subsection) {
        return "user###" + subsection + "###" + StringUtils.trim(username) + "###" + "null";
    }

    public static String toProfileOverview(String username) {
        return "user###Overview###" + StringUtils.trim(username) + "###" + "null";
    }

    public static String getProfileUsername(String section) {
        if (!isProfile(section)) {
            throw new RuntimeException("This was not a profile: " + section);
        }
        // Field 1 of toProfileSection's layout is the subsection: callers read it as the tab and
        // take the username from getProfileSubsection (field 2).
        return section.split("###")[1];
    }

    /**
     * For "user###Saved###bob###null" the split gives user, Saved, bob and null, so this returns
     * "bob". A string with fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public static String getProfileSubsection(String section) {
        if (!isProfile(section)) {
            throw new RuntimeException("This was not a profile: " + section);
        }
        return section.split("###")[2];
    }

    public static boolean isProfile(String section) {
        return StringUtils.startsWithIgnoreCase(section, "user###");
    }


    public static String toOpenUrlSection(String url) {
        return "open-url###" + url;
    }

    public static String getOpenUrl(String section) {
        if (!isOpenUrl(section)) {
            throw new RuntimeException("This was not an open URL section: " + section);
        }
        return section.split("open-url###")[1];
    }

    public static boolean isOpenUrl(String section){
        return StringUtils.startsWithIgnoreCase(section, "open-url###");
    }

    public static boolean isFriends(String section) {
        return StringUtils.equalsIgnoreCase(section, "friends");
    }

    /**
     * Only an exact, case-insensitive match on these three names counts, so "all " or "r/all" do
     * not.
     */
    public static boolean isFrontpage(String section) {
        return StringUtils.equalsAnyIgnoreCase(section, "frontpage", "all", "popular");
    }

    public static String toSearchSection(String query, String subreddit) {
        // A null subreddit becomes empty and the subreddit is trimmed. Example: ("cats", " pics ")
        // gives "search###pics###cats", read back by getSearchQuery (pics) and getSearchSection (cats).
        return "search###" + (subreddit != null ? StringUtils.trim(subreddit) : "") + "###" + query;

    }

    public static String getSearchQuery(String section) {
        if (!isSearch(section)) {
            throw new RuntimeException("This was not a search: " + section);
        }
        // An empty subreddit or query still yields its field as "" (the -1 limit keeps trailing
        // empty fields). Only a "###" inside the query shifts the fields.
        return section.split("###", -1)[1];
    }

    public static String getSearchSection(String section) {
        if (!isSearch(section)) {
            throw new RuntimeException("This was not a search: " + section);
        }
        return section.split("###", -1)[2];
    }

    public static boolean isSearch(String section) {
        return StringUtils.startsWithIgnoreCase(section, "search###");
    }

    public static String toModSection(String section) {
        return "r/mod/about/" + section;
    }

    public static boolean isModSection(String section) {
        return StringUtils.startsWithIgnoreCase(section, "r/mod/about/");
    }

    public static boolean isDomain(String section) {
        return StringUtils.startsWithIgnoreCase(section, "domain###");
    }

    public static String toDomainSection(String url) {
        return "domain###" + UrlClassifier.getHostname(url);
    }

    /**
     * For "domain###example.com" the split gives domain and example.com, so this returns
     * "example.com". A bare "domain###" keeps only one element and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDomain(String url) {
        if (!isDomain(url)) {
            throw new RuntimeException("This was not a domain: " + url);
        }
        return url.split("###")[1];
    }

    /**
     * For "r/mod/about/reports" the split leaves "" and "reports", so this returns "reports".
     */
    public static String getModSection(String url) {
        if (!isModSection(url)) {
            throw new RuntimeException("This was not a mod section: " + url);
        }
        // Remove mod/about from url
        return url.split("r/mod/about/")[1];
    }

    /**
     * URLEncoder.encode turns '#' into "%23" and spaces into '+', so the payload never contains
     * "###". getSeenSubreddit's split therefore returns the whole value at index 1, still encoded.
     * Example: "a b#c" gives "seen###a+b%23c".
     */
    public static String toSeenSection(String url) {
        return "seen###" + URLEncoder.encode(url);
    }

    public static boolean isSeenSubreddit(String url) {
        return StringUtils.startsWithIgnoreCase(url, "seen###");
    }

    public static String getSeenSubreddit(String url) {
        if (!isSeenSubreddit(url)) {
            throw new RuntimeException("This was not a seen subreddit link: " + url);
        }
        return url.split("###")[1];
    }

    /**
     * Unlike isPlainSubredditPath, this also rejects "Messaging" in any case, mod sections, seen
     * sections and the exact, case-sensitive "list__watching". A null argument matches none of the
     * checks and returns true.
     */
    public static boolean isSubredditPath(String url) {
        // Special cases
        if ("Messaging".equalsIgnoreCase(url)) {
            return false;
        } else if (RedditSections.isFrontpage(url)) {
            return false;
        } else if (RedditSections.isMultireddit(url)) {
            return false;
        } else if (RedditSections.isFriends(url)) {
            return false;
        } else if (RedditSections.isSearch(url)) {
            return false;
        } else if (RedditSections.isSubSearch(url)) {
            return false;
        } else if (RedditSections.isProfile(url)) {
            return false;
        } else if (RedditSections.isModSection(url)) {
            return false;
        } else if (RedditSections.isDomain(url)) {
            return false;
        } else if (RedditSections.isSeenSubreddit(url)) {
            return false;
        } else if ("list__watching".equals(url)) {
            return false;
        }
        return true;
    }

    /**
     * Rejects the search, sub-search, domain, profile, multireddit, frontpage and friends kinds.
     * Everything else counts as a plain subreddit, including mod sections, seen sections and
     * "Messaging".
     */
    public static boolean isPlainSubredditPath(String url) {
        if (isSearch(url)) {
            return false;
        }
        if (isSubSearch(url)) {
            return false;
        }
        if (isDomain(url)) {
            return false;
        }
        if (isProfile(url)) {
            return false;
        }
        if (isMultireddit(url)) {
            return false;
        }
        if (isFrontpage(url)) {
            return false;
        }
        if (isFriends(url)) {
            return false;
        }
        return true;
    }

    /**
     * Modes 0 to 8 each pick a drawable. Any other value falls back to the mode-0 icon, whereas
     * getInboxModeTitle throws for it.
     */
    public static int getInboxIcon(int mode) {
        if (mode == 0) {
            return R.drawable.outline_inbox_24;
        } else if (mode == 1) {
            return R.drawable.inbox_full_outline;
        } else if (mode == 2) {
            return R.drawable.bottom_nav_outline_mail_outline_24;
        } else if (mode == 3) {
            return R.drawable.email_send_outline;
        } else if (mode == 4) {
            return R.drawable.outline_mode_comment_24;
        } else if (mode == 5) {
            return R.drawable.outline_post_24;
        } else if (mode == 6) {
            return R.drawable.outline_person_outline_24;
        } else if (mode == 7) {
            return R.drawable.outline_shield;
        } else if (mode == 8) {
            return R.drawable.shield_half_full;
        }

        return R.drawable.outline_inbox_24;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "3" gives
     * the mode-3 icon.
     */
    public static int getInboxIconFromString(String mode) {
        return getInboxIcon(Integer.parseInt(mode));
    }

    public static String getInboxModeTitle(int mode) {
        switch (mode) {
            case 0:
                return "All";
            case 1:
                return "Unread";
            case 2:
                return "DMs";
            case 3:
                return "Sent";
            case 4:
                return "Comment replies";
            case 5:
                return "Post replies";
            case 6:
                return "Mentions";
            case 7:
                return "Mod";
            case 8:
                return "Mod unread";
            default:
                throw new RuntimeException("Unknown mode");
        }
    }

    public static String getInboxModeTitleFromString(String mode) {
        return getInboxModeTitle(Integer.parseInt(mode));
    }


    /**
     * The sort name is compared case-insensitively and null-safely with StringUtils, so "TOP"
     * gives the bar-chart icon. An unknown or null sort gives the cancel icon.
     */
    public static int getSortIcon(String sort, String param) {
        if (StringUtils.equalsIgnoreCase("best", sort)) {
            return R.drawable.ic_star_outline_white_24dp;
        } else if (StringUtils.equalsIgnoreCase("hot", sort)) {
            return R.drawable.outline_whatshot_24;
        } else if (StringUtils.equalsIgnoreCase("new", sort)) {
            return R.drawable.outline_new_24;
        } else if (StringUtils.equalsIgnoreCase("Rising", sort)) {
            return R.drawable.ic_trending_up_white_24dp;
        } else if (StringUtils.equalsIgnoreCase("Top", sort)) {
            return R.drawable.outline_bar_chart_24;
        } else if (StringUtils.equalsIgnoreCase("Controversial", sort)) {
            return R.drawable.outline_trending_down_24;
        } else if (StringUtils.equalsIgnoreCase("Comments", sort)) {
            return R.drawable.outline_forum_24;
        } else if (StringUtils.equalsIgnoreCase("Relevance", sort)) {
            return R.drawable.comment_search_outline;
        }
        return R.drawable.outline_cancel_24;
    }

    /**
     * Checks substrings in a fixed order and returns on the first hit, so order decides ties: a
     * section containing both "comments" and "saved" gets the comment icon. No match, including
     * null, falls back to the same icon as "overview".
     */
    public static int getProfileIcon(String section) {
        if (StringUtils.containsIgnoreCase(section, "overview")) {
            return R.drawable.outline_person_outline_24;
        } else if (StringUtils.containsIgnoreCase(section, "comments")) {
            return R.drawable.outline_mode_comment_24;
        } else if (StringUtils.containsIgnoreCase(section, "submitted")) {
            return R.drawable.outline_post_24;
        } else if (StringUtils.containsIgnoreCase(section, "upvoted")) {
            return R.drawable.ic_arrow_upward_white_24dp;
        } else if (StringUtils.containsIgnoreCase(section, "downvoted")) {
            return R.drawable.ic_arrow_downward_white_24dp;
        } else if (StringUtils.containsIgnoreCase(section, "saved")) {
            return R.drawable.outline_bookmark_border_24;
        } else if (StringUtils.containsIgnoreCase(section, "hidden")) {
            return R.drawable.ic_close_white_24dp;
        }
        return R.drawable.outline_person_outline_24;
    }

    /**
     * Uses the same first-match substring rule as getProfileIcon, testing "modqueue" first and
     * "comments" last. A section that matches none of them, including null, throws
     * RuntimeException instead of falling back.
     */
    public static int getModSectionIcon(String section) {
        if (StringUtils.containsIgnoreCase(section, "modqueue")) {
            return R.drawable.tray_full;
        } else if (StringUtils.containsIgnoreCase(section, "reports")) {
            return R.drawable.outline_report_24;
        } else if (StringUtils.containsIgnoreCase(section, "spam")) {
            return R.drawable.outline_remove_circle_outline_24;
        } else if (StringUtils.containsIgnoreCase(section, "edited")) {
            return R.drawable.outline_edit_24;
        } else if (StringUtils.containsIgnoreCase(section, "unmoderated")) {
            return R.drawable.outline_shield;
        } else if (StringUtils.containsIgnoreCase(section, "comments")) {
            return R.drawable.outline_mode_comment_24;
        }

        throw new RuntimeException("Unsupported section: " + section);
    }

}
