/*
 * On a system theme broadcast it reloads MonetColors' palette, then sends MonetThemeReceiver's
 * action, so listeners of that action run after the reload.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.common.MonetColors;
import app.util2.AppLog;

public class SystemMonetThemeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("SYSTEM THEME CHANGED");

        // Reload the palette before broadcasting the change
        MonetColors.reloadPalette();

        MonetThemeReceiver.broadcast();
    }
}
