/*
 * Sends a broadcast with the fixed action from getAction through the application context;
 * onReceive is empty, so delivery does nothing in this class itself.
 */
package com.jalvavik.reddit_sync.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.RedditApplication;

public class MonetThemeReceiver extends BroadcastReceiver {

    public static void broadcast() {
        Intent intent = new Intent(MonetThemeReceiver.getAction());
        RedditApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public static String getAction() {
        return "com.sampledev.reddit_sync.monet_theme";
    }

    /**
     * Null is skipped, so callers may pass a receiver never created; a non-null one must have been
     * registered with this activity, or unregisterReceiver throws.
     */
    public static void unregister(Activity activity, MonetThemeReceiver receiver) {
        if(receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
