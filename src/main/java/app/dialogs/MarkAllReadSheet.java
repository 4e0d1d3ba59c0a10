/*
 * Asks for confirmation, then queues a request that marks every inbox message as read. On success
 * it shows a toast, sets the stored message count to zero and posts a RefreshEvent; on failure it
 * shows an error toast.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.messaging.MessageCount;
import events.RefreshEvent;
import app.net.RequestDispatcher;
import app.request.MarkMessagesReadRequest;
import app.ui.common.Toasts;
import app.eventbus.Bus;

public class MarkAllReadSheet extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // The sheet dismisses right after queuing the request, so the callbacks use the
        // application context rather than this fragment's context.
        RequestDispatcher.requestWithoutContext(new MarkMessagesReadRequest(getActivity(), new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                Toasts.showToastText(RedditApplication.getAppContext(), "All posts marked as read");
                // The count is set to zero locally on success, before RefreshEvent goes out on the
                // bus.
                MessageCount.setCount(RedditApplication.getAppContext(), 0);
                Bus.getInstance().post(new RefreshEvent());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A status code is added only when a network response exists, for example "Error
                // marking all as read: 403". A null error, or one with no response such as a
                // timeout, gives the plain message.
                if (error != null && error.networkResponse != null) {
                    Toasts.showToastText(RedditApplication.getAppContext(), "Error marking all as read: " + error.networkResponse.statusCode);
                } else {
                    Toasts.showToastText(RedditApplication.getAppContext(), "Error marking all as read");
                }
            }
        }));
        dismiss();
    }

    /**
     * Returns false; onConfirm calls dismiss itself after queuing the request.
     */
    public boolean shouldDismissOnConfirm() {
        return false;
    }

    @Override
    public String getDescription() {
        return "Confirm";
    }

    @Override
    public boolean isTopSheet() {
        return overlapsToolbar;
    }

    @Override
    public String getMessage() {
        return "Mark all items in your inbox as read?";
    }

    @Override
    public String getTitle() {
        return "Mark all as read";
    }
}
