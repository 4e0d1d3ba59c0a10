/*
 * Schedules WatchSubredditJob's watch job whenever a broadcast arrives; the intent itself is not
 * read.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;

public class WatchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        WatchSubredditJob.scheduleWatchJob(context);
    }
}
