/*
 * Takes a text tag for the user returned by getUser and saves it with UserTagManager, together
 * with the name of the signed-in account. After saving, it notifies the MULTIPLE_POSTS URI and
 * posts a UserTagsChangedEvent, so both lists backed by the provider and subscribers on the bus
 * can redraw tags, then closes the sheet.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.cache.UserTagManager;
import app.ui.common.Toasts;
import app.util.UserTagsChangedEvent;
import app.eventbus.Bus;

public class UserTagBottomSheet extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String input) {
        Toasts.showToastText(getActivity(), "Tag added: " + input);
        UserTagManager.getInstance().addTag(AccountSingleton.getInstance().getUsername(), getUser(), input);
        // Both notifications are sent after the tag is stored, so anything that reloads in
        // response already sees the new tag.
        getActivity().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        Bus.getInstance().post(new UserTagsChangedEvent());
        dismiss();
    }

    @Override
    public String getDetail() {
        return "User tag";
    }

    @Override
    public String getTitle() {
        return "Tag " + getUser();
    }

    @Override
    public String getSummary() {
        return "Tag";
    }
}
