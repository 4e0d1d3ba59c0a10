/*
 * Takes a broadcast carrying the sync settings saved by EditActivity and starts SyncService with
 * them through a wakeful start, which holds a wake lock while the service begins.
 */
package com.jalvavik.reddit_sync.tasker;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.util.CrashlyticsLogger;

import com.jalvavik.reddit_sync.service.SyncService;

public class FireReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String subreddit = intent.getStringExtra("com.example.reddit_sync.subreddit");
        boolean comments = intent.getBooleanExtra("com.example.reddit_sync.comments", false);
        // Missing extras fall back to a null subreddit, no comments and 5 pages, the same page
        // default that EditActivity uses.
        int pages = intent.getIntExtra("com.example.reddit_sync.pages", 5);
        Intent serviceIntent = new Intent(context, SyncService.class);
        // The service reads extras under different keys, so each value is copied into a new intent
        // instead of the incoming one being forwarded.
        serviceIntent.putExtra("com.jalvavik.reddit_sync.subreddit", subreddit);
        serviceIntent.putExtra("com.jalvavik.reddit_sync.comments", comments);
        serviceIntent.putExtra("com.jalvavik.reddit_sync.pages", pages);

        // A failure to start the service is logged instead of crashing the receiver.
        try {
            WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
        }
    }
}
