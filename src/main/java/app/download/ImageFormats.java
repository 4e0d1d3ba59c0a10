package app.download;

import android.webkit.MimeTypeMap;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import imgur.UrlParser;

/**
 * Helper for image format utilities
 */
public final class ImageFormats {
    // Log tag
    static String tag = "d";

    /**
     * @param url image Url
     * @return extension from a URL based on the MimeType
     * Returns jpg if not found
     */
    public static String extensionForUrl(String url) {
        // The URL goes through UrlParser.normalizeImgurUrl before the extension is read.
        String extension = MimeTypeMap.getFileExtensionFromUrl(UrlParser.normalizeImgurUrl(url));
        if (CharSequenceUtils.isNullOrEmpty(extension) || !FileTypes.isImageExtension(extension)) {
            extension = "jpg";
        }
        return extension;
    }

    /**
     * @param url file Url
     * @return the extension of a given file based on the MimeType
     * Returns jpg if not found
     */
    public static String extensionOfFile(String url) {
        // Unlike extensionForUrl, the URL is read as given and not normalized first.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (CharSequenceUtils.isNullOrEmpty(extension) || !FileTypes.isImageExtension(extension)) {
            extension = "jpg";
        }
        return extension;
    }

    /**
     * @param width  passed in image width parameter
     * @param height passed in image height parameter
     * @return if an image is tall or not based on its dimensions
     */
    public static boolean isTallImage(int width, int height) {
        // If either dimension is 0, we don't know it
        if (width == 0 || height == 0) {
            // Without this check, a zero width with a positive height would give an infinite ratio
            // and count as tall.
            return false;
        }

        /**
         * The height/width ratio for the given image
         */
        float ratio = (float) height / width;

        // For example, 400x900 gives a ratio of 2.25 and counts as tall, while 400x800 gives 2.0
        // and does not.
        AppLog.logDebugTagged(tag, "Input: " + width + "x" + height);
        AppLog.logDebugTagged(tag, "Ratio: " + ratio);

        // This image is at least 2.25 times as tall as it is wide
        return ratio >= 2.25f;
    }
}
