package app.ads.request;

/**
 * One product ad as the promo server lists it: title, link, thumbnail with its size in px, and the
 * price as display text.
 */
public class AdItem {
    public final String title;
    public final String url;
    public final String thumbnail;
    public final int thumbnailWidth;
    public final int thumbnailHeight;
    public final String price;

    public AdItem(String title, String url, String thumbnail, int thumbnailWidth, int thumbnailHeight, String price) {
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.price = price;
    }
}
