/*
 * Warns about a link and, on confirm, opens a fixed YouTube video URL. The video plays in the
 * in-app player when embedYouTube is enabled in settings and in an external app otherwise. The
 * sheet closes after either branch.
 */
package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.CustomYouTubeVideoActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkHandler;

public class RickrollDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // The setting is read at click time, so a change takes effect on the next confirm.
        if (SettingsSingleton.getInstance().getSettings().embedYouTube) {
            Intent intent = new Intent(getActivity(), CustomYouTubeVideoActivity.class);
            // The URL is passed to the player activity under the "url" extra key.
            intent.putExtra("url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
            getActivity().startActivity(intent);
        } else {
            LinkHandler.openInExternalApp(getActivity(), "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        }
        // Runs after both branches, so the sheet closes once the video is launched either way.
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Open";
    }

    @Override
    public String getTitle() {
        return "Looks like someone is trying to Rickroll you...";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getNegativeText() {
        return "Close";
    }
}
