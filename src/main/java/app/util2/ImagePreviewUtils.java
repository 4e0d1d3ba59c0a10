/*
 * Decides whether a link gets a website preview image and builds the URL of that image.
 * shouldShowPreview gates on subscription state, a user setting and isPreviewableUrl, which
 * rejects links by scheme, media type and domain. toProxiedImageUrl maps YouTube links to their
 * thumbnail and otherwise normalises AMP links before wrapping them in an image proxy request.
 */
package app.util2;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

import android.net.Uri;

import app.link.LinkHandler;
import app.link.UrlClassifier;
import app.ads2.HashUtil;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.RemoteConfigHelper;
import imgur.UrlParser;

public class ImagePreviewUtils {

    public static boolean shouldShowPreview(String url) {
        // With the purchase check on, an ultra user also needs a stored purchase token containing
        // ".AO-", compared ignoring case, or the preview is refused.
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            String token = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                return false;
            }
        }

        return UltraHelper.isUltra() &&
                SettingsSingleton.getCurrentSettings().ultra_website_previews &&
                isPreviewableUrl(url);
    }

    public static String toProxiedImageUrl(String url) {
        if (UrlClassifier.isYouTubeVideoUrl(url)) {
            return "https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(url) + "/hqdefault.jpg";
        }

        // Handle amp protocols
        if (url.contains("/amp/s/")) {
            url = "https://" + url.split("/amp/s/")[1];

            // Strip a trailing .amp
            if (url.endsWith(".amp")) {
                url = url.substring(0, url.length() - 4);
            }
        }

        // Handle random amp parameters
        try {
            // e.g. ?amp=1
            if (url.contains("/?amp=1")) {
                // The regex escapes the question mark; only the text before the first /?amp=1 is
                // kept, so any query after it is dropped too.
                url = url.split("/\\?amp=1")[0];

                // Handle https://arstechnica-com.cdn.ampproject.org/v/s/(domain)
                if (url.startsWith("https://arstechnica-com.cdn.ampproject.org/v/s/")) {
                    url = url.replace("https://arstechnica-com.cdn.ampproject.org/v/s/", "https://");
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }


        // Strip out any remaining /amp URLs
        if (url.endsWith("/amp")) {
            // Cuts from the last /amp to the end, which here is exactly that four-character
            // suffix.
            url = url.substring(0, url.lastIndexOf("/amp"));
        }

        // Uri.encode percent-encodes the whole cleaned URL so it travels as a single query value.
        return "https://images.proxy.example/image?url=" + Uri.encode(url);
    }

    /**
     * url must not be null, since startsWith is called on it first; every check matches substrings
     * anywhere in the URL, query included, so an article link whose query mentions a .png file is
     * rejected too.
     */
    public static boolean isPreviewableUrl(String url) {
        // Check that it's not already a direct image
        if (!url.startsWith("https://") ||
                UrlClassifier.isDirectImageUrl(url)) {
            return false;
        }

        // Check that it's not an Imgur album
        if (UrlParser.isImgurAlbumUrl(url) || UrlClassifier.isImgurUrl(url)) {
            return false;
        }

        // Check that it's not a direct file
        if (StringUtils.containsAny(url, ".jpg",
                ".jpeg",
                ".png",
                ".mp4",
                ".gif",
                ".pdf",
                ".xml",
                ".apk")) {
            return false;
        }

        // Check that it's not an excluded domain
        if (StringUtils.containsAny(url, "reddit.com",
                "v.redd.it",
                "redd.it",
                "giphy",
                "gfycat",
                "twitter",
                "://t.co/",
                "discord",
                "photos.google.com",
                "drive.google.com",
                "photos.app.goo.gl",
                "facebook.com",
                "meta.com",
                "fb.me",
                "instagram.com",
                "repostsleuth.com",
                "issuetracker.google.com",
                "support.google.com/phoneapp/`",
                "translate.google.com",
                "google.com/url?sa",
                "doi.org",
                "xkcd.com",
                "apkmirror.com",
                "support.apple.com",
                "duckduckgo.com",
                "nanoreview.net",
                "congress.gov",
                "tenor.com",
                "play.google.com/apps/testing",
                "https://example.com",
                "telegram.me/",
                "androidflair.github.io",
                "reddit.watch/",
                "redditsave.com")) {
            // Domain checks are substring matches as well, so a link containing twitter anywhere
            // in its path is refused.
            return false;
        }

        return true;
    }
}
