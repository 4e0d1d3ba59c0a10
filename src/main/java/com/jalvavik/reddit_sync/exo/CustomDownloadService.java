/*
 * Runs ExoPlayer's background download service by supplying the download manager, job scheduler
 * and foreground notification that the DownloadService base class asks for. Downloaded media is
 * written into the shared MediaCacheManager cache through the app's OkHttp client. Pending
 * download actions are kept in a "downloads" folder under the external cache directory and read
 * back with the DASH action deserializer.
 */
package com.jalvavik.reddit_sync.exo;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import helpers.Icons;
import helpers.NotificationChannels;

import http.HttpClientProvider;

import managers.MediaCacheManager;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.jalvavik.reddit_sync.RedditApplication;

import java.io.File;

public class CustomDownloadService extends DownloadService {
    public CustomDownloadService() {
        // The base class receives 100 as the foreground notification id; the notification it posts
        // under that id is built by getForegroundNotification.
        super(100);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // Each call builds a new helper and OkHttp data source factory, but they write into the
        // same cache instance that MediaCacheManager returns.
        DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(MediaCacheManager.getInstance().getCache(), new OkHttpDataSourceFactory(HttpClientProvider.getClient(), "Sync for reddit"));
        File mFolder = new File(RedditApplication.getInstance().getExternalCacheDir(), "downloads");
        // The DASH deserializer is the only one registered, so action records in the folder are
        // read back only through it.
        return new DownloadManager(downloaderConstructorHelper, mFolder, DashDownloadAction.DESERIALIZER);
    }

    @Override
    protected Scheduler getScheduler() {
        // Rescheduling is handed to the platform job scheduler with job id 0.
        return new PlatformScheduler(getApplicationContext(), 0);
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] tasks) {
        // The task states passed in are never read, so the notification looks the same for any
        // number of downloads in any state.
        NotificationChannels.createChannels();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        // Add title, icon and time to notification
        notificationBuilder.a(Icons.getNotificationIcon());
        notificationBuilder.a(System.currentTimeMillis());
        notificationBuilder.b((CharSequence) "Downloading");
        notificationBuilder.b(NotificationChannels.getChannelId());

        Notification notification = notificationBuilder.c();

        // Mark as a foreground service notification
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        return notification;
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        // Adds nothing to the base class behaviour.
        super.onTaskStateChanged(taskState);
    }
}
