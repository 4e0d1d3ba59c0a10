/*
 * Input sheet that asks for a username, offers the cached icon usernames as suggestions, and on
 * confirmation passes the typed name to the paint manager's dialog before closing itself.
 */
package app.paints;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.cache.UserIconManager;
import app.cache.UserPaintManager;

public class AddUserPaintSheet extends AbstractInputDialogBottomSheet {
    @Override
    public String getSummary() {
        return "Next";
    }

    @Override
    public String getDetail() {
        return "Username";
    }

    @Override
    public String getTitle() {
        return "Add user paint";
    }

    @Override
    public void onPositiveAction(String input) {
        // The typed text goes to the manager unchanged, and the sheet dismisses itself right after
        // the manager's dialog is opened.
        UserPaintManager.getInstance().showRemovePaintDialog(requireContext(), input);
        dismiss();
    }

    @Override
    public String[] getFirstSuggestions() {
        return UserIconManager.getInstance().getUsernames();
    }
}
