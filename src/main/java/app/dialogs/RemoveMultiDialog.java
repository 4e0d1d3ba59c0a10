/*
 * Confirms removing one subreddit from a multireddit, then drops it from the caller's list at once
 * and sends the removal request. It gets the multi name and the item through the bundle from
 * newInstance. It reacts according to its target fragment's type, which is either a
 * MultiredditDialog or a MultiAboutFragment. The request's result only shows a toast.
 */
package app.dialogs;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.MultiAboutFragment;

import app.cache.SubredditsManager;
import app.net.RequestDispatcher;
import app.request.RemoveSubredditFromMultiRequest;
import app.ui.common.Toasts;

public class RemoveMultiDialog extends AbstractAlertDialogBottomSheet {

    public static Bundle newInstance(String multi, AbstractSelectionDialogBottomSheet.MenuSelectionItem item) {
        Bundle args = new Bundle();
        args.putString("multi", multi);
        args.putSerializable("item", item);
        return args;
    }

    String multiName;
    /**
     * Declared as SelectionItem, but checkArguments reads it back as a MenuSelectionItem.
     */
    AbstractSelectionDialogBottomSheet.SelectionItem item;

    @Override
    public void onConfirm() {
        // Runs for any target, before the type check.
        SubredditsManager.getInstance().removeSubreddit(getSubreddit());
        if (getTargetFragment() instanceof MultiredditDialog) {
            ((MultiredditDialog) getTargetFragment()).removeItem(item);
            // Request removal and react
            RequestDispatcher.requestWithoutContext(new RemoveSubredditFromMultiRequest(RedditApplication.getAppContext(), multiName, item.getText(), v -> onRemoveSucceeded(v), e -> onRemoveFailed(e)));
        } else if (getTargetFragment() instanceof MultiAboutFragment) {
            ((MultiAboutFragment) getTargetFragment()).removeItem((AbstractSelectionDialogBottomSheet.MenuSelectionItem) item);
            // Same request as in the other branch; only the callback methods differ.
            RequestDispatcher.requestWithoutContext(new RemoveSubredditFromMultiRequest(RedditApplication.getAppContext(), multiName, item.getText(), v -> onRemoveSucceededFromAbout(v), e -> onRemoveFailedFromAbout(e)));
        }
        // Dismissed right away; the request finishes later and reports through a toast.
        dismiss();
    }

    @Override
    public void checkArguments() {
        multiName = getArguments().getString("multi");
        // The cast matches the type that newInstance stores.
        item = (AbstractSelectionDialogBottomSheet.MenuSelectionItem) getArguments().getSerializable("item");
    }

    private static void onRemoveSucceeded(Void v) {
        Toasts.showToast("Removed");
    }

    private static void onRemoveFailed(VolleyError e) {
        Toasts.showToast( "Error removing");
    }


    private static void onRemoveSucceededFromAbout(Void v) {
        Toasts.showToast("Removed");
    }

    private static void onRemoveFailedFromAbout(VolleyError e) {
        Toasts.showToast( "Error removing");
    }

    @Override
    public String getDescription() {
        return "Remove";
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getTitle() {
        // Reads both fields, so checkArguments must have filled them first; for example, item pics
        // and multi games give "Remove pics from games?".
        return "Remove " + item.getText() + " from " + multiName + "?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
