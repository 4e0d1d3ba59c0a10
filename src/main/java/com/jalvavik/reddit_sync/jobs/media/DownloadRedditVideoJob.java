/*
 * Queues and runs a WorkManager job that downloads a reddit video, joins its separate video and
 * audio streams into one MP4, and then saves or shares it. runWork calls fetchPlaylist, and the
 * resulting RedditVideo passes through downloadVideo, downloadAudio and mergeStreams in that
 * order. Most steps start the next one from a request or Glide callback, and showProgress updates
 * the notification at each stage. mergeStreams works on a new thread with mp4parser and writes the
 * merged file into the image cache directory. As in DownloadMediaJob, the work then ends through
 * onFinished, onRetry or showError.
 */
package com.jalvavik.reddit_sync.jobs.media;

import android.content.Context;
import android.content.Intent;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.receiver.download.RetryReceiver;

import bottomsheet.BottomSheetLauncher;

import app.cache3.ImageCache;

import com.bumptech.glide.load.engine.GlideException;

import app.download.DownloadErrors;

import app.link.LinkHandler;

import app.location.MediaLocationSheet;

import app.model2.RedditVideo;

import app.net.RequestDispatcher;

import network.RedditVideoPlaylistRequest;

import storage.FileStorage;
import storage.StoragePermissionException;
import storage.StorageException;

import com.bumptech.glide.request.target.Target;

import app.ui.common.Toasts;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

/***
 * Job that saves reddit videos to the phones storage
 */
public class DownloadRedditVideoJob extends AbstractDownloadMediaJob {

    public DownloadRedditVideoJob(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    public static void enqueueDownload(final String title, final String subreddit, final String url, final int mode) {
        // The toast shows for every mode, and the mode is queued without any check.
        Toasts.showToast("Downloading reddit video");
        DownloadJobHelper.enqueue(buildRequest(DownloadRedditVideoJob.class, "download_video", title, subreddit, url, mode));
    }

    public static void downloadWithLoginCheck(final FragmentManager fm, final String title, final String subreddit, final String url, final int mode) {
        // A save (mode 1) by a logged-out user opens the location sheet instead of queuing a job.
        // The sheet gets the title, subreddit and URL but not the mode.
        if (mode == 1 && !FileStorage.hasFolderAccess()) {
            // The sheet opens when FileStorage.hasFolderAccess() returns false, and no job is
            // queued on this path.
            BottomSheetLauncher.show(MediaLocationSheet.class, fm, MediaLocationSheet.createArguments(title, subreddit, url));
        } else {
            DownloadRedditVideoJob.enqueueDownload(title, subreddit, url, mode);
        }
    }

    /**
     * Every playlist failure gets the same message, and the VolleyError is not inspected.
     */
    private void onPlaylistError(final JobCallback callback, VolleyError error) {
        showError(callback, "Error grabbing the video playlist", true);
    }

    /**
     * These three overrides return fixed texts that match the DownloadMediaJob overrides, with the
     * media named as a reddit video.
     */
    @Override
    public String getUsername() {
        return "Reddit video saved";
    }

    @Override
    public String getDisplayName() {
        return "Saving reddit video";
    }

    @Override
    public String getTag() {
        return "Error saving reddit video";
    }

    /**
     * Runs after the video file arrives and passes videoFile along, so mergeStreams receives both
     * inputs.
     */
    void downloadAudio(final JobCallback callback, final RedditVideo video, final File videoFile) {
        if (!shouldContinue()) {
            return;
        }

        AppLog.logDebug("Downloading audio: " + video.audioUrl);

        // An empty or null audioUrl skips the download and passes a null audio file. mergeStreams
        // tests the same field, so that null file is never opened.
        if (CharSequenceUtils.isNullOrEmpty(video.audioUrl)) {
            AppLog.logDebug("Skipping audio download");
            mergeStreams(callback, video, videoFile, null);
        } else {
            showProgress("Downloading audio", -1);

            // Download the audio file
            AppLog.logDebug("Downloading audio");
            Glide.with(RedditApplication.getAppContext())
                    .downloadOnly()
                    .load(video.audioUrl)
                    .priority(com.bumptech.glide.Priority.IMMEDIATE)
                    .listener(new com.bumptech.glide.request.RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // A failed audio fetch fails the whole job, and the downloaded video
                            // is not saved on its own.
                            showError(callback, DownloadErrors.getErrorMessage(37), true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File audioFile, Object model, Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            mergeStreams(callback, video, videoFile, audioFile);
                            return false;
                        }
                    })
                    .submit();
        }
    }

    /**
     * Expects a RedditVideo whose URL is set. fetchPlaylist calls it only after hasUrl has
     * returned true.
     */
    void downloadVideo(final JobCallback callback, final RedditVideo video) {
        if (!shouldContinue()) {
            return;
        }

        showProgress("Downloading video", -1);

        // Download the file
        AppLog.logDebug("Downloading video: " + video.url);
        Glide.with(RedditApplication.getAppContext())
                .downloadOnly()
                .load(video.url)
                .priority(com.bumptech.glide.Priority.IMMEDIATE)
                .listener(new com.bumptech.glide.request.RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showError(callback, DownloadErrors.getErrorMessage(37), true);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File videoFile, Object model, Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Download the audio
                        downloadAudio(callback, video, videoFile);
                        return false;
                    }
                })
                .submit();
    }

    /**
     * This is the first network step. It requests the playlist for getUrl() through
     * RequestDispatcher and receives the parsed RedditVideo.
     */
    void fetchPlaylist(final JobCallback callback) {
        showProgress("Downloading playlist", -1);

        RequestDispatcher.enqueue(new RedditVideoPlaylistRequest(
                getUrl(),
                true,
                new Response.Listener<RedditVideo>() {
                    @Override
                    public void onResponse(RedditVideo video) {
                        // A playlist with no playable URL stops here with an error, and no
                        // download starts.
                        if (!video.hasUrl()) {
                            showError(callback, "No valid video files found", true);
                            return;
                        }

                        // Start the download
                        downloadVideo(callback, video);
                    }
                },
                error -> onPlaylistError(callback, error)));
    }

    /**
     * Needs videoFile in every case, and also audioFile whenever video.audioUrl is non-empty.
     */
    void mergeStreams(final JobCallback callback, final RedditVideo video, final File videoFile, final File audioFile) {
        if (!shouldContinue()) {
            return;
        }

        // Merge the audio and video streams in the background
        new Thread() {
            @Override
            public void run() {
                try {
                    MovieCreator mc = new MovieCreator();

                    // Create the video stream
                    Movie videoStream = MovieCreator.build(videoFile.getAbsolutePath());

                    // Remove all the tracks
                    List<Track> videoTracks = videoStream.getTracks();
                    // The tracks are detached and then re-added one by one, each wrapped in
                    // AppendTrack, so the rebuilt movie keeps them in the same order.
                    videoStream.setTracks(new LinkedList<>());

                    // Loop through the tracks and add them to the video stream
                    for (Track videoTrack : videoTracks) {
                        videoStream.addTrack(new AppendTrack(videoTrack));
                    }

                    // We don't always have an audio track, so only load it if we should
                    if (!CharSequenceUtils.isNullOrEmpty(video.audioUrl)) {
                        // Create the audio stream
                        Movie audioStream = MovieCreator.build(audioFile.getAbsolutePath());

                        // Loop through the audio tracks and add them
                        List<Track> audioTracks = audioStream.getTracks();
                        // Audio tracks are added after the video tracks in the same Movie, so the
                        // written MP4 carries both streams.
                        for (Track audioTrack : audioTracks) {
                            videoStream.addTrack(new AppendTrack(audioTrack));
                        }
                    }

                    // Write the merged file to the cache
                    Container out = new DefaultMp4Builder().build(videoStream);
                    // The output file goes into the image cache directory and is named from the
                    // current time in milliseconds plus the .mp4 extension.
                    File finalFile = new File(ImageCache.getImageCacheDir(RedditApplication.getAppContext()), System.currentTimeMillis() + ".mp4");
                    // The try-with-resources block closes the channel and the stream even when
                    // writing fails.
                    try (FileOutputStream fos = new FileOutputStream(finalFile); FileChannel fc = fos.getChannel()) {
                        out.writeContainer(fc);
                    } catch (Exception e) {
                        // A partly written file is deleted before the exception is rethrown to the
                        // outer catch, which reports it as a merge error.
                        finalFile.delete();
                        throw e;
                    }

                    // Remove the stale download notification
                    cancelNotification();

                    // Save or share
                    if (getMode() == 1) {
                        // Save to media store
                        try {
                            // From here on the flow mirrors saveMediaInBackground in
                            // DownloadMediaJob, except that the notification gets a null bitmap.
                            DownloadedMedia downloadedMedia = saveToMediaStore(finalFile, getFolder(), getUrl());

                            // Notify that the video is downloaded
                            showMediaNotification(null, getUrl(), downloadedMedia.getUri());
                            callback.onFinished();
                        } catch (StorageException e) {
                            // A storage failure is handed to RetryReceiver with the extras needed
                            // to queue the job again, and this run then ends through onRetry.
                            Intent intent = new Intent(getContext(), RetryReceiver.class);
                            intent.putExtra("id", getNotificationId());
                            intent.putExtra("title", getTitle());
                            intent.putExtra("subreddit", getFolder());
                            intent.putExtra("url", getUrl());
                            intent.putExtra("mode", getMode());
                            getContext().sendBroadcast(intent);
                            callback.onRetry();
                        } catch (StoragePermissionException e) {
                            showError(callback, "Cannot write to selected directory (permission error)", false);
                        } catch (Exception e) {
                            showError(callback, "Unknown error while copying file", true);
                        }
                    } else if (getMode() == 2) {
                        try {
                            // The merged file is copied into the shared cache and then shared.
                            // Unlike in DownloadMediaJob, the complete flag is not set here.
                            DownloadedMedia cachedFile = copyToSharedCache(finalFile, getUrl());

                            // Share the media file
                            shareMedia(cachedFile);
                            callback.onFinished();
                        } catch (Exception e) {
                            showError(callback, "Error copying file", true);
                        }
                    }
                } catch (Exception e) {
                    // Only errors from building, merging or writing the MP4 reach this catch,
                    // because save and share errors are caught inside their own branches.
                    AppLog.logError(e);
                    showError(callback, "Error merging the video and audio files", true);
                }
            }
        }.start();
    }

    @Override
    public ListenableFuture<Result> startWork() {
        logInfo("DownloadRedditVideoJob started!");
        return CallbackToFutureAdapter.getFuture(this::runWork);
    }

    private Object runWork(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        final JobCallback callback = new JobCallback() {
            @Override
            public void onRetry() {
                // A hand-off to RetryReceiver ends this run as a failure rather than as
                // Result.retry().
                completer.set(Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(Result.success());
            }
        };

        // The progress title is the video id parsed from the URL, shown before the playlist
        // request starts.
        showProgress(LinkHandler.getRedditVideoId(getUrl()), -1);
        fetchPlaylist(callback);

        // The returned callback serves only as the future's debug label.
        return callback;
    }
}
