/*
 * Sorts URL strings into the kinds of link the app handles: particular media hosts, Reddit pages,
 * posts and media, and plain image files. Each method is a stateless static predicate. Most of
 * them get a normalized host from getHostname and test its suffix or equality. The others run
 * substring tests or match regexes supplied by UrlPatterns. Most predicates return false for null
 * or empty input before any other test. isDirectImageUrl chains many of the other predicates in a
 * fixed order, so for it the first rule that decides wins.
 */
package app.link;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.net.URI;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.download.FileTypes;
import app.ultra.UltraHelper;
import imgur.UrlParser;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import text.UrlPatterns;

public final class UrlClassifier {

    public static boolean isStreamableUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        if (host != null && StringUtils.equalsIgnoreCase("streamable.com", host)) {
            return true;
        }

        return false;
    }

    /**
     * The rules check runs first and ignores case, so ".../About/Rules" is refused before any
     * pattern is tried.
     */
    public static boolean isSubredditPageUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        if (url.toLowerCase(Locale.ENGLISH).contains("about/rules")) {
            return false;
        }

        // The known share suffix is removed as a whole first. Every remaining '?' is then deleted,
        // which joins any query onto the path before the full-string pattern match.
        url = url.replace("?utm_source=amp&utm_medium=top-posts-action", "");
        url = url.replaceAll("\\?", "");

        return UrlPatterns.getSubredditPagePattern().matcher(url).matches();
    }

    public static boolean isTumblrPostUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // "post" is searched in the whole URL, host included, not only in the path.
        final String host = getHostname(url);
        return host != null && host.contains("tumblr.com") && url.contains("post");
    }

    public static boolean isTwitterImageUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.equals("pbs.twimg.com");
    }

    public static boolean isTwitterVideoUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.equals("video.twimg.com") && url.contains(".mp4");
    }


    /**
     * If the pattern does not accept the URL, the fallback still accepts any relative path
     * starting with "/u/" or "u/". The fallback has no "comments" exclusion.
     */
    public static boolean isRedditSubredditOrProfileUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // Strip the question marks from the url
        url = url.replaceAll("\\?", "");

        // If it matches our pattern, it may be
        // a subreddit or profile url
        if (UrlPatterns.getSubredditOrProfilePattern().matcher(url).matches()
                // Unless it contains comments
                && !url.contains("comments")) {
            return true;
        }

        return url.startsWith("/u/") || url.startsWith("u/");
    }

    /**
     * URLUtil.isValidUrl accepts strings that begin with a scheme it recognizes. Relative
     * subreddit and user paths have no scheme, so they are accepted through the explicit prefix
     * checks.
     */
    public static boolean isLinkOrRedditPath(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return URLUtil.isValidUrl(url) || url.startsWith("/r/") || url.startsWith("r/") || url.startsWith("/u/") || url.startsWith("u/");
    }


    public static boolean isVidMeUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null
                && host.endsWith("vid.me")
                && !"http://vid.me".equals(url)
                && !"http://vid.me/".equals(url)
                && !"https://vid.me".equals(url)
                && !"https://vid.me/".equals(url);
    }

    /**
     * Both tests run on the URL after every '?' has been removed, so a query cannot split a path
     * segment the pattern expects.
     */
    public static boolean isRedditWikiUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // Strip the question marks from the url
        url = url.replaceAll("\\?", "");

        // If it matches our pattern, it may be
        // a wiki url
        return UrlPatterns.getWikiPattern().matcher(url).matches()
                // Or it's in reddit and contains /wiki/
                || (url.contains("reddit.com") && url.contains("/wiki/"));
    }

    public static boolean isMatchingMediaPattern(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return UrlPatterns.getMediaPattern().matcher(url).matches();
    }

    /**
     * Shorts are refused before the host is looked up. The remaining exclusions are substring
     * tests on the whole URL, which applies them to paths as well as hosts.
     */
    public static boolean isYouTubeVideoUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        if (CharSequenceUtils.isNullOrEmpty(host)) {
            return false;
        }

        // Skip YouTube shorts
        if (StringUtils.contains(url, "/shorts/")) {
            return false;
        }

        // The "gifyoutube.com" exclusion is needed because that host also ends with "youtube.com"
        // and would otherwise pass the suffix test.
        return (host.endsWith("youtube.com") || host.endsWith("youtu.be"))
                && !url.contains("gifyoutube.com")
                && !url.contains("playlist")
                && !url.contains("/channel/")
                && !url.contains("/clip/")
                && !url.contains("img.youtube.com")
                && !url.contains("/c/")
                && !url.contains("/user/");
    }

    public static String getHostname(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return null;
        }

        // Add a scheme when the url has none
        final String fullUrl = !URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? URLUtil.guessUrl(url) : url;

        try {
            // URI.create wraps a syntax error in IllegalArgumentException, which is caught below.
            // getHost also returns null for URIs it cannot split into a server part.
            final String host = URI.create(fullUrl).getHost();
            if (host != null) {
                // Drop the leading "www." and lowercase the host
                return (host.startsWith("www.") ? host.substring(4) : host).toLowerCase(Locale.ENGLISH);
            }
        } catch (IllegalArgumentException e) {
            // Malformed url, no host
        }

        return null;
    }

    public static boolean isOver18RedirectUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return StringUtils.startsWithIgnoreCase(url, "https://old.reddit.com/over18?dest=");
    }

    /**
     * Any one of four full-string patterns accepts the URL, but only after the rules exclusions,
     * the relative-path shortcut and the suffix stripping below.
     */
    public static boolean isRedditPostUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // rules
        if (url.contains("reddit.com/rules")) {
            return false;
        }

        if (url.toLowerCase(Locale.ENGLISH).contains("about/rules")) {
            return false;
        }

        // Handle relative reddit comment paths
        if ((url.startsWith("/r/") || url.startsWith("r/"))
                && url.contains("/comments/")) {
            return true;
        }

        // StringUtils.stripAccents removes diacritics, for example turning "é" into "e", so
        // accented characters cannot make the ASCII patterns fail.
        url = StringUtils.stripAccents(url);

        // Be aware of the query parameters added
        // by Reddit apps
        url = url.replace(
                "?utm_source=amp&utm_medium=top-posts-action",
                ""
        ).replace(
                "/?utm_source=share&amp;amp;amp;utm_medium=ios_app&amp;amp;amp;utm_name=iossmf",
                ""
        );

        return UrlPatterns.getRedditPostPattern().matcher(url).matches()
                || UrlPatterns.getRedditProfilePattern().matcher(url).matches()
                || UrlPatterns.getRedditSubmissionPattern().matcher(url).matches()
                || UrlPatterns.getRedditShortPattern().matcher(url).matches();
    }


    public static boolean isRedditCommentPatternUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return UrlPatterns.getRedditCommentPattern().matcher(url).matches();
    }


    public static boolean isDeviantArtUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        // Gallery URLs are excluded, so only other DeviantArt pages count. isDirectImageUrl relies
        // on this when it treats the site as an image source.
        return host != null && host.endsWith("deviantart.com") && !url.contains("/gallery/");
    }

    public static boolean isRedditGalleryPatternUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return UrlPatterns.getRedditGalleryPattern().matcher(url).matches();
    }

    public static boolean isRedditUserPatternUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return UrlPatterns.getRedditUserPattern().matcher(url).matches();
    }

    public static boolean isGfycatUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        // As with vid.me, only the exact bare root URLs are refused; any path on a gfycat.com host
        // or subdomain passes.
        return host != null
                && host.endsWith("gfycat.com")
                && !"http://gfycat.com".equals(url)
                && !"http://gfycat.com/".equals(url)
                && !"https://gfycat.com".equals(url)
                && !"https://gfycat.com/".equals(url);
    }

    public static boolean isGiphyUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        // The host alone is not enough; the URL must also contain "/gifs/" or "/media/" somewhere.
        return host != null
                && host.endsWith("giphy.com")
                && (url.contains("/gifs/") || url.contains("/media/"));
    }

    public static boolean isDirectImageUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // No empty URLs
        if (url == null || url.length() <= 0) {
            return false;
        }

        // Lowercase the URL
        url = url.toLowerCase(Locale.ENGLISH);

        // Check if it's a imgur album
        if (UrlParser.isImgurAlbumUrl(url) || UrlParser.isImgurMultiUrl(url)) {
            return false;
        }

        // If it looks like an imgur image, allow it
        if (UrlParser.isImgurUrl(url)) {
            return true;
        }

        // Reddit uploads
        if (url.contains("i.reddituploads.com")) {
            return true;
        }

        // Reddit media
        if (url.contains("g.redditmedia.com")) {
            return true;
        }

        if (url.contains("i.redditmedia.com")) {
            return true;
        }

        // New Reddit direct video URLs
        if (url.contains("v.redd.it")) {
            return true;
        }

        // Allow reddit preview URLs
        if (url.contains("preview.redd.it")) {
            return true;
        }

        if (isRedditImageFileUrl(url)) {
            return true;
        }

        // Don't allow dropbox links
        if (url.contains("www.dropbox.com")) {
            return false;
        }

        if (url.contains("livememe.com")) {
            return true;
        }

        if (url.contains("imgflip.com")) {
            return true;
        }

        // These are 'known' domains to output an image
        if (isGfycatUrl(url)) {
            return true;
        }

        if (isVidMeUrl(url)) {
            return true;
        }

        if (isSliMgUrl(url)) {
            return true;
        }

        if (isGiphyUrl(url)) {
            return true;
        }

        // CalbeVex
        if (isCalbeVexUrl(url)) {
            return true;
        }

        if (isMakeAMemeUrl(url)) {
            return true;
        }

        if (isDeviantArtUrl(url)) {
            return true;
        }

        if (isMixtapeUrl(url)) {
            return true;
        }

        // Allow other media services
        if (isMatchingMediaPattern(url)) {
            return true;
        }

        if (isTwitterImageUrl(url)) {
            return true;
        }

        if (isTwitterVideoUrl(url)) {
            return true;
        }

        if (url.contains("mediadownloads.mlb.com") && url.endsWith(".mp4")) {
            return true;
        }

        // Make sure it's an image of some sort
        if ((url.endsWith(".jpg") || url.endsWith(".jpeg")
                || url.endsWith(".gifv") || url.endsWith(".gif")
                || url.endsWith(".png"))
                // Unless it's hosted on one of these
                && !url.contains("minus.com")
                && !url.contains("web.archive.org")
                && !url.contains("wikipedia.org")
                && !url.contains("wikimedia.org")
                && !url.contains(".wikia.")) {
            return true;
        }

        return false;
    }


    public static boolean isImgurUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // We remove the question marks and the back ticks
        url = url.replaceAll("\\?", "").replace("`", "");

        if (url.contains("imgur.com/t/")) {
            return false;
        }

        if (url.contains("help.imgur.com")) {
            return false;
        }

        if (url.contains("imgur.io/t/")) {
            return false;
        }

        if (url.contains("help.imgur.io")) {
            return false;
        }

        // Skip urls matching the exclusion pattern
        if (UrlPatterns.getImgurExcludePattern().matcher(url).matches()) {
            return false;
        }

        final String host = getHostname(url);
        if (CharSequenceUtils.isNullOrEmpty(host)) {
            return false;
        }

        // Match ending host (want to take care of subdomains)
        return host.endsWith("imgur.com") || host.endsWith("imgur.io");
    }

    public static boolean isMakeAMemeUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.endsWith("makeameme.org");
    }

    public static boolean isMixtapeUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.endsWith("mixtape.moe");
    }

    public static boolean isRedditMediaPatternUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return UrlPatterns.getRedditMediaPattern().matcher(url).matches();
    }

    public static boolean isCalbeVexUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        // Unlike most host checks here, this one uses contains, so the name may appear anywhere in
        // the host.
        return host != null && host.contains("calbevex.com");
    }

    public static boolean isExternalPreviewUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.endsWith("external-preview.redd.it");
    }

    public static boolean isRedditGalleryUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return StringUtils.containsIgnoreCase(url, "https://www.reddit.com/r/") && StringUtils.endsWithIgnoreCase(url, "?is_gallery=true");
    }

    public static boolean isRedditImageUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        return host != null && host.endsWith("i.redd.it");
    }

    public static boolean isRedditDashVideoUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // These are plain substring tests on the whole URL, so a query value containing ".mpd"
        // also counts.
        return url.contains("v.redd.it") && url.contains(".mpd");
    }

    public static boolean isRedditHlsVideoUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return url.contains("v.redd.it") && url.contains(".m3u8");
    }

    public static boolean isRedditVideoUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        return url.contains("v.redd.it");
    }

    /**
     * Gated twice: the Ultra check comes first, then the ultra_rickroll setting, and either one
     * failing gives false.
     */
    public static boolean isRickRollUrl(String url) {
        if (!UltraHelper.isUltra()) {
            return false;
        }

        if (!SettingsSingleton.getCurrentSettings().ultra_rickroll) {
            return false;
        }

        // Only URLs containing "youtube.com" are examined, so a youtu.be short link returns false.
        // A null id from getYouTubeId makes equalsIgnoreCase return false.
        if (StringUtils.containsIgnoreCase(url, "youtube.com")) {
            String id = LinkHandler.getYouTubeId(url);

            AppLog.logDebug("ID: " + id);

            return StringUtils.equalsIgnoreCase(id, "dQw4w9WgXcQ");
        }

        return false;
    }

    public static boolean isRedditImageFileUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // Get the file extension
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        return url.contains("i.redd.it") && FileTypes.isImageExtension(extension);
    }

    public static boolean isOtherRedditShortUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        // Skip the other hosts that also contain "redd.it"
        if (url.contains("libredd.it")) {
            return false;
        }

        if (url.contains("i.redd.it")) {
            return false;
        }

        if (url.contains("v.redd.it")) {
            return false;
        }

        if (url.contains("vredd.it")) {
            return false;
        }

        if (url.contains("preview.redd.it")) {
            return false;
        }

        // Get the file extension
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (FileTypes.isImageExtension(extension)) {
            return false;
        }

        return url.contains("redd.it");
    }

    public static boolean isSliMgUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return false;
        }

        final String host = getHostname(url);
        // Album paths containing "/a/" are refused, along with the bare root in either scheme,
        // with or without a trailing slash, compared ignoring case.
        return host != null
                && host.endsWith("sli.mg")
                && !url.contains("/a/")
                && !url.toLowerCase().equalsIgnoreCase("http://sli.mg/")
                && !url.toLowerCase().equalsIgnoreCase("http://sli.mg")
                && !url.toLowerCase().equalsIgnoreCase("https://sli.mg/")
                && !url.toLowerCase().equalsIgnoreCase("https://sli.mg");
    }

    public static boolean isRedditSearchUrl(String url) {
        // Both search spellings, with or without a slash before '?', are accepted, but only when
        // the URL also contains "/r/".
        return (url.contains("/search?") || url.contains("/search/?")) && url.contains("/r/");
    }

}
