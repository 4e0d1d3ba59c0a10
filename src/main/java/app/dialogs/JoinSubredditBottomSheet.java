/*
 * Asks whether to join or remove the current subreddit and toggles the subscription through
 * SubredditsManager on confirm. The wording is recomputed from isSubscribed on every read, so a
 * subreddit the user has not joined shows "Join <name>?" with a "Join" button.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.cache.SubredditsManager;

public class JoinSubredditBottomSheet extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        SubredditsManager.getInstance().toggleSubreddit(getSubreddit());
        dismiss();
    }

    private boolean isJoined() {
        return SubredditsManager.getInstance().isSubscribed(getSubreddit());
    }

    @Override
    public String getDescription() {
        return !isJoined() ? "Join" : "Remove";
    }

    @Override
    public String getTitle() {
        return (!isJoined() ? "Join" : "Remove") + " " + getSubreddit() + "?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
