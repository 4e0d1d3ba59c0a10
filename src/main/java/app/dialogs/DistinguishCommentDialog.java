/*
 * Distinguishes a comment, with a neutral option that also stickies it. Each path sends the
 * request for kind "t1" and updates the local content provider at once, without waiting for the
 * server. It then notifies observers of MULTIPLE_POSTS and closes the sheet.
 */
package app.dialogs;

import android.content.ContentValues;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.modaction.DistinguishRequest;
import app.net.RequestDispatcher;

public class DistinguishCommentDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // The last argument is false here and true in onNeutralClick, which is the only difference
        // between the two requests. It follows the sticky choice.
        RequestDispatcher.requestWithoutContext(new DistinguishRequest(RedditApplication.getAppContext(), "t1", getPostId(), true, false));

        ContentValues values = new ContentValues();
        values.put("_id", getPostId());

        // The provider row is selected by "_id" set to the post id.
        getActivity().getContentResolver().update(RedditProvider.UPDATE_DISTINGUISHED, values, null, null);
        // Observers are notified explicitly after the local update so that post lists reload.
        getActivity().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        dismiss();
    }

    @Override
    public void onNeutralClick() {
        RequestDispatcher.requestWithoutContext(new DistinguishRequest(RedditApplication.getAppContext(), "t1", getPostId(), true, true));

        ContentValues values = new ContentValues();
        values.put("_id", getPostId());
        // One values object feeds both updates below, so UPDATE_DISTINGUISHED also receives the
        // stickied flag.
        values.put("stickied", 1);

        getActivity().getContentResolver().update(RedditProvider.UPDATE_DISTINGUISHED, values, null, null);
        // The sticky update runs after the distinguished one, and both finish before the single
        // notifyChange.
        getActivity().getContentResolver().update(RedditProvider.UPDATE_STICKY, values, null, null);

        getActivity().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Yes";
    }

    @Override
    public String getTitle() {
        return "Distinguish comment?";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getNeutralText() {
        return "Yes & sticky";
    }
}
