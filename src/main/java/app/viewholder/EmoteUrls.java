package app.viewholder;

import android.net.Uri;

import app.util2.UrlUtils;

/**
 * Image urls out of comment markup. toUrl turns the src of an &lt;img&gt; in a body into a url that can be loaded;
 * resolve turns an image link into the url of the image itself.
 */
public final class EmoteUrls {
    /**
     * Reddit's free emote pack, written "emote|free_emotes_pack|name" in a body.
     */
    private static final String FREE_EMOTES = "https://www.redditstatic.com/marketplace-assets/v1/core/emotes/snoomoji_emotes/free_emotes_pack/";

    private EmoteUrls() {
    }

    /**
     * The url of an &lt;img&gt; src: an http(s) src is only unescaped; "emote|free_emotes_pack|name" (its "|" may be
     * written %7C) gives the pack's gif. Any other src comes back decoded.
     */
    public static String toUrl(String src) {
        if (src == null) {
            return null;
        }
        String decoded = UrlUtils.sanitize(src).replace("%7C", "|").replace("%7c", "|");
        if (decoded.startsWith("http://") || decoded.startsWith("https://")) {
            return decoded;
        }
        String[] parts = decoded.split("\\|");
        if (parts.length == 3 && parts[0].equals("emote") && parts[1].equals("free_emotes_pack")) {
            return FREE_EMOTES + parts[2] + ".gif";
        }
        return decoded;
    }

    /**
     * The image behind a link: unescaped, and a preview.redd.it image (a resized copy) swapped for the original on
     * i.redd.it. Other links come back unescaped.
     */
    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        String clean = UrlUtils.sanitize(url);
        Uri uri = Uri.parse(clean);
        String path = uri.getPath();
        if ("preview.redd.it".equalsIgnoreCase(uri.getHost()) && path != null && path.length() > 1) {
            return "https://i.redd.it" + path;
        }
        return clean;
    }
}
