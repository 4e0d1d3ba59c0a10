/*
 * Lets the user add a content filter for a post's subreddit, author or domain. checkArguments
 * restores the Post stored by createArgs under the key "Post". onContentReady builds one option
 * per target and keeps each SelectionItem in a field. onItemSelected compares the tapped item with
 * those fields to choose which filter to add through FilterManager.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.post.Post;
import app.ui.common.Toasts;
import app.util.FilterManager;

public class FilterDialog extends AbstractSelectionDialogBottomSheet {
    Post post5;
    SelectionItem subredditItem;
    SelectionItem userItem;
    SelectionItem domainItem;

    public static Bundle createArgs(Post post5) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post5);
        return bundle;
    }

    @Override
    public void onContentReady() {
        // post5 must already be set by checkArguments. Each label is built from the same getter
        // whose value is later stored as the filter.
        subredditItem = addItem(new SelectionItem(R.drawable.ic_subreddits_circle_outline, "Filter /r/" + post5.getSubreddit()));
        userItem = addItem(new SelectionItem(R.drawable.outline_account_circle_24, "Filter /u/" + post5.getAuthor()));

        // The domain option appears only when getDomain() differs from the subreddit name. Otherwise
        // domainItem stays null and never matches.
        if (!post5.getSubreddit().equals(post5.getDomain())) {
            domainItem = addItem(new SelectionItem(R.drawable.outline_explore_24, "Filter " + post5.getDomain()));
        }
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        if (selectionItem.equals(subredditItem)) {
            // The filter is stored but current lists are not reloaded, which is why each toast
            // asks for a refresh.
            FilterManager.getInstance().addFilter(2, post5.getSubreddit());
            Toasts.showToastText(getActivity(), "Filtered subreddit, refresh to apply.");
        } else if (selectionItem.equals(userItem)) {
            FilterManager.getInstance().addFilter(3, post5.getAuthor());
            Toasts.showToastText(getActivity(), "Filtered user, refresh to apply.");
        } else if (selectionItem.equals(domainItem)) {
            FilterManager.getInstance().addFilter(1, post5.getDomain());
            Toasts.showToastText(getActivity(), "Filtered domain, refresh to apply.");
        }
        // dismiss() runs for every selection, including one that matches none of the three fields.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        post5 = (Post) getArguments().getSerializable("Post");
    }

    @Override
    public String getTitle() {
        return "Filters";
    }
}
