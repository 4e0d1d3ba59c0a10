package images;

import imgur.UrlParser;

/**
 * Wraps an Imgur page or image link and gives the direct address of its medium-sized thumbnail, which is what the
 * link labels of a body show next to the link.
 */
public class ImageUrlWrapper {
    private final String url;

    public ImageUrlWrapper(String url) {
        this.url = url;
    }

    /**
     * i.imgur.com/ID.jpg gives https://i.imgur.com/IDm.jpg; an i.x.imgur.com host keeps its x.
     */
    public String getUrl() {
        String id = UrlParser.getSubredditName(UrlParser.normalizeImgurUrl(url));
        String subdomain = UrlParser.getImgurSubdomain(url);
        String host = subdomain == null || "i".equals(subdomain) ? "i.imgur.com" : "i." + subdomain + ".imgur.com";
        return "https://" + host + "/" + id + "m.jpg";
    }
}
