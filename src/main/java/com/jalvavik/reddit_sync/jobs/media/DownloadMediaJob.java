/*
 * Queues and runs a WorkManager job that saves a media link to storage or shares it.
 * enqueueDownload and downloadWithLoginCheck put the title, subreddit, URL and mode into the job's
 * input. When the job runs, dispatchMediaUrl picks a resolver request through UrlClassifier or
 * uses the link as is. Every resolved URL is stored with setUrl and handed to startDownload. Glide
 * then loads it first as a bitmap and then as a file, and saveMediaInBackground writes or shares
 * that file on a new thread. The JobCallback built in runWork completes the work's future.
 */
package com.jalvavik.reddit_sync.jobs.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.download.RetryReceiver;
import com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;

import bottomsheet.BottomSheetLauncher;

import com.bumptech.glide.load.engine.GlideException;

import app.download.DownloadErrors;

import app.link.UrlClassifier;

import app.location.MediaLocationSheet;

import app.net.RequestDispatcher;

import app.network2.DeviantArtRequest;
import app.network2.StreamableRequest;
import app.network2.XkcdRequest;

import androidx.core.util.Pair;

import app.calbevex.CalbevexRequestState;

import storage.FileStorage;
import storage.StoragePermissionException;
import storage.StorageException;

import com.bumptech.glide.request.target.Target;

import app.ui.common.Toasts;

import app.util2.AppLog;

import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;

import java.io.File;

/***
 * Job that saves media to the phone's storage
 */
public class DownloadMediaJob extends AbstractDownloadMediaJob {

    public DownloadMediaJob(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    // Mode 1 saves, modes 2 and 3 share
    public static void enqueueDownload(
            final String title,
            final String subreddit,
            final String url,
            final int mode
    ) {
        // Mode 1 gets a toast and modes 2 and 3 pass silently. Any other value throws before
        // anything is queued, so callers must pass 1, 2 or 3.
        if (mode == 1) {
            Toasts.showToast("Downloading media");
        } else if (mode == 2 || mode == 3) {
            // Intentionally blank
        } else {
            throw new RuntimeException("Unsupported mode");
        }

        // The job's input carries the title, subreddit, URL and mode. runWork reads the URL back
        // under the key "url".
        DownloadJobHelper.enqueue(buildRequest(DownloadMediaJob.class, "download_media", title, subreddit, url, mode));
    }

    public static void downloadWithLoginCheck(final FragmentManager fm, final String title, final String subreddit, final String url, final int mode) {
        // A save (mode 1) by a logged-out user opens the location sheet instead of queuing a job.
        // The sheet gets the title, subreddit and URL but not the mode. Share modes skip this check.
        if (mode == 1 && !FileStorage.hasFolderAccess()) {
            // The sheet opens when FileStorage.hasFolderAccess() returns false. On this path
            // nothing is queued and no toast is shown.
            BottomSheetLauncher.show(MediaLocationSheet.class, fm, MediaLocationSheet.createArguments(title, subreddit, url));
        } else {
            // This path goes through enqueueDownload, which still throws for modes outside 1 to 3,
            // including share requests.
            DownloadMediaJob.enqueueDownload(title, subreddit, url, mode);
        }
    }

    /**
     * Every resolver failure ignores the VolleyError and shows the same message.
     */
    private void onXkcdError(final JobCallback callback, VolleyError error) {
        showError(callback, "Media not available", true);
    }

    private void onDeviantArtError(final JobCallback callback, VolleyError error) {
        showError(callback, "Media not available", true);
    }

    private void onCalbeVexError(final JobCallback callback, VolleyError error) {
        showError(callback, "Media not available", true);
    }

    private void onGfycatError(final JobCallback callback, VolleyError error) {
        showError(callback, "Media not available", true);
    }

    private void onStreamableError(final JobCallback callback, VolleyError error) {
        showError(callback, "Media not available", true);
    }

    /**
     * Used for DeviantArt results. It stores the resolved address so that getUrl returns it for
     * every later step, then starts the Glide chain.
     */
    private void handleResolvedUrl(final JobCallback callback, final String url) {
        setUrl(url);
        startDownload(callback);
    }

    private void handleCalbeVexUrl(final JobCallback callback, final String url) {
        setUrl(url);
        startDownload(callback);
    }

    /**
     * The raw Gfycat response is logged and then used unchanged as the download URL.
     */
    private void handleGfycatUrl(final JobCallback callback, final String response) {
        AppLog.logDebug("RESPONSEA: " + response);
        setUrl(response);
        startDownload(callback);
    }

    private void handleStreamableUrl(final JobCallback callback, final String url) {
        setUrl(url);
        startDownload(callback);
    }

    /**
     * Only the pair's second value is used, as the download URL.
     */
    private void handleXkcdLink(final JobCallback callback, final Pair<String, String> pair) {
        setUrl(pair.second);
        startDownload(callback);
    }

    /**
     * These three overrides return fixed text for this job. DownloadRedditVideoJob returns
     * matching strings that name a reddit video instead.
     */
    @Override
    public String getUsername() {
        return "Media saved";
    }

    @Override
    public String getDisplayName() {
        return "Saving media";
    }

    @Override
    public String getTag() {
        return "Error saving media";
    }

    // Called once the bitmap has loaded
    void downloadAsFile(final JobCallback callback, final Bitmap bitmap) {
        // Load the file
        Glide.with(RedditApplication.getAppContext())
                .downloadOnly()
                .load(getUrl())
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .listener(new com.bumptech.glide.request.RequestListener<File>() {
                    // Returning false leaves Glide's normal failure handling in place. The failure
                    // is reported to the callback through showError.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showError(callback, DownloadErrors.getErrorMessage(37), true);
                        return false;
                    }

                    // The bitmap from downloadAsBitmap travels with the cached File of the same
                    // URL. The file is what gets stored or shared, and the bitmap only feeds the
                    // mode 1 notification.
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Save or share
                        if (1 == getMode() || 2 == getMode() || 3 == getMode()) {
                            // Only modes 1 to 3 reach saving. For any other mode the chain stops
                            // here and neither callback method is called.
                            saveMediaInBackground(callback, bitmap, resource);
                        }
                        return false;
                    }
                })
                .submit();
    }

    // Called when we have the final URL for the file
    void downloadAsBitmap(final JobCallback callback) {
        // Load the bitmap
        Glide.with(RedditApplication.getAppContext())
                .asBitmap()
                .load(getUrl())
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failure to load the bitmap ends the chain before any file download
                        // starts.
                        showError(callback, DownloadErrors.getErrorMessage(37), true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Save or share
                        if (1 == getMode() || 2 == getMode() || 3 == getMode()) {
                            // The same URL is fetched a second time, now as a raw file, so every
                            // download needs both Glide loads to succeed.
                            downloadAsFile(callback, resource);
                        }
                        return false;
                    }
                })
                .submit();
    }

    // Called every time we have direct or derived media
    void dispatchMediaUrl(final JobCallback callback, final String mediaUrl) {
        // The classifiers are tested in order and the first match wins, so a URL matching several
        // patterns goes to the earliest branch. Every resolver success ends in setUrl plus
        // startDownload, and every resolver failure ends in showError.
        AppLog.logDebug("MEDIA: " + mediaUrl);

        // Dispatch to the correct handler
        if (UrlClassifier.isDeviantArtUrl(mediaUrl)) {
            RedditApplication.secondaryRequestQueue.add(new DeviantArtRequest(
                    mediaUrl,
                    result -> handleResolvedUrl(callback, result),
                    error -> onDeviantArtError(callback, error)));
        } else if (UrlClassifier.isCalbeVexUrl(mediaUrl)) {
            // CalbeVex goes through RequestDispatcher, not the secondary Volley queue the other
            // resolvers use.
            RequestDispatcher.addTask(new CalbevexRequestState(
                    mediaUrl,
                    true,
                    result -> handleCalbeVexUrl(callback, result),
                    error -> onCalbeVexError(callback, error)));
        } else if (UrlClassifier.isGfycatUrl(mediaUrl)) {
            RedditApplication.secondaryRequestQueue.add(new GrabGfycatRequest(
                    mediaUrl,
                    true,
                    response -> handleGfycatUrl(callback, response),
                    error -> onGfycatError(callback, error)));
        } else if (UrlClassifier.isStreamableUrl(mediaUrl)) {
            RedditApplication.secondaryRequestQueue.add(new StreamableRequest(
                    mediaUrl,
                    result -> handleStreamableUrl(callback, result),
                    error -> onStreamableError(callback, error)));
        } else if (UrlClassifier.isMatchingMediaPattern(mediaUrl)) {
            // The generic media-pattern check is tried last. Its success handler receives a pair
            // rather than a string.
            RedditApplication.secondaryRequestQueue.add(new XkcdRequest(
                    mediaUrl,
                    pair -> handleXkcdLink(callback, pair),
                    error -> onXkcdError(callback, error)));
        } else {
            // When no resolver matches, the link itself becomes the download URL.
            setUrl(mediaUrl);
            startDownload(callback);
        }
    }

    /**
     * Runs only after both Glide loads have succeeded. Mode 1 saves to the media store, and modes
     * 2 and 3 copy to the shared cache and then share.
     */
    void saveMediaInBackground(final JobCallback callback, final Bitmap bitmap, final File file) {
        // Remove stale download notification
        cancelNotification();

        // Save to storage in a separate thread
        new Thread() {
            @Override
            public void run() {
                // The storage work runs on a fresh thread so the Glide callback returns at once.
                // Each branch reports its outcome through onFinished, onRetry or showError.
                if (getMode() == 1) {
                    // Save to media store
                    try {
                        // The value from getFolder is the save folder here, and the same value is
                        // sent as the subreddit extra if a retry is needed.
                        DownloadedMedia downloadedMedia = saveToMediaStore(file, getFolder(), getUrl());

                        // Notify that the media is downloaded
                        showMediaNotification(bitmap, getUrl(), downloadedMedia.getUri());
                        callback.onFinished();
                    } catch (StorageException e) {
                        // A retryable failure is handed to RetryReceiver with enough extras to
                        // rebuild the job. This job then ends through onRetry; showError is not
                        // called on this path.
                        Intent intent = new Intent(getContext(), RetryReceiver.class);
                        intent.putExtra("id", getNotificationId());
                        intent.putExtra("title", getTitle());
                        intent.putExtra("subreddit", getFolder());
                        intent.putExtra("url", getUrl());
                        intent.putExtra("mode", getMode());
                        getContext().sendBroadcast(intent);
                        callback.onRetry();
                    } catch (StoragePermissionException e) {
                        // This is the only failure in the file that passes false as the last
                        // argument of showError.
                        showError(callback, "Cannot write to selected directory (permission error)", false);
                    } catch (Exception e) {
                        // This catch must stay last, because Java requires the more specific
                        // exception catches to come first.
                        showError(callback, "Unknown error while copying file", true);
                    }
                } else if (getMode() == 2 || getMode() == 3) {
                    // Save to shared cache
                    try {
                        DownloadedMedia cachedFile = copyToSharedCache(file, getUrl());
                        // Mode 3 marks the cached copy complete before sharing, while mode 2
                        // leaves the flag false.
                        cachedFile.complete = (getMode() == 3);

                        // Share the media file
                        shareMedia(cachedFile);
                        callback.onFinished();
                    } catch (Exception e) {
                        showError(callback, "Error copying file", true);
                    }
                }
            }
        }.start();
    }

    // Process this request
    void startDownload(final JobCallback callback) {
        // When shouldContinue returns false, the download is abandoned and the callback is not
        // touched.
        if (!shouldContinue()) {
            return;
        }

        logInfo("Attempting to download media: " + getUrl());
        // Every route to a file passes through here, including the unmatched-URL case in
        // dispatchMediaUrl and each resolver success.
        downloadAsBitmap(callback);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        logInfo("DownloadMediaJob started: " + getNotificationId());
        // CallbackToFutureAdapter calls runWork at once with a completer. The work's result is
        // whatever the JobCallback sets later, from a Glide listener or the save thread.
        return CallbackToFutureAdapter.getFuture(this::runWork);
    }

    private Object runWork(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        final JobCallback callback = new JobCallback() {
            @Override
            public void onRetry() {
                // A hand-off to RetryReceiver ends this run as a failure; WorkManager is not asked
                // to retry it.
                completer.set(Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(Result.success());
            }
        };

        if (getMode() == 1) {
            // Only saves show an indeterminate progress notification (progress -1) before the URL
            // is dispatched.
            showProgress(null, -1);
        }
        dispatchMediaUrl(callback, getInputData().getString("url"));

        // The returned object serves only as the future's debug label.
        return callback;
    }
}
