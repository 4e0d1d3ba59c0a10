/*
 * Alert with a notification icon asking whether to watch the current subreddit for new posts.
 * Confirming opens SubscribeDialog for the same subreddit through BottomSheetLauncher and closes
 * this alert.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;

public class WatchSubredditDialog extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        BottomSheetLauncher.showWithSubreddit(SubscribeDialog.class, getFragmentManager(), getSubreddit());
        dismiss();
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_notifications_none_24;
    }

    @Override
    public String getDescription() {
        return "Watch";
    }

    @Override
    public String getTitle() {
        return "Watch " + getSubreddit() + " for new posts?";
    }
}
