/*
 * Confirms an album download. Callers build the arguments with newArguments. checkArguments copies
 * title, subreddit and url into fields, and onConfirm passes those fields to DownloadAlbumJob
 * before closing the sheet.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.jobs.media.DownloadAlbumJob;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import org.apache.commons.lang3.StringUtils;

public class DownloadAlbumDialog extends AbstractAlertDialogBottomSheet {
    private String albumTitle;
    private String albumSubreddit;
    private String albumUrl;

    public static Bundle newArguments(String title, String subreddit, String url) {
        Bundle args = new Bundle();
        // The values are stored with putSerializable but read back with getString.
        // Bundle.getString returns the stored value whenever it is a String.
        args.putSerializable("title", title);
        args.putSerializable("subreddit", subreddit);
        args.putSerializable("url", url);

        return args;
    }

    @Override
    public void onConfirm() {
        DownloadAlbumJob.startAlbumDownload(getParentFragmentManager(), albumTitle, albumSubreddit, albumUrl, 1);
        dismiss();
    }

    @Override
    public void checkArguments() {
        // requiresArguments() returns true, so this reads getArguments() directly. The keys must
        // match the ones newArguments writes.
        albumTitle = getArguments().getString("title");
        albumSubreddit = getArguments().getString("subreddit");
        albumUrl = getArguments().getString("url");
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Download";
    }

    @Override
    public String getTitle() {
        return "Download album";
    }

    @Override
    public String getMessage() {
        // The count comes from getUrl(), not albumUrl, split on commas. StringUtils.split drops
        // empty pieces, so "a,b,,c" counts as 3 items.
        return "There are " + StringUtils.split(getUrl(), ",").length + " items to download in this album";
    }
}
