/*
 * Turns inbox notifications for replies to a post on or off. Each change is written in two places:
 * first to the local content provider with the matching send_replies flag plus a change
 * notification, then as a POST request through RequestDispatcher whose result is reported only by
 * a toast. The dialog's message and button labels come from the post's current isSendReplies
 * value.
 */
package app.dialogs;

import android.content.ContentValues;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.SendRepliesRequest;
import app.ui.common.Toasts;

public class InboxRepliesBottomSheet extends AbstractDeviceAlertDialogBottomSheet {

    /**
     * The local row is updated before the network request, so lists change at once and stay
     * changed even if the request fails; only the error toast reports a failure.
     */
    private void disableInboxReplies() {
        ContentValues values = new ContentValues();
        values.put("send_replies", 0);

        // Save to DB
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.BROAD_COMMENT_UPDATE, values, getPost().getId(), null);
        // Notifying MULTIPLE_POSTS makes observers of that URI reload, which is how open lists
        // pick up the new flag.
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        // The request is built with the application context and sent without a context, so it does
        // not depend on this sheet, which is dismissed right after the call.
        RequestDispatcher.requestWithoutContext(new SendRepliesRequest(RedditApplication.getAppContext(), Request.Method.POST, getPost().getId(), false, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                Toasts.showToast("Inbox replies disabled");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasts.showToast("Error setting inbox replies");
            }
        }));
    }

    private void enableInboxReplies() {
        ContentValues values = new ContentValues();
        values.put("send_replies", 1);

        // Save to DB
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.BROAD_COMMENT_UPDATE, values, getPost().getId(), null);
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        RequestDispatcher.requestWithoutContext(new SendRepliesRequest(RedditApplication.getAppContext(), Request.Method.POST, getPost().getId(), true, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                Toasts.showToast("Inbox replies enabled");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasts.showToast("Error setting inbox replies");
            }
        }));
    }

    @Override
    public void onConfirm() {
        if (getPost().isSendReplies()) {
            disableInboxReplies();
        } else {
            enableInboxReplies();
        }

        dismiss();
    }

    @Override
    public void onNeutralClick() {
        if (getPost().isSendReplies()) {
            enableInboxReplies();
        } else {
            disableInboxReplies();
        }

        dismiss();
    }

    @Override
    public int getIconResId() {
        return R.drawable.markunread_mailbox_outline;
    }

    @Override
    public String getDescription() {
        return getPost().isSendReplies() ? "Disable" : "Enable";
    }

    @Override
    public String getTitle() {
        return "Inbox replies";
    }

    @Override
    public String getMessage() {
        return "Replies are currently " + (getPost().isSendReplies() ? "enabled. This means when users reply to your comment Reddit will send you a notification." : "disabled. This means when users reply to your comment Reddit will not send you a notification.");
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public String getNegativeText() {
        return "Dismiss";
    }

    @Override
    public String getNeutralText() {
        return getPost().isSendReplies() ? "Enable" : "Disable";
    }
}
