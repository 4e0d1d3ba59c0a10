package text;

import java.util.regex.Pattern;

/**
 * The url patterns UrlClassifier matches whole urls against (Matcher.matches, so each pattern
 * covers the full string). Reddit urls may come with or without scheme and host ("/r/pics",
 * "https://old.reddit.com/r/pics/"), and with any reddit subdomain (www, old, new, np, m, i).
 * The patterns are compiled once and shared.
 */
public final class UrlPatterns {

    /** Optional "https://www.reddit.com" in front of a path; also accepts a path without "/". */
    private static final String REDDIT_HOST = "(?:(?:https?://)?(?:[a-z0-9-]+\\.)?reddit\\.com)?/?";
    /** The query, fragment or trailing slash that may follow a path. */
    private static final String TAIL = "/?(?:[?#].*)?";
    private static final String NAME = "[A-Za-z0-9_-]+";

    private static final Pattern SUBREDDIT_PAGE = Pattern.compile(
            REDDIT_HOST + "r/" + NAME + "(?:/(?:hot|new|rising|top|controversial|gilded|best))?" + TAIL,
            Pattern.CASE_INSENSITIVE);
    private static final Pattern SUBREDDIT_OR_PROFILE = Pattern.compile(
            REDDIT_HOST + "(?:u|user)/" + NAME + "(?:/.*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern WIKI = Pattern.compile(
            REDDIT_HOST + "(?:r/" + NAME + "/)?wiki(?:/.*)?",
            Pattern.CASE_INSENSITIVE);
    /** An xkcd comic page; XkcdRequest reads its info.0.json. */
    private static final Pattern MEDIA = Pattern.compile(
            "(?:https?://)?(?:www\\.|m\\.)?xkcd\\.com/\\d+" + TAIL,
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_POST = Pattern.compile(
            REDDIT_HOST + "r/" + NAME + "/comments/[a-z0-9]+(?:/.*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_PROFILE = Pattern.compile(
            REDDIT_HOST + "(?:u|user)/" + NAME + "/comments/[a-z0-9]+(?:/.*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_SUBMISSION = Pattern.compile(
            REDDIT_HOST + "comments/[a-z0-9]+(?:/.*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_SHORT = Pattern.compile(
            "(?:https?://)?(?:www\\.)?redd\\.it/[a-z0-9]+" + TAIL,
            Pattern.CASE_INSENSITIVE);
    /** A link to one comment: the thread's path followed by a slug and the comment's id. */
    private static final Pattern REDDIT_COMMENT = Pattern.compile(
            REDDIT_HOST + "(?:r|u|user)/" + NAME + "/comments/[a-z0-9]+/[^/?#]*/[a-z0-9]+" + TAIL,
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_GALLERY = Pattern.compile(
            REDDIT_HOST + "gallery/[a-z0-9]+" + TAIL,
            Pattern.CASE_INSENSITIVE);
    private static final Pattern REDDIT_USER = Pattern.compile(
            REDDIT_HOST + "(?:u|user)/" + NAME + "(?:/(?:overview|submitted|comments|gilded|about))?" + TAIL,
            Pattern.CASE_INSENSITIVE);
    /** Imgur pages that are not media: accounts, uploads, the blog and help, the API. */
    private static final Pattern IMGUR_EXCLUDE = Pattern.compile(
            "(?:https?://)?(?:[a-z0-9-]+\\.)*imgur\\.(?:com|io)/(?:user|upload|signin|register|account|blog|about|apps|tos|privacy|removalrequest|3)(?:[/?#].*)?",
            Pattern.CASE_INSENSITIVE);
    /** A multireddit link, "/u/name/m/multi": callers open it as the "multi_" section. */
    private static final Pattern REDDIT_MEDIA = Pattern.compile(
            REDDIT_HOST + "(?:u|user)/" + NAME + "/m/" + NAME + TAIL,
            Pattern.CASE_INSENSITIVE);

    private UrlPatterns() {
    }

    public static Pattern getSubredditPagePattern() {
        return SUBREDDIT_PAGE;
    }

    public static Pattern getSubredditOrProfilePattern() {
        return SUBREDDIT_OR_PROFILE;
    }

    public static Pattern getWikiPattern() {
        return WIKI;
    }

    public static Pattern getMediaPattern() {
        return MEDIA;
    }

    public static Pattern getRedditPostPattern() {
        return REDDIT_POST;
    }

    public static Pattern getRedditProfilePattern() {
        return REDDIT_PROFILE;
    }

    public static Pattern getRedditSubmissionPattern() {
        return REDDIT_SUBMISSION;
    }

    public static Pattern getRedditShortPattern() {
        return REDDIT_SHORT;
    }

    public static Pattern getRedditCommentPattern() {
        return REDDIT_COMMENT;
    }

    public static Pattern getRedditGalleryPattern() {
        return REDDIT_GALLERY;
    }

    public static Pattern getRedditUserPattern() {
        return REDDIT_USER;
    }

    public static Pattern getImgurExcludePattern() {
        return IMGUR_EXCLUDE;
    }

    public static Pattern getRedditMediaPattern() {
        return REDDIT_MEDIA;
    }
}
