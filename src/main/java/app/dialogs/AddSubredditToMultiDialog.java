/*
 * Input sheet that sends an AddSubredditToMultiRequest with getSubreddit() and the typed input, in
 * that order, and then dismisses. The request's outcome only shows a toast. The target fragment,
 * either a MultiredditDialog or a MultiAboutFragment, gets the new entry added to its list right
 * away.
 */
package app.dialogs;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragments.sidebar.MultiAboutFragment;

import app.cache.SubredditsManager;
import app.net.RequestDispatcher;
import app.request.AddSubredditToMultiRequest;
import app.ui.common.Toasts;

public class AddSubredditToMultiDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String input) {
        // The item is added to the target's list as soon as the request is dispatched, without
        // waiting for the result, so it stays listed even if the request fails. If the target is
        // neither type, nothing is sent.
        if (getTargetFragment() instanceof MultiredditDialog) {
            RequestDispatcher.requestWithoutContext(
                    new AddSubredditToMultiRequest(RedditApplication.getAppContext(), getSubreddit(), input,
                            result -> onAddedToMulti(result),
                            error -> onAddToMultiError(error)
                    )
            );
            ((MultiredditDialog) getTargetFragment()).addItem(new AbstractSelectionDialogBottomSheet.MenuSelectionItem(input));
        } else if (getTargetFragment() instanceof MultiAboutFragment) {
            RequestDispatcher.requestWithoutContext(
                    new AddSubredditToMultiRequest(RedditApplication.getAppContext(), getSubreddit(), input,
                            result -> onAddedToMultiAbout(result),
                            error -> onAddToMultiAboutError(error)
                    )
            );
            ((MultiAboutFragment) getTargetFragment()).addItem(new AbstractSelectionDialogBottomSheet.MenuSelectionItem(input));
        }
        // This runs in every branch, including the one where no request was sent.
        dismiss();
    }

    private static void onAddedToMulti(Void result) {
        Toasts.showToast("Added");
    }

    private static void onAddToMultiError(VolleyError error) {
        Toasts.showToast("Error adding");
    }


    private static void onAddedToMultiAbout(Void result) {
        Toasts.showToast("Added");
    }

    private static void onAddToMultiAboutError(VolleyError error) {
        Toasts.showToast("Error adding");
    }

    @Override
    public String getSummary() {
        return "Add";
    }

    @Override
    public String getDetail() {
        return "subreddit";
    }

    @Override
    public String getTitle() {
        return "Add subreddit to " + getSubreddit();
    }

    @Override
    public String[] getFirstSuggestions() {
        // Suggestions are the subreddits SubredditsManager holds now; toArray with a zero-length
        // array returns a new array of the right size.
        return SubredditsManager.getInstance().getSubreddits().toArray(new String[0]);
    }
}
