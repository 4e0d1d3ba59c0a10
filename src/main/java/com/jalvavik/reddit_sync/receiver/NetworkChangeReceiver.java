/*
 * Only logs the connection state on each broadcast: online, Wi-Fi connected, Wi-Fi connecting and
 * cell data, each queried from ConnectionUtils when the broadcast arrives. Nothing is changed or
 * scheduled.
 */
package com.jalvavik.reddit_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.ConnectionUtils;
import app.util2.AppLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("Network changed!");
        AppLog.logDebug("Network online: " + ConnectionUtils.isOnline());
        AppLog.logDebug("Network wifi connected: " + ConnectionUtils.isWifiConnected());
        AppLog.logDebug("Network wifi connecting: " + ConnectionUtils.isWifiConnecting());
        AppLog.logDebug("Network cell data available: " + ConnectionUtils.isCellDataAvailable());
    }
}
