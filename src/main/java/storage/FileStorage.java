package storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.jalvavik.reddit_sync.RedditApplication;

import java.util.Locale;

import app.link.UrlClassifier;
import app.location.MediaLocationSheet;

/**
 * Saved media goes into the folder the user picked with MediaLocationSheet (a document tree the
 * app holds a persisted write grant for): the per-subreddit folder when one was picked, otherwise
 * the default media folder, with a sub-folder per subreddit when asked for.
 */
public final class FileStorage {
    private static final String DEFAULT_MIME_TYPE = "image/jpeg";

    private FileStorage() {
    }

    /**
     * The MIME type for a file name or URL, from its extension; MP4 for a reddit video (the video
     * job's muxed file is named by its v.redd.it URL); JPEG when it has none that is known.
     */
    public static String getMimeType(String fileNameOrUrl) {
        String extension = getExtension(fileNameOrUrl);
        if (TextUtils.isEmpty(extension) && UrlClassifier.isRedditVideoUrl(fileNameOrUrl)) {
            return "video/mp4";
        }
        if (!TextUtils.isEmpty(extension)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(mimeType)) {
                return mimeType;
            }
        }
        return DEFAULT_MIME_TYPE;
    }

    /**
     * The file extension for a MIME type with its dot, e.g. ".png"; ".jpg" for an unknown type.
     */
    public static String getExtensionForMimeType(String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return "." + (TextUtils.isEmpty(extension) ? "jpg" : extension);
    }

    /**
     * True when a download folder was picked and the app can still write to it.
     */
    public static boolean hasFolderAccess() {
        String directory = MediaLocationSheet.getMediaDirectory();
        if (TextUtils.isEmpty(directory)) {
            return false;
        }
        return canWrite(Uri.parse(directory));
    }

    /**
     * The folder to save into: the folder picked for this sub-folder name, or the default folder
     * (with a sub-folder of that name inside it when the name is given).
     */
    public static DocumentFile getDocumentTree(String folder) throws StoragePermissionException, StorageException {
        String directory = null;
        boolean ownFolder = false;
        if (!TextUtils.isEmpty(folder) && MediaLocationSheet.hasSavedDirectory(folder)) {
            directory = MediaLocationSheet.getSavedDirectory(folder);
            ownFolder = true;
        }
        if (TextUtils.isEmpty(directory)) {
            directory = MediaLocationSheet.getMediaDirectory();
            ownFolder = false;
        }
        if (TextUtils.isEmpty(directory)) {
            throw new StorageException("No download folder picked");
        }

        Uri treeUri = Uri.parse(directory);
        if (!canWrite(treeUri)) {
            throw new StoragePermissionException();
        }

        DocumentFile root = DocumentFile.fromTreeUri(getContext(), treeUri);
        if (root == null || !root.exists()) {
            throw new StorageException("Download folder not found");
        }

        if (ownFolder || TextUtils.isEmpty(folder)) {
            return root;
        }

        DocumentFile subFolder = root.findFile(folder);
        if (subFolder != null && subFolder.isDirectory()) {
            return subFolder;
        }
        subFolder = root.createDirectory(folder);
        if (subFolder == null) {
            throw new StorageException("Could not create folder " + folder);
        }
        return subFolder;
    }

    /**
     * Makes a new file for the media at fileNameOrUrl in the download folder and returns where to
     * write it, or null when the folder refused to make it.
     */
    public static Uri createMediaUri(String folder, String fileNameOrUrl) throws StoragePermissionException, StorageException {
        DocumentFile directory = getDocumentTree(folder);
        DocumentFile file = directory.createFile(getMimeType(fileNameOrUrl), getBaseName(fileNameOrUrl));
        return file != null ? file.getUri() : null;
    }

    /**
     * Makes the index-th file of an album in albumDir, named by its position ("3.jpg"); null when
     * it could not be made.
     */
    public static DocumentFile createDocumentFile(DocumentFile albumDir, String url, int index) {
        try {
            return albumDir.createFile(getMimeType(url), String.valueOf(index));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean canWrite(Uri treeUri) {
        for (UriPermission permission : getContext().getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(treeUri) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last path segment without query, fragment or extension, e.g. "abc" for
     * "https://i.redd.it/abc.jpg?x=1".
     */
    private static String getBaseName(String fileNameOrUrl) {
        String name = stripQuery(fileNameOrUrl);
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    private static String getExtension(String fileNameOrUrl) {
        if (TextUtils.isEmpty(fileNameOrUrl)) {
            return null;
        }
        String name = stripQuery(fileNameOrUrl);
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot <= slash || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    private static String stripQuery(String value) {
        String name = value == null ? "" : value;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name;
    }

    private static Context getContext() {
        return RedditApplication.getAppContext();
    }
}
