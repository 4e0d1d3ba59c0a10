/*
 * Resubmits a comment from a notification action. It cancels the notification named by
 * "request_id", unpacks the cursor ID, parent and comment posts, text, type, retry flag and
 * refresh token from the extras, and hands a SubmitCommentRequest to
 * RequestDispatcher.requestTempToken with that token.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.RequestDispatcher;
import app.post.Post;
import app.request.SubmitCommentRequest;

public class SubmitCommentBroadcastReceiver extends BroadcastReceiver {
    /**
     * Constructor
     */
    public SubmitCommentBroadcastReceiver() {
    }

    /**
     * Called when intent is received
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Sanity check
        if (context == null) return;

        // Clear the error notification
        int notificationID = intent.getExtras().getInt("request_id");
        // getInt returns 0 for a missing key, so 0 means there is no notification to clear.
        if (notificationID != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationID);
        }

        // These stay null unless their keys are present below, and reach the request as they are.
        String cursorID = null;
        Post parent = null, post = null;
        String inputText;
        String refreshToken;
        int type = -1;

        boolean retry = false;

        // Get info passed in from intent
        if (intent.getExtras().containsKey("cursorId"))
            cursorID = intent.getExtras().getString("cursorId");
        if (intent.getExtras().containsKey("parentPost"))
            parent = (Post) intent.getExtras().getSerializable("parentPost");
        if (intent.getExtras().containsKey("commentPost"))
            post = (Post) intent.getExtras().getSerializable("commentPost");
        inputText = intent.getExtras().getString("inputText");
        refreshToken = intent.getExtras().getString("refresh_token");
        // A missing "type" gives -1 and a missing "retry" gives false.
        type = intent.getExtras().getInt("type", -1);
        retry = intent.getExtras().getBoolean("retry");

        // Submit with a temp token
        RequestDispatcher.requestTempToken(context, new SubmitCommentRequest(context.getApplicationContext(), cursorID, parent, post, inputText, type, retry, refreshToken), refreshToken);
    }
}
