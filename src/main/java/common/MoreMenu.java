package common;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;

import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.util.ActionsManager;
import app.util.ActivityUtils;

/**
 * A popup of the user's quick actions, in their saved order, anchored to a "more" button. Picking
 * one runs it the way the actions sheet does.
 */
public final class MoreMenu {

    private MoreMenu() {
    }

    /**
     * With showDisabled false, actions switched off in the settings are left out.
     */
    public static void show(View anchor, boolean showDisabled) {
        final Context context = anchor.getContext();
        PopupMenu popup = PopupMenus.createPopupMenu(anchor);

        for (int action : ActionsManager.getInstance().getActions()) {
            if (showDisabled || ActionsManager.isActionEnabled(action)) {
                popup.getMenu().add(Menu.NONE, action, Menu.NONE, ActionsManager.getActionLabel(action));
            }
        }

        if (popup.getMenu().size() == 0) {
            Toasts.showToast("You need at least one action for this to work");
            return;
        }

        popup.setOnMenuItemClickListener(item -> {
            ActionsBottomSheetFragment.performAction(ActivityUtils.getActivity(context), ActivityUtils.getFragmentManager(context),
                    ActivityUtils.getCurrentSubreddit(context), item.getItemId(), null);
            return true;
        });
        popup.show();
    }
}
