/*
 * Loads a list of names in the background with FriendsRequest, shows them sorted as selectable
 * items and opens the profile link for the name picked. Because isAsync returns true, the sheet
 * can appear before the list arrives; showMainContent is called after the items are added. Both
 * callbacks return early if the sheet is no longer showing, so a response that arrives after
 * closing changes nothing.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.link.LinkHandler;
import app.net.RequestDispatcher;
import app.request.FriendsRequest;
import app.ui.common.MultiNameList;
import app.ui.common.Toasts;

public class MultiredditSelectionBottomSheet extends AbstractSelectionDialogBottomSheet {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The item text is the name added from the response, and it is used as the profile to
        // open.
        LinkHandler.openProfileLink(getActivity(), selectionItem.getText());
        dismiss();
    }

    @Override
    public void onContentReady() {
        RequestDispatcher.requestWithoutContext(new FriendsRequest(RedditApplication.getAppContext(), new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] subscriptions) {
                if (!isSheetShowing()) {
                    return;
                }

                MultiNameList multiNames = new MultiNameList(subscriptions);
                // sortDefault orders the names before they are added, so the list follows that
                // sort rather than the order of the response.
                multiNames.sortDefault();

                for (String multiName : multiNames) {
                    addItem(new SubtitleSelectionItem(multiName));
                }

                showMainContent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSheetShowing()) {
                    return;
                }

                Toasts.showToastText(getContext(), "Error loading multireddits");
                dismiss();
            }
        }));
    }

    @Override
    public String getTitle() {
        return "Friends";
    }
}
