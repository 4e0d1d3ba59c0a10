package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.CustomYouTubeVideoActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkHandler;

public class RickrollDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void dismiss2() {
        // With embedYouTube set, the link opens in CustomYouTubeVideoActivity; otherwise it goes
        // to an external app. Both paths use the same fixed URL.
        if (SettingsSingleton.getInstance().getSettings().embedYouTube) {
            Intent intent = new Intent(B0(), CustomYouTubeVideoActivity.class);
            intent.putExtra("url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
            B0().startActivity(intent);
        } else {
            LinkHandler.openInExternalApp(B0(), "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        }
        x3();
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
