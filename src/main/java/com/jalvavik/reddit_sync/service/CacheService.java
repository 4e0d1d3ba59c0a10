/*
 * Runs one cache refresh per start. restartService stops any running instance and starts a new
 * one, whose onCreate calls ClipboardHelper.refreshCache and then stops the service again.
 */
package com.jalvavik.reddit_sync.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalvavik.reddit_sync.ClipboardHelper;

import app.util2.AppLog;

public class CacheService extends Service {

    public static void restartService(Context c) {
        AppLog.logDebug("Starting cache service");
        c.stopService(new Intent(c, CacheService.class));
        c.startService(new Intent(c, CacheService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ClipboardHelper.refreshCache(this, true);
        stopService(new Intent(this, CacheService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service offers no binding interface and works only when
        // started.
        return null;
    }

}
