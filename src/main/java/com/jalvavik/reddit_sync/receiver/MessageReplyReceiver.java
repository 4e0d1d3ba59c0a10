/*
 * Sends an inline reply typed into a message notification. For the "reply" action it reads the
 * RemoteInput text under "reply_key", builds a Post from the serialized Message, dispatches a
 * SubmitCommentRequest and cancels the notification; other actions do nothing.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import app.model2.Message;
import app.net.RequestDispatcher;
import app.post.Post;
import app.request.SubmitCommentRequest;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

public class MessageReplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtils.equals(intent.getAction(), "reply")) {
            // Extract data from intent
            int notificationID = intent.getIntExtra("notification_id", -1);
            Message message = (Message) intent.getSerializableExtra("message");
            Bundle bundle = RemoteInput.getResultsFromIntent(intent);

            CharSequence reply = null;
            // The bundle is null when the intent holds no RemoteInput results; the notification is
            // still cancelled below.
            if (bundle != null) {
                reply = bundle.getCharSequence("reply_key");

                // Nothing is sent when the message is missing or the text is empty.
                if (message != null && !TextUtils.isEmpty(reply)) {

                    // Reply depending on the message type
                    if (message.kind == 1) {
                        // Kind 1 builds the Post with 1 and sends request type 1; the kind 4
                        // branch uses 4 and type 2; any other kind sends nothing, yet the
                        // notification is still cancelled.
                        RequestDispatcher.requestWithContext(context, new SubmitCommentRequest(context, null, null, Post.fromSubmission(message, 1), reply.toString(), 1, false, null));
                    } else if (message.kind == 4) {
                        AppLog.logDebug("WAS A MESSAGE REPLY");
                        RequestDispatcher.requestWithContext(context, new SubmitCommentRequest(context, null, null, Post.fromSubmission(message, 4), reply.toString(), 2, false, null));
                    }
                }
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationID);
        }
    }
}
