/*
 * A receiver whose onReceive body is empty, so any broadcast delivered to it has no effect.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
