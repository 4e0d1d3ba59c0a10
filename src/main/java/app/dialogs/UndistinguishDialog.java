/*
 * Confirms undistinguishing a comment. It queues a distinguish request with both flags false, then
 * updates the local content provider so the comment shows as neither distinguished nor stickied.
 * Finally it notifies observers of the post list.
 */
package app.dialogs;

import android.content.ContentValues;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.modaction.DistinguishRequest;

public class UndistinguishDialog extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        RequestDispatcher.requestWithoutContext(new DistinguishRequest(RedditApplication.getAppContext(), "t1", getPostId(), false, false));

        // Local rows are changed without waiting for the network result.
        ContentValues values = new ContentValues();
        values.put("_id", getPostId());
        // The same values, keyed by _id, go to both update URIs.
        values.put("stickied", 0);
        getActivity().getContentResolver().update(RedditProvider.UPDATE_UNDISTINGUISHED, values, null, null);
        getActivity().getContentResolver().update(RedditProvider.UPDATE_STICKY, values, null, null);
        // Notifying the multiple-posts URI lets observers of the list reload with the new state.
        getActivity().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        dismiss();
    }

    @Override
    public String getDescription() {
        return "Yes";
    }

    @Override
    public String getTitle() {
        return "Undistinguish comment?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
