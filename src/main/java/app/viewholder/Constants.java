package app.viewholder;

import org.json.JSONObject;

import app.util2.UrlUtils;

/**
 * Thumbnail values for posts. The placeholders are drawables of the app as android.resource urls, so they load
 * through Glide like any thumbnail url: Post.getPlaceholder picks one by host or post type when there is no image to
 * show, and RedditProvider writes SPOILER_THUMBNAIL over a post marked as a spoiler.
 */
public final class Constants {
    private static final String DRAWABLES = "android.resource://com.jalvavik.reddit_sync/drawable/";

    public static final String PLACEHOLDER_NSFW = DRAWABLES + "play_nsfw";
    public static final String PLACEHOLDER_VIDEO = DRAWABLES + "play_video";
    public static final String PLACEHOLDER_STREAMABLE = DRAWABLES + "play_streamable";
    public static final String PLACEHOLDER_YOUTUBE = DRAWABLES + "outline_videocam_24";
    public static final String PLACEHOLDER_REDDIT_VIDEO = DRAWABLES + "play_reddit";
    public static final String PLACEHOLDER_GFYCAT = DRAWABLES + "play_gfycat";
    public static final String PLACEHOLDER_GIPHY = DRAWABLES + "play_giphy";
    public static final String PLACEHOLDER_EMOJI = DRAWABLES + "ic_text_fields_white_24dp";
    public static final String PLACEHOLDER_TEXT = DRAWABLES + "play_text";
    public static final String PLACEHOLDER_IMAGE = DRAWABLES + "outline_image_24";
    public static final String PLACEHOLDER_LINK = DRAWABLES + "play_external";
    public static final String PLACEHOLDER_POST = DRAWABLES + "outline_post_24";
    public static final String SPOILER_THUMBNAIL = DRAWABLES + "play_spoiler";

    private Constants() {
    }

    /**
     * The thumbnail of a post as the API sends it in "thumbnail": an image url (unescaped), or one of reddit's
     * keywords. "spoiler" and "nsfw" give their placeholders; "self", "default", "image" and an empty value give
     * null, so the post falls back to its placeholder by type.
     */
    public static String getThumbnail(JSONObject item) {
        String thumbnail = UrlUtils.sanitize(item.optString("thumbnail", ""));
        if (thumbnail.startsWith("http://") || thumbnail.startsWith("https://")) {
            return thumbnail;
        } else if (thumbnail.equals("spoiler")) {
            return SPOILER_THUMBNAIL;
        } else if (thumbnail.equals("nsfw")) {
            return PLACEHOLDER_NSFW;
        }
        return null;
    }
}
