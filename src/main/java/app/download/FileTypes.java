package app.download;

import java.util.Locale;

/**
 * File extensions (as MimeTypeMap.getFileExtensionFromUrl gives them, without the dot) that the
 * app treats as still images.
 */
public final class FileTypes {

    private FileTypes() {
    }

    public static boolean isImageExtension(String extension) {
        if (extension == null || extension.isEmpty()) {
            return false;
        }
        switch (extension.toLowerCase(Locale.ENGLISH)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return true;
            default:
                return false;
        }
    }
}
