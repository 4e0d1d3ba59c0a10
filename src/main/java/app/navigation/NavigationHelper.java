package app.navigation;

import android.content.Context;
import android.view.MenuItem;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditsBottomSheetFragment;

import bottomsheet.BottomSheetLauncher;

import app.util.ActivityUtils;

import themeListeners.ThemeHost;

/**
 * What the destinations of the bottom navigation bar and the navigation rail do when tapped or
 * long-pressed.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    /**
     * Returns true when the tapped destination should show as selected. The actions destination
     * opens the actions sheet and never becomes selected.
     */
    public static boolean onItemSelected(Context context, ThemeHost host, MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_posts) {
            host.showPosts();
            return true;
        } else if (id == R.id.menu_messages) {
            return host.showMessages();
        } else if (id == R.id.menu_actions) {
            ActionsBottomSheetFragment.show(context);
            return false;
        }

        return false;
    }

    /**
     * Long-pressing posts opens the subreddit search sheet, long-pressing actions runs the first
     * action. Returns true when the long press was used.
     */
    public static boolean onItemLongClicked(Context context, int itemId) {
        if (itemId == R.id.menu_posts) {
            BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, ActivityUtils.getFragmentManager(context), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
            return true;
        } else if (itemId == R.id.menu_actions) {
            ActionsBottomSheetFragment.runFirstAction(context);
            return true;
        }

        return false;
    }
}
