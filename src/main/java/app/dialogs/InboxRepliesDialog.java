/*
 * Changing the state writes the new send_replies value into the local content provider and
 * notifies observers of the post list. It then dispatches a SendRepliesRequest with no UI context
 * and reports the outcome only by toast. The local row is written before the server answers, and
 * nothing in the error listeners changes it back.
 */
package app.dialogs;

import android.content.ContentValues;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.SendRepliesRequest;
import app.ui.common.Toasts;

/**
 * The dialog reads getPost().isSendReplies() as whether inbox replies are currently enabled.
 * getMessage, both button labels and both click handlers branch on that same flag, so change them
 * together.
 */
public class InboxRepliesDialog extends AbstractDeviceAlertDialogBottomSheet {
    @Override
    public int getIconResId() {
        return R.drawable.markunread_mailbox_outline;
    }

    @Override
    public String getTitle() {
        return "Inbox replies";
    }

    @Override
    public String getMessage() {
        return "Replies are currently " + (getPost().isSendReplies() ? "enabled. This means when users reply to your post Reddit will send you a notification."
                : "disabled. This means when users reply to your post Reddit will not send you a notification.");
    }

    @Override
    public String getDescription() {
        // Description and neutral text always name opposite actions. With replies enabled, the
        // description reads Enable and onConfirm calls enableReplies, while neutral reads Disable
        // and onNeutralClick calls disableReplies.
        return getPost().isSendReplies() ? "Enable" : "Disable";
    }

    @Override
    public String getNeutralText() {
        return getPost().isSendReplies() ? "Disable" : "Enable";
    }

    @Override
    public String getNegativeText() {
        return "Dismiss";
    }

    @Override
    public void onCancel() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the host has
        // already saved its state.
        dismissAllowingStateLoss();
    }

    private void disableReplies() {
        ContentValues values = new ContentValues();
        // 0 marks replies off locally, and enableReplies writes 1. The post id goes in the where
        // argument of update().
        values.put("send_replies", 0);
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, values, getPost().getId(), null);
        // Notifying MULTIPLE_POSTS lets anything observing that URI reload with the changed flag.
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        // false is the new send-replies state sent to the server. The toasts fire from the network
        // callbacks, by which time the dialog may already be dismissed.
        RequestDispatcher.requestWithoutContext(new SendRepliesRequest(RedditApplication.getAppContext(), 3, getPost().getId(), false, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                Toasts.showToast("Inbox replies disabled");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toasts.showToast("Error setting inbox replies");
            }
        }));
    }

    private void enableReplies() {
        ContentValues values = new ContentValues();
        values.put("send_replies", 1);
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, values, getPost().getId(), null);
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
        // Mirrors disableReplies with 1 locally and true on the request, so any change to one
        // should be made to the other.
        RequestDispatcher.requestWithoutContext(new SendRepliesRequest(RedditApplication.getAppContext(), 3, getPost().getId(), true, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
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
    public void onNeutralClick() {
        if (getPost().isSendReplies()) {
            disableReplies();
        } else {
            enableReplies();
        }
        // The dialog closes at once and does not wait for the network response.
        dismiss();
    }

    @Override
    public void onConfirm() {
        if (getPost().isSendReplies()) {
            enableReplies();
        } else {
            disableReplies();
        }
        dismiss();
    }
}
