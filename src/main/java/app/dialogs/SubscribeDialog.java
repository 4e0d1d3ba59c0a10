/*
 * Shows progress while adding a watch on a subreddit. onLayoutReady requests the subreddit's
 * newest post id. On success the id is stored with the subreddit through WatchHelper, a
 * SubredditSubscribedEvent is posted, and the watch job is scheduled before the sheet closes. On
 * failure a toast shows the error and the sheet closes.
 */
package app.dialogs;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.model.SubredditSubscribedEvent;
import app.net.RequestDispatcher;
import app.request.NewPostIdRequest;
import app.ui.common.Toasts;
import app.util.WatchHelper;
import app.eventbus.Bus;

public class SubscribeDialog extends AbstractProgressDialogBottomSheet {
    private void onSubscribed(final String value) {
        // If the sheet closed first, none of the side effects run, so no watch is stored and no
        // job is scheduled.
        if (!isSheetShowing()) {
            return;
        }
        WatchHelper.addWatch(getSubreddit(), value);
        // The event is posted only after addWatch has stored the new watch.
        Bus.getInstance().post(new SubredditSubscribedEvent());
        WatchSubredditJob.scheduleWatchJob(getContext());
        dismiss();
    }

    private void onSubscribeError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }
        // The toast shows the VolleyError's string form.
        Toasts.showToastText(getContext(), "Error: " + error);
        dismiss();
    }

    @Override
    public void onLayoutReady() {
        RequestDispatcher.requestWithoutContext(new NewPostIdRequest(getContext(), getSubreddit(),
                value -> this.onSubscribed(value),
                error -> this.onSubscribeError(error)
        ));
    }
}
