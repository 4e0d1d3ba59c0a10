/*
 * Downloads an album of images, given as a comma-separated url list, into a new folder named after
 * the MD5 of that list. startAlbumDownload either enqueues the worker or first asks the user for a
 * storage folder. startWork returns a future that the JobCallback completes later. downloadAlbum
 * runs on a plain thread and creates the folder, then downloadNextImage fetches the urls one at a
 * time through Glide. Each listener callback calls back in for the next url until the list is
 * empty, at which point a folder notification is shown and the work succeeds.
 */
package com.jalvavik.reddit_sync.jobs.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import app.cache3.ImageCache;
import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;
import app.link.LinkHandler;
import app.location.MediaLocationSheet;
import app.messaging.MessageNotifications;
import storage.FileStorage;
import storage.StoragePermissionException;
import app.util.NotificationChannels;
import app.util2.AppLog;

import bottomsheet.BottomSheetLauncher;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class DownloadAlbumJob extends AbstractDownloadMediaJob {

    /**
     * Read from the input in startWork; it is used only for the text of the first progress
     * notification.
     */
    private String albumUrl;

    public static void enqueueDownload(String title, String subreddit, String url, int mode) {
        final OneTimeWorkRequest request = buildRequest(DownloadAlbumJob.class, "download_album", title, subreddit, url, mode);
        DownloadJobHelper.enqueue(request);
    }

    /**
     * Mode 2 is rejected with a RuntimeException. Without folder access, MediaLocationSheet is
     * shown instead of enqueuing, and it is given title, subreddit and url but not mode.
     */
    public static void startAlbumDownload(FragmentManager fragmentManager, String title, String subreddit, String url, int mode) {
        if (mode == 2) {
            throw new RuntimeException("Unsupported mode: " + mode);
        } else {
            if (!FileStorage.hasFolderAccess()) {
                BottomSheetLauncher.show(MediaLocationSheet.class, fragmentManager, MediaLocationSheet.createArguments(title, subreddit, url));
            } else {
                enqueueDownload(title, subreddit, url, mode);
            }
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        logInfo("DownloadAlbumJob started!");
        albumUrl = getInputData().getString("url");
        return CallbackToFutureAdapter.getFuture(this::runDownload);
    }

    /**
     * The returned jobCallback serves as the completer's debug tag. The download runs on its own
     * thread, so this method returns straight away.
     */
    private Object runDownload(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        final JobCallback jobCallback = new JobCallback() {
            @Override
            public void onRetry() {
                completer.set(Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(Result.success());
            }
        };

        onStart();

        // Starts with an indeterminate bar whose text LinkHandler.getRedditVideoId derives from
        // albumUrl.
        showProgress(LinkHandler.getRedditVideoId(albumUrl), -1);

        // Get the album
        new Thread() {
            @Override
            public void run() {
                downloadAlbum(jobCallback);
            }
        }.start();

        return jobCallback;
    }

    public DownloadAlbumJob(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public String getUsername() {
        return "Album saved";
    }

    @Override
    public String getDisplayName() {
        return "Saving album";
    }

    /**
     * Used as the title of error notifications.
     */
    @Override
    public String getTag() {
        return "Error saving album";
    }

    /**
     * The folder name is the MD5 of the whole url list, so the same album always gets the same
     * name. A permission failure shows an error without a Retry button; any other failure shows
     * one with Retry.
     */
    void downloadAlbum(final JobCallback jobCallback) {
        final String albumId = ImageCache.md5Hash(getUrl());

        AppLog.logDebug("Cache filename: " + albumId);

        try {
            final DocumentFile localFolder = FileStorage.getDocumentTree(getFolder());

            final DocumentFile albumDir = localFolder.createDirectory(albumId);

            // When the saveNomedia setting is on, a .nomedia file is created in the album folder.
            if (SettingsSingleton.getCurrentSettings().saveNomedia) {
                albumDir.createFile("sync/reddit", ".nomedia");
            }

            final ArrayList<String> urls = new ArrayList<>();

            // StringUtils.split treats adjacent commas as one separator, so "a,,b" yields two
            // urls.
            Collections.addAll(
                    urls,
                    StringUtils.split(getUrl(), ","));

            // urls.size() is fixed here as the total, while the list itself shrinks as images are
            // taken.
            downloadNextImage(jobCallback, albumDir, urls.size(), urls);
        } catch (StoragePermissionException e) {
            AppLog.logError(e);
            showError(jobCallback, "Cannot write to selected directory (permission error)", false);
        } catch (Exception e) {
            AppLog.logError(e);
            showError(jobCallback, "Error creating directory", true);
        }
    }

    /**
     * Recursive step: each call removes the head url, and the Glide listener calls back in for the
     * next one whether the load failed, no file could be created, or the copy ran. The final
     * message uses the original total rather than a count of successful saves.
     */
    void downloadNextImage(final JobCallback jobCallback, final DocumentFile albumDir, final int total, final ArrayList<String> urls) {
        if (urls.isEmpty()) {
            // An empty list means every url has been tried; for example, a total of 5 gives "5
            // images saved".
            showFolderNotification(total + " images saved", albumDir.getUri());
            jobCallback.onFinished();
            return;
        }

        // Check we should continue
        if (!shouldContinue()) {
            return;
        }

        // Progress counts urls already taken from the list: a total of 5 with 3 left shows 2 of 5.
        showProgressNotification("Downloading album", total, total - urls.size());

        final String url = urls.remove(0);

        AppLog.logDebug("Downloading: " + url);

        Glide.with(RedditApplication.getAppContext())
                .downloadOnly()
                .load(url)
                .priority(Priority.IMMEDIATE)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        downloadNextImage(jobCallback, albumDir, total, urls);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // The index is the 1-based position of this url, because the url was
                        // already removed: a total of 5 with 4 left gives 1.
                        DocumentFile imageFile = FileStorage.createDocumentFile(albumDir, url, total - urls.size());

                        if (imageFile == null) {
                            downloadNextImage(jobCallback, albumDir, total, urls);
                            return false;
                        }

                        // Write the downloaded image into the new file
                        try (OutputStream outputStream = RedditApplication.getAppContext().getContentResolver().openOutputStream(imageFile.getUri())) {
                            FileUtils.copyFile(
                                    resource,
                                    outputStream);
                        } catch (Exception e) {
                            // A failed copy is only logged, and the loop still moves on to the
                            // next url.
                            AppLog.logError(e);
                        }

                        downloadNextImage(jobCallback, albumDir, total, urls);

                        // Returning false lets Glide go on to notify its target as usual.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Replaces the progress notification with a "final"-tagged one that opens the album folder
     * through a chooser.
     */
    void showFolderNotification(String content, Uri uri) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(uri);
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), NotificationChannels.getGenericChannelId())
                .setColor(MessageNotifications.color)
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getUsername())
                .setContentText(content)
                .setAutoCancel(true);

        Intent[] viewIntents = {Intent.createChooser(viewIntent, "Open folder")};

        builder.setContentIntent(PendingIntent.getActivities(getContext(), getNotificationId(), viewIntents, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationManager mNotifyMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(getNotificationId());
        mNotifyMgr.notify("final", getNotificationId(), builder.build());
    }
}
