/*
 * Lists profile sections for the user from getUser() and opens the chosen one by posting a
 * SubredditName on the Bus. Overview, Comments and Submitted are always listed. Upvoted,
 * Downvoted, Saved and Hidden are added only when that user equals the signed-in username,
 * ignoring case.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.content.RedditSections;
import app.model.SubredditName;
import app.eventbus.Bus;

import org.apache.commons.lang3.StringUtils;

public class ProfileTabsDialog extends AbstractSelectionDialogBottomSheet {
    @Override
    public String getTitle() {
        return "Profile";
    }

    @Override
    public void onContentReady() {
        addItem(createTab("Overview"));
        addItem(createTab("Comments"));
        addItem(createTab("Submitted"));

        if (StringUtils.equalsIgnoreCase(getUser(), AccountSingleton.getInstance().getUsername())) {
            addItem(createTab("Upvoted"));
            addItem(createTab("Downvoted"));
            addItem(createTab("Saved"));
            addItem(createTab("Hidden"));
        }
    }

    private SelectionItem createTab(String section) {
        return new SelectionItem(RedditSections.getProfileIcon(section), section);
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The item's display text doubles as the section key, so every label passed to createTab
        // must be a name toProfileSection accepts.
        Bus.getInstance().post(new SubredditName(RedditSections.toProfileSection(getUser(), selectionItem.text), false));
        dismiss();
    }
}
