/*
 * Manages on-disk cache folders. It builds MD5-based names for cached URLs and resolves the image
 * and per-user cache folders, using the external cache when it is writable and the internal cache
 * otherwise. It also prunes files older than a given number of days. clearOldCache drives the
 * pruning by calling deleteOldFiles on a fixed set of folders, and deleteOldFiles recurses into
 * sub-folders except those named in diskCacheNames. Every folder it returns sits directly under
 * the app's external or internal cache directory and is created on demand.
 */
package app.cache3;

import android.content.Context;
import android.util.Log;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import app.util.CrashlyticsLogger;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class ImageCache {
    private static final String TAG = "ImageCache";

    static String[] cacheDirNames = {"images", "okHttpCache", "volley", "serialized", "redditVideoCache", "org.chromium.android_webview", "Webview", "redditVideoCache", "manifestCache", "shared"};
    /**
     * Sub-folder names, compared ignoring case, that deleteOldFiles leaves untouched wherever it
     * meets them while pruning.
     */
    static String[] diskCacheNames = {"image_manager_disk_cache"};

    /**
     * Renders each byte as two lowercase hex digits. Masking with 0xFF avoids sign extension, and
     * a single digit gets a leading zero, so byte 0x0A becomes "0a" and a 16-byte digest becomes
     * 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                buff.append('0');
            }
            buff.append(hex);
        }
        return buff.toString();
    }

    /**
     * Prunes files that are at least maxOldCacheDays old from fixed folders under the external
     * cache directory, then from the internal images folder, and finally from the internal cache
     * directory itself. The external folders come from the application context, while the internal
     * ones come from c.
     */
    public static void clearOldCache(Context c, int maxOldCacheDays) {
        long currentEpochTime = new Date().getTime();

        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "redditVideoCache"), maxOldCacheDays, "redditVideoCache");
        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "shared"), maxOldCacheDays, "shared");

        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "images"), maxOldCacheDays, "images");
        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "manifestCache"), maxOldCacheDays, "manifestCache");
        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "okHttpCache"), maxOldCacheDays, "okHttpCache");


        ImageCache.deleteOldFiles(new File(RedditApplication.getAppContext().getExternalCacheDir(), "images"), maxOldCacheDays, "images");
        ImageCache.deleteOldFiles(new File(c.getCacheDir(), "images"), maxOldCacheDays, "images");
        // Pruning the whole internal cache directory also reaches every sub-folder inside it,
        // including the images folder handled just above, except names listed in diskCacheNames.
        ImageCache.deleteOldFiles(c.getCacheDir(), maxOldCacheDays, "cache");
    }

    /**
     * Deletes files in directory whose last-modified time is at least maxOldCacheDays whole days
     * ago, recursing into sub-folders; name only labels the log messages. It does nothing if
     * directory is null, missing or not writable. Folders are only emptied of old files and are
     * never deleted themselves.
     */
    private static void deleteOldFiles(File directory, int maxOldCacheDays, String name) {
        long currentEpochTime = new Date().getTime();

        if (directory != null && directory.exists() && directory.canWrite()) {
            String[] children = directory.list();

            if (children != null) {
                for (int i = children.length - 1; i >= 0; i--) {
                    // The try inside the loop lets a failing entry be logged without stopping the
                    // remaining entries.
                    try {
                        File screenshot = new File(directory, children[i]);

                        if (screenshot.isDirectory()) {
                            AppLog.logDebugTagged(TAG, "Sub-directory encounced " + screenshot.getAbsolutePath());

                            // A sub-folder is kept as-is if its name matches any diskCacheNames
                            // entry; for example, a folder named Image_Manager_Disk_Cache is
                            // skipped.
                            boolean delete = true;
                            for (int j = 0; j < diskCacheNames.length; j++) {
                                if (diskCacheNames[j].equalsIgnoreCase(screenshot.getName())) {
                                    delete = false;
                                }
                            }

                            if (delete) {
                                deleteOldFiles(screenshot, maxOldCacheDays, name);
                                AppLog.logDebugTagged(TAG, "Clearing directory: " + screenshot.getAbsolutePath());
                            } else {
                                AppLog.logDebugTagged(TAG, "Skipping unknown directory: " + screenshot.getAbsolutePath());
                            }

                            // Sub-folders never reach the age check below, so that check only ever
                            // sees files.
                            continue;
                        }

                        long lastModDate = screenshot.lastModified();
                        Date fileDate = new Date(lastModDate);
                        // Counts whole days by integer division of milliseconds by 86,400,000. A
                        // file modified 47 hours ago gives 1, so it is kept when maxOldCacheDays
                        // is 2. A maxOldCacheDays of 0 or less deletes every file. A lastModified
                        // of 0, which File returns on an I/O error, makes the file look very old.
                        int daysSinceCreation = (int) ((currentEpochTime - fileDate.getTime()) / (1000 * 60 * 60 * 24));

                        if (daysSinceCreation >= maxOldCacheDays) {
                            if (!screenshot.isDirectory()) {
                                AppLog.logDebugTagged(TAG, "Deleting " + name + ": " + screenshot.getAbsolutePath());
                                //noinspection ResultOfMethodCallIgnored
                                screenshot.delete();
                            } else {
                                CrashlyticsLogger.logEvent(Log.ERROR, TAG, "Directory encountered: " + screenshot.getAbsolutePath());
                            }

                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            }
        }
    }

    /**
     * Returns the images folder under the external cache directory when that directory exists and
     * is writable, and otherwise under the internal cache directory. The folder is created if it
     * is absent. The result is null only when c is null.
     */
    public static File getImageCacheDir(Context c) {
        if (c != null) {
            File directory = c.getExternalCacheDir();
            if (directory != null && directory.exists() && directory.canWrite()) {
                File dir = new File(directory, "images");

                if (!dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdir();
                }

                return dir;
            } else {
                directory = c.getCacheDir();
                File dir = new File(directory, "images");

                if (!dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdir();
                }

                return dir;
            }
        }

        return null;
    }

    /**
     * Returns the hex MD5 of the URL's bytes in the platform default charset, which is always 32
     * characters. If MD5 is unavailable, it falls back to the decimal String.hashCode, which is
     * shorter and may carry a minus sign. imageUrl must be non-null.
     */
    public static String md5Hash(String imageUrl) {
        String hash;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(imageUrl.getBytes());
            byte messageDigest[] = md5.digest();
            hash = ImageCache.toHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            hash = String.valueOf(imageUrl.hashCode());
        }

        return hash;
    }

    /**
     * Resolves a cache folder named dir, adding an underscore and the lower-cased username when a
     * username is set and is not "logged out"; for example, dir "posts" with user "User1" gives
     * "posts_user1". Like getImageCacheDir, it prefers the writable external cache, falls back to
     * the internal one, creates the folder if it is absent, and returns null for a null context.
     */
    public static File getUserCacheDir(Context c, String dir) {
        if (c != null) {
            // Create sub folder for username
            String username = AccountSingleton.getInstance().getUsername();

            if (!CharSequenceUtils.isNullOrEmpty(username)) {
                // Locale.ENGLISH keeps the lower-casing the same across device locales, so a given
                // user's folder name does not depend on the language setting.
                username = username.toLowerCase(Locale.ENGLISH);
                if (!username.equalsIgnoreCase("logged out")) {
                    dir += "_" + username;
                }
            }

            File directory = c.getExternalCacheDir();

            if (directory != null && directory.exists() && directory.canWrite()) {
                File cacheDir = new File(directory, dir);

                if (!cacheDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    cacheDir.mkdir();
                }

                return cacheDir;
            } else {
                File cacheDir = new File(c.getCacheDir(), dir);

                if (!cacheDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    cacheDir.mkdir();
                }

                return cacheDir;
            }
        }

        return null;
    }
}
