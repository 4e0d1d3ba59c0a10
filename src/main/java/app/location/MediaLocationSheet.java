/*
 * Keeps download directories in the current account's preferences group: one default under
 * "directory_media", and per-subreddit entries keyed "SAF_" plus the subreddit name. For example,
 * "pics" gives "SAF_pics". Picking a directory through the sheet wipes every per-subreddit entry
 * and sets the default. After a pick with no listener, the sheet starts the download for the
 * title, subreddit and url it was opened with.
 */
package app.location;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalvavik.reddit_sync.jobs.media.DownloadAlbumJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.link.UrlClassifier;

import app.util.AccountPreferences;

public class MediaLocationSheet extends DirectoryPickerSheet {

    private static final String PREFIX = "SAF_";
    private static final String DEFAULT_DIRECTORY_MEDIA = "directory_media";
    private String title;
    private String subreddit;
    private String url;

    /**
     * Removes every "SAF_" entry and the default in one editor, so a single apply writes all the
     * removals.
     */
    public static void clearSavedDirectories() {
        SharedPreferences.Editor edit = AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").edit();
        Map<String, ?> directories = AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").getAll();
        for (Map.Entry<String, ?> entry : directories.entrySet()) {
            String key = entry.getKey();
            if (StringUtils.startsWith(key, getPrefix())) {
                edit.remove(key);
            }
        }
        edit.remove(DEFAULT_DIRECTORY_MEDIA);
        edit.apply();
    }

    public static String getMediaDirectory() {
        return AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").getString(DEFAULT_DIRECTORY_MEDIA, null);
    }

    /**
     * The sheet expects the Bundle built by createArguments, which checkArguments unpacks.
     */
    @Override
    public boolean requiresArguments() {
        return true;
    }

    public static Bundle createArguments(String title, String subreddit, String url) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("subreddit", subreddit);
        arguments.putString("url", url);
        return arguments;
    }

    /**
     * Returns null when no directory is stored for this subreddit; hasSavedDirectory tells that
     * apart without reading the value.
     */
    public static String getSavedDirectory(String subreddit) {
        return AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").getString(getPrefixedKey(subreddit), null);
    }

    public static boolean hasSavedDirectory(String subreddit) {
        return AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").contains(getPrefixedKey(subreddit));
    }

    public static void clearSavedDirectory(String subreddit) {
        AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").edit().remove(getPrefixedKey(subreddit)).apply();
    }

    /**
     * This static two-argument overload writes a per-subreddit entry and leaves the default alone.
     * It is separate from the instance override below that the picker calls.
     */
    public static void saveDirectory(String subreddit, String directory) {
        AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").edit().putString(getPrefixedKey(subreddit), directory).apply();
    }

    @Override
    protected void onDirectorySelected() {
        // An empty or missing url means the sheet was opened only to set the directory, so no
        // download starts.
        if (StringUtils.isNotEmpty(url)) {
            // A comma-separated url goes to the album job, Reddit video urls go to the video job,
            // and everything else goes to the generic media job.
            if (url.contains(",")) {
                DownloadAlbumJob.startAlbumDownload(getParentFragmentManager(), title, subreddit, url, 1);
            } else if (UrlClassifier.isRedditVideoUrl(url)) {
                DownloadRedditVideoJob.downloadWithLoginCheck(getParentFragmentManager(), title, subreddit, url, 1);
            } else {
                DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), title, subreddit, url, 1);
            }
        }

    }

    /**
     * Unlike the static overload, a pick from the sheet clears all per-subreddit choices, so the
     * new default applies everywhere.
     */
    @Override
    protected void saveDirectory(String directory) {
        SharedPreferences.Editor edit = AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").edit();
        Map<String, ?> directories = AccountPreferences.getCurrentAccountPreferences("MediaLocationSelectionBottomSheetFragment").getAll();
        for (Map.Entry<String, ?> entry : directories.entrySet()) {
            String key = entry.getKey();
            if (StringUtils.startsWith(key, getPrefix())) {
                edit.remove(key);
            }
        }
        edit.putString(DEFAULT_DIRECTORY_MEDIA, directory);
        edit.apply();
    }

    public static String getPrefix() {
        return PREFIX;
    }

    protected static String getPrefixedKey(String subreddit) {
        return getPrefix() + subreddit;
    }

    @Override
    public void checkArguments() {
        // Arguments may be absent, in which case the fields stay null and onDirectorySelected does
        // nothing.
        if (getArguments() != null) {
            this.title = getArguments().getString("title");
            this.subreddit = getArguments().getString("subreddit");
            this.url = getArguments().getString("url");
        }
    }

    @Override
    public String getDescription() {
        return "Select directory";
    }

    @Override
    public String getTitle() {
        return "Select a download directory";
    }

    @Override
    public String getMessage() {
        return "Select a directory where you want download media to be stored on your device";
    }
}
