/*
 * Re-queues a failed download from its error notification, then clears that notification, posted
 * under the "error" tag. The URL chooses the job: album, video or plain media.
 */
package com.jalvavik.reddit_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvavik.reddit_sync.jobs.media.DownloadAlbumJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;

import app.link.UrlClassifier;

public class RetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        String title = intent.getStringExtra("title");
        String subreddit = intent.getStringExtra("subreddit");
        String url = intent.getStringExtra("url");
        // A missing "mode" gives 1, passed unchanged to whichever job is queued.
        int mode = intent.getIntExtra("mode", 1);

        // A comma anywhere in the URL picks the album job before the video check runs, so "a,b"
        // goes to DownloadAlbumJob even if it would also pass isRedditVideoUrl.
        if (url.contains(",")) {
            // It's an album link
            DownloadAlbumJob.enqueueDownload(title, subreddit, url, mode);
        } else if (UrlClassifier.isRedditVideoUrl(url)) {
            DownloadRedditVideoJob.enqueueDownload(title, subreddit, url, mode);
        } else {
            DownloadMediaJob.enqueueDownload(title, subreddit, url, mode);
        }

            // Cancelling the notification from the error
        int notificationID = intent.getIntExtra("id", -1);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel("error", notificationID);
    }
}
