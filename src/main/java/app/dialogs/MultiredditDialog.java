/*
 * Shows the subreddits of one multireddit as a list that loads asynchronously. onContentReady
 * works out the owner and multi name from the sheet's subreddit string, fetches the member list,
 * adds one item per subreddit and then reveals the content. The header popup opens
 * AddSubredditToMultiDialog, and each item's indicator opens RemoveMultiDialog. Both get this
 * sheet as their target fragment so they can reach back into it. Tapping an item opens it as a
 * multi link and closes the sheet.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.content.RedditSections;
import app.link.LinkHandler;
import app.net.RequestDispatcher;
import app.request.MultiSubredditsRequest;
import app.request.SubredditAboutRequest2;
import app.ui.common.MultiNameList;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;

public class MultiredditDialog extends AbstractSelectionDialogBottomSheet {

    @Override
    public boolean isHeaderClickable() {
        return true;
    }

    @Override
    public String getTitle() {
        return RedditSections.getMultiredditName(getSubreddit());
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onContentReady() {
        AppLog.logDebug("RAW: " + getSubreddit());

        // Strips the first multi_ prefix: multi_owner/m/games becomes owner/m/games, while
        // multi_games becomes games and is treated as the logged-in user's multi.
        String multiName = getSubreddit().replaceFirst("multi_", "");
        String userName = AccountSingleton.getInstance().getUsername();

        // Split the owner and the name of the multi
        if (multiName.contains("/m/")) {
            // temp[0] is the owner and temp[1] the multi name; for a multi named this way, the
            // view-more header action is hidden.
            String[] temp = multiName.split("/m/");
            multiName = temp[1];
            userName = temp[0];

            getView().findViewById(R.id.section_header_view_more).setVisibility(View.GONE);
        }

        // Fetch the subreddits of the multi
        RequestDispatcher.requestWithoutContext(new MultiSubredditsRequest(RedditApplication.getAppContext(), userName, multiName, new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] strings) {
                // A response can arrive after the sheet has closed, and this guard stops it from
                // touching views then.
                if (!isSheetShowing()) {
                    return;
                }

                MultiNameList list = new MultiNameList(strings);
                list.sortWithOrder(MultiNameList.ORDER_AS_IS);

                // Add each subreddit to the list and fetch its about
                for (String subredditName : list) {
                    addItem(new MenuSelectionItem(subredditName));
                    // Sends one about request per subreddit with null listeners, so nothing here
                    // waits on them.
                    RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(getActivity(), null, subredditName, null, null));
                }
                // Called once, after every item has been added.
                showMainContent();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isSheetShowing()) {
                    return;
                }
                // On error the sheet shows a toast and closes instead of staying empty.
                Toasts.showToastText(getContext(), "Error loading multireddits");
                dismiss();
            }
        }));
    }

    @Override
    public void onHeaderAction(View anchor) {
        PopupMenu subredditOptions = PopupMenus.createPopupMenuAt(anchor, Gravity.BOTTOM);
        MenuItem addSubredditItem = subredditOptions.getMenu().add("Add subreddit");
        subredditOptions.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.equals(addSubredditItem)) {
                    showAddSubredditDialog();
                }
                return true;
            }
        });
        subredditOptions.show();
    }

    private void showAddSubredditDialog() {
        // The tag check stops a second add dialog from stacking on top of one that is already
        // open.
        if (getParentFragmentManager().findFragmentByTag("NewMultiInputDialogBottomSheet") == null) {
            Bundle args = new Bundle();
            // The child gets the multi's display name under the launcher's subreddit key.
            args.putString(BottomSheetLauncher.subredditKey(), RedditSections.getMultiredditName(getSubreddit()));
            AddSubredditToMultiDialog dialog = new AddSubredditToMultiDialog();
            dialog.setArguments(args);
            // The target fragment lets the child call back into this sheet.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "NewMultiInputDialogBottomSheet");
        }
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        LinkHandler.openMultiLink(getActivity(), selectionItem.getText());
        dismiss();
    }

    @Override
    public void onItemIndicatorClicked(View anchor, SelectionItem selected) {
        PopupMenu popupMenu = PopupMenus.createPopupMenuAt(anchor, Gravity.RIGHT);
        // The menu has only one entry, so any click is treated as Remove.
        popupMenu.getMenu().add("Remove");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The cast holds because onResponse adds only MenuSelectionItem instances.
                Bundle args = RemoveMultiDialog.newInstance(RedditSections.getMultiredditName(getSubreddit()), (MenuSelectionItem) selected);
                RemoveMultiDialog dialog = new RemoveMultiDialog();
                dialog.setArguments(args);
                // RemoveMultiDialog branches on its target's type, so the target must be this
                // sheet itself, not the anonymous listener.
                dialog.setTargetFragment(MultiredditDialog.this, 0);
                dialog.show(getParentFragmentManager(), "MultiredditAsyncSelectionDialogBottomSheet");
                return true;
            }
        });
        popupMenu.show();
    }
}
