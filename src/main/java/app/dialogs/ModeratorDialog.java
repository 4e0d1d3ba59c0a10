/*
 * Shows six moderator sections and, on a tap, posts a SubredditName for the chosen section on the
 * event bus, then closes.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.content.RedditSections;
import app.model.SubredditName;

public class ModeratorDialog extends AbstractSelectionDialogBottomSheet {

    @Override
    public void onContentReady() {
        addItem(createItem("Modqueue"));
        addItem(createItem("Reports"));
        addItem(createItem("Spam"));
        addItem(createItem("Edited"));
        addItem(createItem("Unmoderated"));
        addItem(createItem("Comments"));
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The display text doubles as the key, since it is turned into the section name; changing
        // an item's text changes the section that gets posted.
        app.eventbus.Bus.getInstance().post(new SubredditName(RedditSections.toModSection(selectionItem.text), false));
        dismiss();
    }

    /**
     * The icon is looked up by that same name.
     */
    private SelectionItem createItem(String name) {
        return new SelectionItem(RedditSections.getModSectionIcon(name), name);
    }

    @Override
    public String getTitle() {
        return "Moderator";
    }
}
