/*
 * Asks MessageJobScheduler to schedule all message jobs on each broadcast; the intent's action and
 * extras are not read.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messaging.MessageJobScheduler;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageJobScheduler.scheduleAll(context);
    }
}
