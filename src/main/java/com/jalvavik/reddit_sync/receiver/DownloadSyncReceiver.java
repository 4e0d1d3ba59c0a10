/*
 * On any broadcast it logs a debug marker, then opens the store details page for a fixed package
 * ID through an ACTION_VIEW intent with a market: URI.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.AppLog;

public class DownloadSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("STARTED HERE");

        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context, which
        // is not an Activity.
        downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        downloadIntent.setData(Uri.parse("market://details?id=com.sampledev.reddit_sync"));
        context.startActivity(downloadIntent);
    }
}
