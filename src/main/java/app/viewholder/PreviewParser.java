package app.viewholder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model5.Badge;
import app.model5.HeaderItem;
import app.model5.ImageItem;
import app.model5.Item;
import app.model5.TextItem;
import app.model5.TitleItem;
import app.util2.UrlUtils;

/**
 * Reads the preview of one post from reddit's JSON ("preview.images", the reddit video fields) and
 * picks the image size that fits the screen.
 * <p>
 * The result, as PostParserHelper stores it:
 * <ul>
 * <li>comments (type 11) and "more" rows (12): null;</li>
 * <li>self posts (2): a TextItem whose data is the preview image of the text post, if any;</li>
 * <li>links (3): a HeaderItem, albums (6): a TitleItem, other media: an ImageItem typed with the
 * post type. Their title is the post's url, data the preview (label = url, startIndex = width,
 * endIndex = height), selected marks a tall image (an infographic), index is the video length in
 * seconds and subtitle the url of the video preview.</li>
 * </ul>
 */
public final class PreviewParser {

    /**
     * An image more than this many times as tall as it is wide is shown as an infographic.
     */
    static final float INFOGRAPHIC_RATIO = 2.5f;

    private PreviewParser() {
    }

    public static Item parsePreview(JSONObject item, int postType, int screenWidth, int screenHeight) {
        if (item == null || postType == 11 || postType == 12) {
            return null;
        }

        Item result;
        if (postType == 2) {
            result = new TextItem();
        } else if (postType == 3) {
            result = new HeaderItem();
        } else if (postType == 6) {
            result = new TitleItem();
        } else {
            result = new ImageItem();
            result.type = postType;
        }
        result.title = UrlUtils.sanitize(item.optString("url", null));

        JSONObject image = firstPreviewImage(item);
        if (image != null) {
            JSONObject source = image.optJSONObject("source");
            JSONObject chosen = pickResolution(image.optJSONArray("resolutions"), source, screenWidth);
            if (chosen != null && chosen.has("url")) {
                result.data = new Badge(UrlUtils.sanitize(chosen.optString("url")), chosen.optInt("width"), chosen.optInt("height"));
            }
            if (source != null && source.optInt("width") > 0) {
                result.selected = source.optInt("height") > source.optInt("width") * INFOGRAPHIC_RATIO;
            }
        }

        JSONObject video = findVideo(item);
        if (video != null) {
            result.index = video.optInt("duration");
            String fallback = video.optString("fallback_url", null);
            if (fallback == null || fallback.isEmpty()) {
                fallback = video.optString("hls_url", null);
            }
            result.subtitle = UrlUtils.sanitize(fallback);
        }
        return result;
    }

    private static JSONObject firstPreviewImage(JSONObject item) {
        JSONObject preview = item.optJSONObject("preview");
        if (preview == null) {
            return null;
        }
        JSONArray images = preview.optJSONArray("images");
        if (images == null || images.length() == 0) {
            return null;
        }
        return images.optJSONObject(0);
    }

    /**
     * The smallest size at least as wide as the screen; the source image when none is wide enough
     * (or there are no sizes).
     */
    static JSONObject pickResolution(JSONArray resolutions, JSONObject source, int screenWidth) {
        JSONObject best = null;
        if (resolutions != null) {
            for (int i = 0; i < resolutions.length(); i++) {
                JSONObject r = resolutions.optJSONObject(i);
                if (r == null) {
                    continue;
                }
                if (r.optInt("width") >= screenWidth && (best == null || r.optInt("width") < best.optInt("width"))) {
                    best = r;
                }
            }
        }
        return best != null ? best : source;
    }

    /**
     * The reddit-hosted video of a post or its gif preview: "secure_media.reddit_video", "media.reddit_video" or
     * "preview.reddit_video_preview".
     */
    private static JSONObject findVideo(JSONObject item) {
        String[] holders = {"secure_media", "media"};
        for (String holder : holders) {
            JSONObject media = item.optJSONObject(holder);
            if (media != null && media.optJSONObject("reddit_video") != null) {
                return media.optJSONObject("reddit_video");
            }
        }
        JSONObject preview = item.optJSONObject("preview");
        if (preview != null) {
            return preview.optJSONObject("reddit_video_preview");
        }
        return null;
    }
}
