package app.dialogs;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.model.SubredditSubscribedEvent;
import app.net.RequestDispatcher;
import app.request.NewPostIdRequest;
import app.ui.common.Toasts;
import app.util.WatchHelper;
import text.EventBus;

public class SubscribeDialog extends AbstractProgressDialogBottomSheet {
    /**
     * Callbacks can arrive after the sheet is gone. This guard then drops the result, so no watch
     * is added and no job is scheduled.
     */
    private void onSubscribed(final String value) {
        if (!isSheetShowing()) {
            return;
        }
        // The value from NewPostIdRequest is stored against the subreddit before the watch job is
        // scheduled.
        WatchHelper.addWatch(getSubreddit(), value);
        EventBus.a().i(new SubredditSubscribedEvent());
        WatchSubredditJob.scheduleWatchJob(I0());
        x3();
    }

    private void onSubscribeError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }
        Toasts.showToastText(I0(), "Error: " + error);
        x3();
    }

    @Override
    public void onLayoutReady() {
        RequestDispatcher.requestWithoutContext(new NewPostIdRequest(I0(), getSubreddit(),
                value -> this.onSubscribed(value),
                error -> this.onSubscribeError(error)
        ));
    }
}
