/*
 * Provides the shared base for WorkManager media download workers. The constructor reads title,
 * subreddit, url and mode from the work input that buildRequest packs through buildInputData, and
 * subclasses drive the download from startWork. Progress, error and completion notifications share
 * one notification id per job and are told apart by no tag, the "error" tag and the "final" tag,
 * so onStopped can clear all three. Once showError sets hasError, or WorkManager stops the worker,
 * shouldContinue returns false and later show calls return without posting. Saved media is either
 * written into the media store or copied into a shared cache folder, then wrapped in a
 * DownloadedMedia for sharing.
 */
package com.jalvavik.reddit_sync.jobs.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.cache3.ImageCache;
import app.jobs.JobCallback;
import app.util2.AppLog;
import app.messaging.MessageNotifications;
import storage.FileStorage;
import storage.StorageException;
import storage.StoragePermissionException;
import app.util.NotificationChannels;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.download.CancelledReceiver;
import com.jalvavik.reddit_sync.receiver.download.DeleteReceiver;
import com.jalvavik.reddit_sync.receiver.download.RetryReceiver;
import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import tags.TagEntry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDownloadMediaJob extends ListenableWorker implements TagEntry {

    /**
     * Low 32 bits of the creation time in milliseconds. It serves as both the notification id and
     * the PendingIntent request code, so jobs created in different milliseconds normally get
     * different ids.
     */
    private final int notificationId = (int) System.currentTimeMillis();

    private String url;
    private String title;
    private String subFolder;
    private int mode;

    /**
     * Set only by showError, and never cleared. From then on shouldContinue returns false for the
     * rest of the job.
     */
    private boolean hasError;

    /**
     * Copies the input keys written by buildInputData into the fields; mode defaults to 1 when the
     * key is absent.
     */
    public AbstractDownloadMediaJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        setTitle(getInputData().getString("title"));
        setSubFolder(getInputData().getString("subreddit"));
        setMode(getInputData().getInt("mode", 1));
        setUrl(getInputData().getString("url"));
    }

    public static Data buildInputData(String title, String subreddit, String url, int mode) {
        Data.Builder builder = new Data.Builder();
        builder.putString("title", title);
        builder.putString("subreddit", subreddit);
        builder.putString("url", url);
        builder.putInt("mode", mode);
        return builder.build();
    }

    /**
     * Builds a one-shot request with no delay and no constraints, tagged so it can be looked up by
     * tag. The same four keys are read back in the constructor.
     */
    public static OneTimeWorkRequest buildRequest(Class<? extends ListenableWorker> clazz, String tag, String title, String subreddit, String url, int mode) {
        return new OneTimeWorkRequest.Builder(clazz).setInitialDelay(0L, TimeUnit.SECONDS).setConstraints(Constraints.NONE).addTag(tag).setInputData(AbstractDownloadMediaJob.buildInputData(title, subreddit, url, mode)).build();
    }

    /**
     * Posts an "error"-tagged notification and then reports through jobCallback.onRetry, which in
     * DownloadAlbumJob completes the work with Result.failure. When retry is set, a Retry action
     * broadcasts the job's inputs to RetryReceiver, sending getFolder as the subreddit value.
     */
    void showError(JobCallback jobCallback, String message, boolean retry) {
        if (!shouldContinue()) {
            return;
        }

        // Stop any further actions
        hasError = true;

        logDebug(message);

        // Show the error notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(), NotificationChannels.getGenericErrorChannelId())
                .setColor(MessageNotifications.color)
                .setContentTitle(getTag())
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (retry) {
            // Add a retry button
            Intent retryIntent = new Intent(getContext(), RetryReceiver.class);
            retryIntent.putExtra("id", getNotificationId());
            retryIntent.putExtra("title", getTitle());
            retryIntent.putExtra("subreddit", getFolder());
            retryIntent.putExtra("url", getUrl());
            retryIntent.putExtra("mode", getMode());
            // FLAG_CANCEL_CURRENT discards any earlier pending intent with the same request code,
            // so the broadcast carries this job's extras.
            mBuilder.addAction(R.drawable.baseline_repeat_24, "Retry", PendingIntent.getBroadcast(getContext(), getNotificationId(), retryIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        }

        NotificationManager mNotifyMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification shares this id but has no tag, so posting the tagged error
        // would not replace it; it is cancelled first.
        mNotifyMgr.cancel(getNotificationId());
        mNotifyMgr.notify("error", getNotificationId(), mBuilder.build());

        jobCallback.onRetry();
    }

    /**
     * Uses a fixed scale of 100, so progress is a percentage; -1 gives an indeterminate bar.
     */
    void showProgress(String subtext, int progress) {
        showProgressNotification(subtext, 100, progress);
    }

    /**
     * Posts or updates the untagged progress notification; repeated calls replace it in place
     * because the id stays the same. Swiping it away fires CancelledReceiver with the notification
     * id and the WorkManager job id.
     */
    void showProgressNotification(String subtext, int max, int progress) {
        if (!shouldContinue()) {
            return;
        }

        logInfo(subtext + " - " + progress);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(), NotificationChannels.getGenericChannelId())
                .setColor(MessageNotifications.color)
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setWhen(System.currentTimeMillis());

        mBuilder.setContentTitle(getDisplayName());

        if (StringUtils.isNotEmpty(subtext)) {
            mBuilder.setContentText(subtext);
        }

        Intent cancelIntent = new Intent(getContext(), CancelledReceiver.class);
        cancelIntent.putExtra("id", getNotificationId());
        cancelIntent.putExtra("job_uid", getId());
        // FLAG_UPDATE_CURRENT keeps a single pending intent across progress updates while
        // refreshing its extras.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(getContext(), getNotificationId(), cancelIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setDeleteIntent(cancelPendingIntent);

        // A progress of -1 shows an indeterminate bar
        if (progress == -1) {
            // Indeterminate mode: the bar is drawn full and animated, for example max 100 gives
            // setProgress(100, 100, true).
            mBuilder.setProgress(max, max, true);
        } else {
            mBuilder.setProgress(max, progress, false);
        }

        final Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notifyMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(getNotificationId(), notification);
    }

    /**
     * Replaces progress with a "final"-tagged notification. Tapping it opens the file through
     * ACTION_VIEW, and the Share and Delete actions act on the same uri. With a bitmap,
     * BigPictureStyle uses it as both the large icon and the expanded picture.
     */
    void showMediaNotification(@Nullable final Bitmap bitmap, final String fileName, Uri uri) {
        if (!shouldContinue()) {
            return;
        }

        logInfo("Media saved: " + fileName);

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, FileStorage.getMimeType(fileName));
        // The read grant lets the viewing app open a content uri that it could not otherwise
        // access.
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), NotificationChannels.getGenericChannelId())
                .setColor(MessageNotifications.color)
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getUsername())
                .setContentText(fileName);

        Intent[] viewIntents = {viewIntent};

        builder.setContentIntent(PendingIntent.getActivities(getContext(), getNotificationId(), viewIntents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        // Share button
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType(FileStorage.getMimeType(fileName));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(FileStorage.getMimeType(fileName));

        // Wrapped in a chooser so the user picks the share target each time.
        Intent intent = Intent.createChooser(shareIntent, null);

        builder.addAction(R.drawable.notifcation_share, "Share", PendingIntent.getActivity(getContext(), getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        // Delete button
        Intent deleteIntent = new Intent(getContext(), DeleteReceiver.class);
        deleteIntent.putExtra("uri", uri.toString());
        deleteIntent.putExtra("id", getNotificationId());

        builder.addAction(R.drawable.notification_delete, "Delete", PendingIntent.getBroadcast(getContext(), getNotificationId(), deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        Notification notification;

        if (bitmap != null) {
            final NotificationCompat.BigPictureStyle big = new NotificationCompat.BigPictureStyle(builder.setContentTitle(getUsername())
                    .setContentText(fileName).setSmallIcon(R.drawable.ic_image_white_24dp).setLargeIcon(bitmap))
                    .bigPicture(bitmap);
            notification = big.build();
        } else {
            notification = builder.build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotifyMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the untagged progress notification, which the tagged final notification does not
        // replace.
        mNotifyMgr.cancel(getNotificationId());
        mNotifyMgr.notify("final", getNotificationId(), notification);
    }

    /**
     * Creates a media entry through FileStorage.createMediaUri and streams the local file into it,
     * returning null if no entry was created. StorageException and StoragePermissionException are
     * rethrown as new instances; any other failure is logged and becomes a RuntimeException.
     */
    protected DownloadedMedia saveToMediaStore(File file, String folder, String fileName) throws StorageException, StoragePermissionException {
        try {
            final String mimeType = FileStorage.getMimeType(fileName);

            Uri uri = FileStorage.createMediaUri(folder, fileName);

            if (uri == null) {
                return null;
            }

            // Resets the source file's modification time and logs whether that succeeded.
            AppLog.logDebug("SUCCESS: " + file.setLastModified(System.currentTimeMillis()));

            // Write the file's data to the new media entry
            try (OutputStream outputStream = RedditApplication.getAppContext().getContentResolver().openOutputStream(uri)) {
                FileUtils.copyFile(
                        file,
                        outputStream);
            }

            // From Android Q on, MediaStore.getMediaUri converts the uri to its media-store form;
            // if that throws, the uri from createMediaUri is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    uri = MediaStore.getMediaUri(getContext(), uri);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }

            return new DownloadedMedia(title, uri, mimeType);
        } catch (StorageException e) {
            throw new StorageException();
        } catch (StoragePermissionException e) {
            throw new StoragePermissionException();
        } catch (Exception e) {
            AppLog.logError(e);
            throw new RuntimeException("Error copying file");
        }
    }

    /**
     * Copies the file into the "shared" folder of the external cache, named from the MD5 of the
     * url plus an extension for its mime type. The same url therefore always maps to the same
     * file, and a repeat copy overwrites it. The file is exposed as a content uri through
     * FileProvider.
     */
    protected DownloadedMedia copyToSharedCache(File source, String url) {
        try {
            final String mimeType = FileStorage.getMimeType(url);

            File sharedCacheDir = new File(RedditApplication.getAppContext().getExternalCacheDir(), "shared");

            File target = new File(sharedCacheDir, ImageCache.md5Hash(url) + FileStorage.getExtensionForMimeType(mimeType));

            // Passing false means the copy gets a fresh modification time instead of the source's.
            FileUtils.copyFile(
                    source,
                    target,
                    false);

            Uri uri = FileProvider.getUriForFile(
                    RedditApplication.getAppContext(),
                    "com.example.reddit_sync.provider",
                    target);

            return new DownloadedMedia(title, uri, mimeType);
        } catch (Exception e) {
            AppLog.logError(e);
            throw new RuntimeException("Error copying file");
        }
    }

    /**
     * Tags entries with the concrete subclass name, for example DownloadAlbumJob.
     */
    protected void logDebug(String message) {
        AppLog.logTagged(getJobName(), message);
    }

    protected void logInfo(String message) {
        AppLog.logDebugTagged(getJobName(), message);
    }

    protected Context getContext() {
        return RedditApplication.getAppContext();
    }

    /**
     * Checked before posting notifications and before each album step; it returns false after an
     * error or once WorkManager has stopped the worker.
     */
    protected boolean shouldContinue() {
        if (hasError) {
            AppLog.logDebugTagged("should-continue", "Error encountered");
            return false;
        }

        if (isStopped()) {
            AppLog.logDebugTagged("should-continue", "Is stopped");
            return false;
        }

        return true;
    }

    private String getJobName() {
        return this.getClass().getSimpleName();
    }

    public int getMode() {
        return mode;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Empty hook that subclasses call before starting work.
     */
    void onStart() {}

    /**
     * Hands the result to ShareReceiver.broadcastShare.
     */
    void shareMedia(DownloadedMedia downloadedMedia) {
        ShareReceiver.broadcastShare(downloadedMedia);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubFolder(String subFolder) {
        this.subFolder = subFolder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keeps the uri as a string because android.net.Uri is Parcelable but not Serializable; getUri
     * parses it back.
     */
    public static class DownloadedMedia implements Serializable {
        public String subreddit;
        public String fileName;
        public String uriString;
        public boolean complete;

        public DownloadedMedia(String subreddit, Uri uri, String fileName) {
            this.subreddit = subreddit;
            this.uriString = uri.toString();
            this.fileName = fileName;
        }

        public Uri getUri() {
            return Uri.parse(uriString);
        }
    }

    /**
     * Mode 2 or 3 always uses the fixed "shared" folder. Otherwise the subreddit subfolder is
     * returned only when the subFolders setting is on, and null is returned when it is off.
     */
    public String getFolder() {
        if (mode == 2 || mode == 3) {
            return "shared";
        } else {
            return SettingsSingleton.getCurrentSettings().subFolders ? subFolder : null;
        }
    }

    /**
     * Declared final so subclasses cannot skip this cleanup. It cancels the untagged progress
     * notification and the "final" and "error" notifications under this job's id.
     */
    @Override
    public final void onStopped() {
        NotificationManager mNotifyMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(getNotificationId());
        mNotifyMgr.cancel("final", getNotificationId());
        mNotifyMgr.cancel("error", getNotificationId());
        AppLog.logDebug("STOPPED");
    }

    /**
     * Removes only the untagged progress notification; the tagged ones are left in place.
     */
    void cancelNotification() {
        final NotificationManager mNotifyMgr = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(getNotificationId());
    }
}
