/*
 * Lets the user copy one part of a post to the clipboard. createArgs stores the post under the
 * "Post" key, and checkArguments reads it back from that same key. onContentReady adds a row for
 * each part that exists and keeps each row in a field. onItemSelected finds the picked row by
 * comparing it with those fields, copies the matching text and closes the sheet.
 */
package dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import org.apache.commons.lang3.StringUtils;

import app.content.ContentHelper;
import app.post.Post;

/**
 * Copy sheet for a post: its title, link, text and comments permalink. Rows without content are
 * left out. The title is getTitle(), the raw self text getSelftextRaw() and the permalink
 * getPermalink().
 */
public class CopyPostDialog extends AbstractSelectionDialogBottomSheet {

    private Post post;

    /**
     * A field stays null when its row was not added. Comparing the picked row with a null field
     * never matches.
     */
    SelectionItem copyTitleItem;
    SelectionItem copyLinkItem;
    SelectionItem copyTextItem;
    SelectionItem copyPermalinkItem;

    /**
     * The key must match the one read in checkArguments.
     */
    public static Bundle createArgs(Post post) {
        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        return args;
    }

    @Override
    public void onContentReady() {
        copyTitleItem = addItem(new SelectionItem(R.drawable.outline_text_fields_24, "Copy title"));

        // The link row is added only when the post has a URL; the text row only when it has self
        // text.
        if (StringUtils.isNotEmpty(post.getUrl())) {
            copyLinkItem = addItem(new SelectionItem(R.drawable.ic_link_black_24dp, "Copy link"));
        }

        if (StringUtils.isNotEmpty(post.getSelftextRaw())) {
            copyTextItem = addItem(new SelectionItem(R.drawable.outline_text_fields_24, "Copy text"));
        }

        copyPermalinkItem = addItem(new SelectionItem(R.drawable.outline_mode_comment_24, "Copy permalink"));
    }

    @Override
    public String getTitle() {
        return "Copy";
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        if (selectionItem.equals(copyTitleItem)) {
            // The title and text are copied as plain text with a toast, while the link and
            // permalink go through copyUrlToClipboard.
            ContentHelper.copyToClipboardWithToast(post.getTitle(), getContext());
        } else if (selectionItem.equals(copyLinkItem)) {
            ContentHelper.copyUrlToClipboard(getContext(), post.getUrl());
        } else if (selectionItem.equals(copyTextItem)) {
            ContentHelper.copyToClipboardWithToast(post.getSelftextRaw(), getContext());
        } else if (selectionItem.equals(copyPermalinkItem)) {
            // The permalink is a path, so the site host is prepended.
            ContentHelper.copyUrlToClipboard(getContext(), "https://www.reddit.com" + post.getPermalink());
        }
        // The sheet closes after every selection, including one that matches no row.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        // The sheet requires arguments; checkArguments loads the post from them before it is used.
        return true;
    }

    @Override
    public void checkArguments() {
        post = (Post) getArguments().getSerializable("Post");
    }
}
