/*
 * Lists inbox sections in a sheet and, on a tap, posts the chosen section's index on the app event
 * bus before closing. Icons and titles come from RedditSections, looked up by index.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.cache.ModeratedSubredditManager;
import app.content.RedditSections;
import app.model.IndexHolder;

public class MessageTypeDialog extends AbstractSelectionDialogBottomSheet {

    @Override
    public void onContentReady() {
        // The loop below is inclusive, so it adds indexes 0 to 8 (nine items) for a moderator and
        // 0 to 6 (seven items) otherwise.
        int total = ModeratedSubredditManager.getInstance().hasModerated() ? 8 : 6;

        for (int i = 0; i <= total; i++) {
            addItem(createItem(i));
        }
    }

    @Override
    public String getTitle() {
        return "Messages";
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The cast holds because every item in this sheet is built by createItem.
        app.eventbus.Bus.getInstance().post(new IndexHolder(((MessageItem) selectionItem).index));
        dismiss();
    }

    private MessageItem createItem(int index) {
        return new MessageItem(RedditSections.getInboxIcon(index), RedditSections.getInboxModeTitle(index), index);
    }

    /**
     * Carries the section index, so a selection does not depend on the item's text or position.
     */
    class MessageItem extends SelectionItem {
        int index;

        public MessageItem(int drawable, String text, int index) {
            super(drawable, text);
            this.index = index;
        }
    }
}
