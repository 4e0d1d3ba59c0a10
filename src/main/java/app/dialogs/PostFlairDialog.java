/*
 * Lists a subreddit's post flairs, fetched asynchronously, and opens a subreddit search for the
 * chosen flair. onContentReady sends the request. onFlairsLoaded adds one label row per flair,
 * with the NamedItem on its tag, and onFlairsError shows a toast and closes. Both callbacks ignore
 * results that arrive after the sheet is gone.
 */
package app.dialogs;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.link.LinkOpener;
import app.model2.NamedItem;
import app.net.RequestDispatcher;
import app.request.SubredditFlairsRequest;
import app.ui.common.Toasts;

public class PostFlairDialog extends AbstractSelectionDialogBottomSheet {
    private void onFlairsLoaded(NamedItem[] flairs) {
        if (!isSheetShowing()) {
            return;
        }
        for (NamedItem item : flairs) {
            SelectionItem selectionItem = new SelectionItem(R.drawable.outline_label_24, item.name);
            // The tag keeps the whole NamedItem so that onItemSelected can read its name.
            selectionItem.tag = item;
            addItem(selectionItem);
        }
        showMainContent();
    }

    private void onFlairsError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }
        Toasts.showToast("Error loading post flairs");
        dismiss();
    }

    /**
     * Uri.encode escapes spaces and quotes inside the flair name, so "Hot Take" becomes
     * "Hot%20Take" between the quotes.
     */
    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The flair name is percent-encoded for the URL query and wrapped in quotes for
        // a phrase search. "%3A" is an encoded colon, giving flair:"name".
        LinkOpener.openLink(getContext(), "https://reddit.com/r/" + getSubreddit() + "/search?q=flair%3A\"" + Uri.encode(((NamedItem)selectionItem.tag).name) + "\"");
        dismiss();
    }

    @Override
    public void onContentReady() {
        RequestDispatcher.requestWithoutContext(new SubredditFlairsRequest(getSubreddit(), flairs -> this.onFlairsLoaded(flairs), error -> this.onFlairsError(error)));
    }

    @Override
    public String getTitle() {
        // The title uses the raw subreddit name, for example "pics post flair".
        return getSubreddit() + " post flair";
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
