/*
 * Lists the entries of RecentHistory and, when one is picked, opens it as a post comments URL
 * built from the values stored in its item.
 */
package app.dialogs;

import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.link.LinkOpener;
import app.util.RecentHistory;

public class RecentlyViewedDialog extends AbstractSelectionDialogBottomSheet {
    @Override
    public void onContentReady() {
        for (RecentHistory.Entry post : RecentHistory.getHistory()) {
            // onItemSelected builds the URL with getTitle2() as the subreddit segment and
            // getSubtitle() as the comments segment. The order of these three arguments must stay
            // in step with those getters.
            addItem(new TimeSelectionItem(post.title, post.subreddit, post.name));
        }
    }

    @Override
    public void onItemSelected(SelectionItem option) {
        if (option instanceof TimeSelectionItem) {
            final FragmentActivity activity = getActivity();
            final TimeSelectionItem timeSelectionItem = (TimeSelectionItem) option;
            LinkOpener.openUrl(activity, "http://reddit.com/r/" + timeSelectionItem.getTitle2() + "/comments/" + timeSelectionItem.getSubtitle());
        }
        // The sheet dismisses for any selected item, including one that is not a TimeSelectionItem
        // and so opens nothing.
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Recently viewed";
    }
}
