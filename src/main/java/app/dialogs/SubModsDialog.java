/*
 * Async selection sheet listing the moderators of the current subreddit. onContentReady starts a
 * ModeratorsRequest. If the sheet has already closed, its callbacks do nothing; otherwise they
 * fill the list, or show a toast and close it. Picking a moderator opens their user page and
 * closes the sheet.
 */
package app.dialogs;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.link.LinkOpener;
import app.net.RequestDispatcher;
import app.request.ModeratorsRequest;
import app.ui.common.Toasts;
import app.util2.ArrayUtils2;

public class SubModsDialog extends AbstractSelectionDialogBottomSheet {

    private void onModsLoaded(String[] mods) {
        if (!isSheetShowing()) {
            return;
        }

        // An empty result closes the sheet with a toast instead of showing an empty list.
        if (ArrayUtils2.isEmpty(mods)) {
            Toasts.showToastText(getActivity(), "This sub has no mods!");
            dismiss();
            return;
        } else {
            for (String mod : mods) {
                addItem(new SelectionItem(R.drawable.outline_person_24, mod));
            }
        }

        showMainContent();
    }

    private void onModsError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }

        Toasts.showToastText(getActivity(), "Error loading sub mods!");
        dismiss();
    }

    @Override
    public void onItemSelected(SelectionItem item) {
        // The link is /u/ plus the name, so the moderator example opens /u/example.
        LinkOpener.openLink(getActivity(), "/u/" + item.text);
        dismiss();
    }

    @Override
    public void onContentReady() {
        final SubModsDialog dialog = this;
        RequestDispatcher.requestWithContext(getContext(), new ModeratorsRequest(getContext(), getSubreddit(), dialog::onModsLoaded, dialog::onModsError));
    }

    @Override
    public String getTitle() {
        return getSubreddit() + " mods";
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
