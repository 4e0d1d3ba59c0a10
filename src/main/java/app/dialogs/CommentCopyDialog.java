/*
 * Shows a three-item copy sheet for one comment and puts the chosen piece of it on the clipboard.
 * The comment travels serialized in the bundle built by newInstance and is read back in
 * checkArguments. onItemSelected then copies from it and closes the sheet.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.content.ContentHelper;
import app.post.Post;

public class CommentCopyDialog extends AbstractSelectionDialogBottomSheet {

    private Post comment;

    /**
     * Builds only the argument bundle, not the dialog; the caller sets it on a new instance, and
     * checkArguments reads it back under the same key.
     */
    public static Bundle newInstance(Post comment) {
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        return args;
    }

    SelectionItem copyTextItem;
    SelectionItem copyPermalinkItem;
    SelectionItem copyUsernameItem;

    @Override
    public void onContentReady() {
        // The items are kept so onItemSelected can tell which one was tapped by comparing against
        // them.
        copyTextItem = addItem(new SelectionItem(R.drawable.outline_text_fields_24, "Copy text"));
        copyPermalinkItem = addItem(new SelectionItem(R.drawable.outline_mode_comment_24, "Copy permalink"));
        copyUsernameItem = addItem(new SelectionItem(R.drawable.outline_person_24, "Copy username"));
    }

    @Override
    public String getTitle() {
        return "Copy";
    }

    @Override
    public void onItemSelected(AbstractSelectionDialogBottomSheet.SelectionItem selectionItem) {
        if (selectionItem.equals(copyTextItem)) {
            // The processed body is HTML, so it is turned into plain text before copying.
            ContentHelper.copyToClipboardWithToast(ContentHelper.htmlToText(comment.getBodyProcessed()).toString(), getContext());
        } else if (selectionItem.equals(copyPermalinkItem)) {
            // The permalink is only a path, so the site root is put in front of it to make a full
            // address.
            String link = "https://www.reddit.com" + comment.getPermalink();
            ContentHelper.copyUrlToClipboard(getContext(), link);
        } else if (selectionItem.equals(copyUsernameItem)) {
            ContentHelper.copyToClipboardWithToast(comment.getAuthor(), getActivity());
        }
        // Dismisses after any item, including one that matches none of the three.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        comment = (Post) getArguments().getSerializable("comment");
    }
}
