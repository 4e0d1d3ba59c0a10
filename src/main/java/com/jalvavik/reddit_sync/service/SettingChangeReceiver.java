/*
 * Handles the Enable or Disable action of a setting-change notification. It dismisses that
 * notification by the id extra, then stores the boolean under the key extra and shows a matching
 * toast.
 */
package com.jalvavik.reddit_sync.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

public class SettingChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without an id extra the value is -1. The cancel comes before the key check, so the
        // notification is dismissed even when nothing is saved.
        int id = intent.getIntExtra("id", -1);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Dismiss the notification
        mNotifyMgr.cancel(id);

        // Change the settings
        String key = intent.getStringExtra("key");
        // A missing value extra reads as false, which disables the setting.
        boolean enable = intent.getBooleanExtra("value", false);
        // A null or empty key skips both the save and the toast.
        if (StringUtils.isNotEmpty(key)) {
            SettingsSingleton.getInstance().saveBoolean(key, enable);
            if (enable) {
                Toasts.showToast("Enabled");
            } else {
                Toasts.showToast("Disabled");
            }
        }
    }
}
