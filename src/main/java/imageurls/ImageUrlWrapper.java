package imageurls;

import imgur.UrlParser;

/**
 * Rebuilds an Imgur page or image link as the direct link to the same image with another
 * extension, for example "gifv" to play an Imgur GIF as video.
 */
public class ImageUrlWrapper {
    private final String url;
    private final String extension;

    public ImageUrlWrapper(String url, String extension) {
        this.url = url;
        this.extension = extension;
    }

    /**
     * imgur.com/ID or i.imgur.com/ID.gif with "gifv" gives https://i.imgur.com/ID.gifv; an
     * i.x.imgur.com host keeps its x.
     */
    public String toUrl() {
        String id = UrlParser.getSubredditName(UrlParser.normalizeImgurUrl(url));
        String subdomain = UrlParser.getImgurSubdomain(url);
        String host = subdomain == null || "i".equals(subdomain) ? "i.imgur.com" : "i." + subdomain + ".imgur.com";
        return "https://" + host + "/" + id + "." + extension;
    }
}
