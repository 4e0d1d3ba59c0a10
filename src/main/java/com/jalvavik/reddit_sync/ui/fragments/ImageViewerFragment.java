/*
 * Shows one media link full screen inside an image viewer, choosing between a deep-zoom image
 * view, a GIF view and a video player that it creates and replaces itself. After onViewCreated has
 * read the arguments, onActivityCreated calls routeUrl, which matches the URL against hosts and
 * extensions in order. Some hosts are first resolved through a network request, and the result
 * goes to playVideo, loadVideoOrGif or loadRegularImage. A downloaded image is inspected on a
 * worker thread and then shown, played or loaded as a GIF. Each load ends in onMediaReady,
 * showError or both, and runAfterAnimation holds that final step until the host's enter transition
 * is done. Pending playback state (videoPosition, startPaused, startMuted) is taken from the
 * arguments, saved state or onStop, and is used up once by the start listener or onResume.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.media.dismiss.DismissableMediaView;
import app.media.dismiss.LongPressListener;
import app.media.dismiss.TapListener;
import app.media.dismiss.VideoDismissView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.jobs.media.DownloadMediaJob;
import com.jalvavik.reddit_sync.jobs.media.DownloadRedditVideoJob;
import com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat.GrabGfycatRequest;
import com.jalvavik.reddit_sync.reddit.requests.external.requests.gfycat.ScrapeGfycatRequest;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;
import com.jalvavik.reddit_sync.ui.views.behaviour.ImageViewerBottomSheetBehavior;
import com.jalvavik.reddit_sync.ui.views.drag.CustomPhotoViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import app.calbevex.CalbevexRequestState;
import app.download.DownloadErrors;
import app.download.ImageFormats;
import app.net.RequestDispatcher;
import app.network2.DeviantArtRequest;
import app.network2.StreamableRequest;
import app.network2.XkcdRequest;
import app.dialogs.ExtractTextDialog;
import app.dialogs.GfycatMissingBottomSheet;
import app.dialogs.ShareImageDialog;
import app.ui.common.Toasts;
import app.link.LinkHandler;
import app.link.LinkOpener;
import app.link.UrlClassifier;
import app.ads2.HashUtil;
import app.ultra.UltraHelper;
import app.model.FinishImageEvent;
import bottomsheet.BottomSheetLauncher;
import imgur.UrlParser;
import html.HtmlFormatter;
import app.content.ContentHelper;
import app.util2.AppLog;
import app.util2.JpegReader;
import app.util2.TestUtils;
import app.util.AccountPreferences;
import app.util.ActivityUtils;
import app.util.DensityUtils;
import app.util.CrashlyticsLogger;
import app.util.RemoteConfigHelper;
import app.util.ScreenDimensions;
import app.util.WindowSizes;
import themeListeners.TransitionCallback;

import download.DownloadControlListener;
import imageurls.ImageUrlWrapper;
import player.VideoPlayer;
import listeners.OnStartListener;
import listeners.VideoErrorListener;
import listeners.VideoUpdateListener;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ImageViewerFragment extends RedditFragment {
    /**
     * Set to true only at the end of cleanup. Deferred runnables and runAfterAnimation check it,
     * so nothing posted earlier touches views that cleanup has already released.
     */
    boolean cleanedUp;
    /**
     * Pending seek target in milliseconds, or null when there is none. It is filled from the
     * arguments, saved state or onStop, and set back to null after the start listener or onResume
     * has sought to it, so each value is applied once.
     */
    public Integer videoPosition;
    /**
     * Pending pause request, where null means no instruction. When it is true the start listener
     * pauses straight after starting and then clears it; onResume clears it whether it is true or
     * false.
     */
    public Boolean startPaused;
    /**
     * Pending mute state. When it is non-null, shouldMuteAudio returns it ahead of every setting;
     * the start listener clears it only after muting for a true value.
     */
    public Boolean startMuted;
    /**
     * Passed to setSource by playVideo. It is set only by setHdRequested and never reset here, so
     * every later playVideo in this fragment also asks for HD.
     */
    protected boolean hdRequested;
    /**
     * The ButterKnife-bound views below are assigned in onCreateView, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinator;
    @BindView(R.id.image_view)
    CustomPhotoViewVerticalDragLayout mImageView;
    @BindView(R.id.subsampling_image_view)
    SubsamplingViewVerticalDragLayout mSubsamplingImageView;
    /**
     * Not bound by ButterKnife: setupNormalPlayer creates it and inserts it into mImageContent. It
     * stays null until then and again after cleanup. hasVideoPlayer tests this field, and
     * getVideoView and getVideoWrapper throw while it is null.
     */
    VideoDismissView videoPlayer;
    @BindView(R.id.image_size)
    TextView mImageSize;
    @BindView(R.id.image_progress_bar)
    ImageProgressBar mImageProgressBar;
    @BindView(R.id.image_gif_back)
    AppCompatImageView mGifBackButton;
    @BindView(R.id.image_gif_controls)
    AppCompatImageView mGifButton;
    @BindView(R.id.image_hd)
    AppCompatImageView mGifHdButton;
    @BindView(R.id.gif_speed_label)
    TextView mGifSpeedLabel;
    @BindView(R.id.gif_speed_wrapper)
    View mGifSpeedWrapper;
    @BindView(R.id.image_gif_volume)
    AppCompatImageView mGifVolumeButton;
    @BindView(R.id.image_debug_log_message)
    BaseTextView mDebugLogMessage;
    @BindView(R.id.image_error_message)
    TextView mErrorMessage;
    @BindView(R.id.image_error_message_wrapper)
    LinearLayout mErrorMessageWrapper;
    @BindView(R.id.image_error_open_button)
    Button mErrorButton;

    @BindView(R.id.image_gif_time)
    TextView mGifTime;
    @BindView(R.id.image_gif_seek)
    SeekBar mSeekBar;
    @BindView(R.id.image_gif_seek_wrapper)
    FrameLayout mSeekBarWrapper;

    @BindView(R.id.image_bottomsheet)
    LinearLayout mBottomSheet;
    @BindView(R.id.image_bottomsheet_content)
    LinearLayout mBottomSheetContent;
    @BindView(R.id.image_options_description)
    HtmlTextView mBottomSheetDescription;
    @BindView(R.id.image_options_title)
    TextView mBottomSheetTitle;
    @BindView(R.id.image_link)
    BaseTextView mBottomSheetLinkTextView;
    @BindView(R.id.image_bottomsheet_peek_area)
    RelativeLayout mBottomSheetPeekArea;

    @BindView(R.id.image_options_description_wrapper)
    View mDescriptionWrapper;
    @BindView(R.id.image_options_button)
    AppCompatImageView mOptionsButton;
    @BindView(R.id.image_options_nested)
    NestedScrollView mBottomSheetScrollView;
    @BindView(R.id.image_options_text_button)
    View mBottomSheetTextButton;

    @BindView(R.id.image_content)
    RelativeLayout mImageContent;
    @BindView(R.id.image_options_debug_wrapper)
    View mDebugWrapper;

    /**
     * Assigned in onViewCreated. The click handlers assume it exists, and only pauseAndCollapse
     * checks for null.
     */
    ImageViewerBottomSheetBehavior bottomSheetBehavior;

    /**
     * The Formatter writes into this builder, so formatTime has to clear the builder before each
     * call or the new text would be appended to the old.
     */
    StringBuilder timeBuilder = new StringBuilder();
    Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

    /**
     * True while the finger is on the seek bar. updateProgress then leaves the bar's max and
     * progress alone, so the thumb doesn't jump back under the finger.
     */
    boolean userSeeking = false;
    /**
     * Loop that reposts itself every 30 ms while a GIF is animating in mImageView or the video is
     * playing. It stops rescheduling as soon as neither holds, so the start listener, onResume,
     * resumePlayback and the play button each post it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the fragment is being removed, so it doesn't keep the views busy
            // after the fragment leaves.
            if (isRemoving()) {
                return;
            }

            updateProgress();
            // The GIF check comes first. The GIF loop reposts on mImageSize and the video loop on
            // the video view, matching the source that updateProgress reads.
            if (mImageView != null && mImageView.getVisibility() == View.VISIBLE && mImageView.getContentView().isAnimating()) {
                mImageSize.postDelayed(progressUpdater, 30);
            } else if (hasVideoPlayer() && getVideoView().isVideoPlaying()) {
                getVideoView().postDelayed(progressUpdater, 30);
            }
        }
    };

    /**
     * Zero-based index in the album, read from the "pos" argument. updateBottomSheet shows it plus
     * one.
     */
    public int imagePosition;

    /**
     * The link being shown, assigned through showLink. loadGif and the disguised-GIF checks
     * rewrite it, and the copy, save, share, search and open-externally actions read its current
     * value.
     */
    private String url;
    // The picture loadRegularImage fetched (an xkcd or DeviantArt page's image), which Extract text reads.
    private String imageUrl;
    private String linkTitle;
    private String description;
    private String commentsUrl;
    /**
     * Read from "total". A value above 1 shows the "n / total" counter, and exactly 1 makes
     * isSingleImage true.
     */
    private int totalImages;
    private String subreddit;

    /**
     * Delay in milliseconds that the video start listener passes to runAfterAnimation. It is not
     * applied when the SingleImageActivity host already reports its image as ready, and nothing
     * here changes it from 0.
     */
    int animationDelay = 0;

    /**
     * Must always equal one entry of playbackSpeeds, because getSpeedIndex compares floats exactly
     * and throws on no match. The initial 1.0f matches index 4.
     */
    float playbackSpeed = 1.0f;
    /**
     * Sorted from slowest to fastest. speedLabels must keep the same length and order, because the
     * plus and minus handlers index both arrays with one position.
     */
    float[] playbackSpeeds = new float[]{0.125f, 0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 4f};
    String[] speedLabels = new String[]{"0.125x", "0.25x", "0.5x", "0.75x", "1x", "1.5x", "2x", "4x"};

    /**
     * Stores the link and shows its hostname above the full URL, showing "Imgur.com" for
     * i.imgur.com. The click listener reads the url field when tapped, so it copies any later
     * rewrite, not this argument.
     */
    private void showLink(String string) {
        url = string;
        String hostname = UrlClassifier.getHostname(url);
        if ("i.imgur.com".equalsIgnoreCase(hostname)) {
            hostname = "Imgur.com";
        }
        mBottomSheetLinkTextView.setText(hostname + "\n" + url);
        mBottomSheetLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentHelper.copyUrlToClipboard(getActivity(), url);
            }
        });
    }

    /**
     * Releases and detaches any existing player before building a new one, so mImageContent holds
     * at most one VideoDismissView.
     */
    private void setupNormalPlayer() {
        logDebug("Setting up normal player");

        if (videoPlayer != null) {
            videoPlayer.release();
            mImageContent.removeView(videoPlayer);
            videoPlayer = null;
        }

        videoPlayer = new VideoDismissView(getActivity());
        videoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 2 places the player above the first two children in drawing order.
        // ViewGroup.addView rejects an index greater than its child count, so the layout must
        // already hold at least two children.
        mImageContent.addView(videoPlayer, 2);
    }

    /**
     * Called from the worker thread in inspectDownloadedImage. Posting to the link view moves the
     * TextView append onto the UI thread. canInteract is checked when posting, not when the post
     * runs.
     */
    private void showImageInfo(final String string) {
        if (!canInteract()) {
            return;
        }

        mBottomSheetLinkTextView.post(() -> appendLinkText(string));
    }

    /**
     * Every video route ends here. It builds a fresh player, wires the seek bar and the player's
     * error, update and start listeners, hides both image views, and hands the URL to setSource.
     * The wrapper stays fully transparent until the start listener reveals it.
     */
    final void playVideo(final String url) {
        // Skips everything when the fragment is detached, being removed or its activity is
        // finishing, because the new player is built from getActivity.
        if (shouldAbort()) {
            return;
        }

        // Every call makes a new player, so each getVideoView below refers to this instance and no
        // listener from an older player survives.
        setupNormalPlayer();

        hideImageSize();

        logDebug("Setting up streaming!");

        logDebug("Setting up MP4 playback");
        mImageProgressBar.show();
        mImageProgressBar.setState(0);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Whether the video was playing when the drag began (play button not selected). Only
            // in that case does release resume it, so a paused video stays paused after a seek.
            boolean resumeAfterSeek = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress's own setProgress also fires this callback. The fromUser filter
                // keeps those calls from seeking the player back to where it already is.
                if (fromUser) {
                    getVideoView().seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                // A selected play button means paused, so a button that is not selected means the
                // video was playing and is paused for the drag.
                resumeAfterSeek = !mGifButton.isSelected();
                if (resumeAfterSeek) {
                    getVideoView().pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                if (resumeAfterSeek) {
                    getVideoView().resume();
                }
            }
        });
        // Only onErrorCode shows anything to the user; exceptions and error strings only reach the
        // debug log.
        getVideoView().setOnErrorListener(new VideoErrorListener() {
            @Override
            public void onException(Exception e) {
                logDebug("\nException thrown");
                logDebug("\t" + e.getClass().getSimpleName());
                logDebug("\t" + e.getMessage());
            }

            @Override
            public void onErrorCode(int errorCode) {
                // Shows the failure and still calls onMediaReady, so a SingleImageActivity host
                // stops waiting for this item.
                showError(url, errorCode);
                onMediaReady();
            }

            @Override
            public void onError(String error) {
                logDebug("Error: " + error);
            }
        });
        getVideoView().setOnUpdateListener(new VideoUpdateListener() {
            @Override
            public void onUpdate(String update) {
                logDebug(update);
            }
        });
        getVideoView().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                // The start callback can arrive after the fragment has left its activity; the rest
                // would then have nothing to update.
                if (getActivity() == null) {
                    return;
                }

                logDebug("MP4 start listener triggered");

                mImageProgressBar.hide();

                // Deferred through runAfterAnimation, so playback starts after the host's enter
                // transition. hasVideoPlayer is checked again because cleanup may have dropped the
                // player in the meantime.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (hasVideoPlayer()) {
                            // The volume icon follows the settings only while no pending mute
                            // state exists. A pending true is handled after start below, and a
                            // pending false leaves the icon as it is.
                            if (startMuted == null) {
                                if (shouldMuteAudio()) {
                                    mGifVolumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
                                    mGifVolumeButton.setSelected(true);
                                } else {
                                    mGifVolumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                                    mGifVolumeButton.setSelected(false);
                                }
                            }

                            // The HD button appears only when the player reports it; it fades in
                            // from fully transparent.
                            if (getVideoView().shouldDisplayHdLogo()) {
                                mGifHdButton.setVisibility(View.VISIBLE);
                                mGifHdButton.setAlpha(0f);
                                mGifHdButton.animate().alpha(1f);
                            }

                            // The cast requires the content view to be a CustomExoPlayerView, or
                            // it throws ClassCastException; the volume button depends on the
                            // result.
                            boolean hasAudioTrack = ((CustomExoPlayerView) getVideoView()).hasAudio();
                            showPlaybackControls(hasAudioTrack);

                            updateProgress();
                            // Starts the progress loop, which stops on its own once playback ends
                            // or pauses.
                            getVideoView().post(progressUpdater);

                            logDebug("MP4 loaded. Starting MP4 playback");
                            onMediaReady();

                            // Reveals the wrapper that playVideo made fully transparent, so the
                            // video appears only once it can start.
                            getVideoWrapper().setAlpha(1.0f);
                            getVideoWrapper().invalidate();

                            AppLog.logDebug("POSITION: " + videoPosition);

                            // Seeks before start so playback begins at the restored position, then
                            // clears the value so a later start doesn't seek again.
                            if (videoPosition != null) {
                                getVideoView().seekTo(videoPosition);
                                videoPosition = null;
                            }

                            getVideoView().start();

                            // A pending mute is applied after start and shown as a selected volume
                            // button, which onStop later reads back into startMuted.
                            if (startMuted != null && startMuted) {
                                getVideoView().mute();
                                startMuted = null;
                                mGifVolumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
                                mGifVolumeButton.setSelected(true);
                            }

                            // Pauses straight after start and marks the play button selected, so
                            // onStop and the seek bar read the state as paused.
                            if (startPaused != null && startPaused) {
                                AppLog.logDebug("PAUSED: SHOULD BE PAUSED");
                                getVideoView().pause();
                                startPaused = null;
                                mGifButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                mGifButton.setSelected(true);
                            }
                        }
                    }
                };

                runAfterAnimation(runnable, animationDelay);
            }
        });

        // Only the video wrapper stays visible, and it is transparent until the start listener
        // reveals it.
        mImageView.setVisibility(View.GONE);
        mSubsamplingImageView.setVisibility(View.GONE);

        getVideoWrapper().setVisibility(View.VISIBLE);
        getVideoWrapper().setAlpha(0f);
        getVideoWrapper().invalidate();
        // With quick dismiss on, a single tap on the video closes the whole viewer.
        if (SettingsSingleton.getCurrentSettings().quickDismiss) {
            getVideoWrapper().setOnTapListener(new TapListener() {
                @Override
                public void onTap() {
                    closeViewer();
                }
            });
        }
        // Long press switches mCoordinator between visible and gone. The listener is attached here
        // because every playVideo call creates a new wrapper.
        LongPressListener longPressListener = new LongPressListener() {
            @Override
            public void onLongPress() {
                if (mCoordinator.getVisibility() == View.GONE) {
                    mCoordinator.setVisibility(View.VISIBLE);
                } else {
                    mCoordinator.setVisibility(View.GONE);
                }
            }
        };
        getVideoWrapper().setOnLongPressListener(longPressListener);

        AppLog.logDebug("STOPPING MUTED - STARTING PLAYBACK SHOULD MUTE: " + shouldMuteAudio());
        // The mute flag comes from shouldMuteAudio, so a pending startMuted wins over the NSFW and
        // global mute settings.
        getVideoView().setSource(url, hdRequested, shouldMuteAudio());

        getVideoWrapper().setClickable(true);
        getVideoWrapper().setFocusable(true);
        // The wrapper is made clickable and focusable and then asks for focus.
        getVideoWrapper().requestFocus();
    }

    /**
     * Integer division drops leftover milliseconds. For example, 3,725,400 ms gives 3725 s, which
     * is 1 hour, 2 minutes and 5 seconds, so "1:02:05"; 65,000 ms gives "01:05". Minutes wrap at
     * 60 only when hours are shown.
     */
    private String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;

        int remainder = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / (60 * 60);

        timeBuilder.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes, remainder).toString();
        } else {
            return timeFormatter.format("%02d:%02d", minutes, remainder).toString();
        }
    }

    /**
     * Reads the animating GIF first, else the video, else reports 0 of 0 ("00:00 / 00:00"). The
     * max is set before the progress so a new position isn't cut down to the old max.
     */
    private void updateProgress() {
        int progress = 0;
        int duration = 0;
        if (mImageView != null && mImageView.getVisibility() == View.VISIBLE && mImageView.getContentView().isAnimating()) {
            progress = mImageView.getContentView().getCurrentPosition();
            duration = mImageView.getContentView().getDuration();
        } else if (hasVideoPlayer()) {
            progress = getVideoView().getProgress();
            duration = getVideoView().getDuration();
        }

        mGifTime.setText(formatTime(progress) + " / " + formatTime(duration));
        if (!userSeeking) {
            mSeekBar.setMax(duration);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the seek bar can animate to the new position; older versions jump.
                mSeekBar.setProgress(progress, true);
            } else {
                mSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * An unchecked cast to whatever View and VideoPlayer type the caller needs. It throws when no
     * player exists, so callers guard it with hasVideoPlayer or call it only after a player was
     * created.
     */
    private <T extends View & VideoPlayer> T getVideoView() {
        if (videoPlayer == null) {
            throw new RuntimeException("There we no video players found");
        } else {
            return (T) videoPlayer.getContentView();
        }
    }

    /**
     * Same rule as getVideoView, but it returns the wrapper that owns the visibility, alpha, tap
     * and long-press handling.
     */
    final DismissableMediaView getVideoWrapper() {
        if (videoPlayer == null) {
            throw new RuntimeException("There we no video player wrappers found");
        } else {
            return videoPlayer;
        }
    }

    private void routeUrl(String string) {
        // Clear old messages
        mErrorMessage.setText("");

        // Matching .mp4 files on this host are streamed directly, with no lookup first.
        if (string.contains("mediadownloads.mlb.com") && string.endsWith(".mp4")) {
            playVideo(string);
        } else if (string.contains("v.redd.it")) {
            // Any v.redd.it link is rebuilt as the HLS playlist for its video id and streamed.
            String escapedUrl = "https://v.redd.it/" + LinkHandler.getRedditVideoId(string) + "/HLSPlaylist.m3u8";

            logDebug("Detected reddit streaming video");
            playVideo(escapedUrl);
        } else if (UrlClassifier.isTwitterVideoUrl(string)) {
            logDebug("Detected Twitter video");
            loadVideoOrGif(string, 1);
        } else if (string.toLowerCase(Locale.ENGLISH).contains("streamable.com/")) {
            // Detect streamable.com/HASH and mobile.streamable.com/HASH URLs
            logDebug("Detected Streamable video");
            loadStreamable(string);
        } else if (string.toLowerCase(Locale.ENGLISH).contains("gfycat.com")) {
            logDebug("Detected Gfycat image");
            loadGfycat(string, false);
        } else if (string.toLowerCase(Locale.ENGLISH).contains("calbevex.com")) {
            logDebug("Detected CalbeVex image");
            loadGfycat(string, false);
        } else if (UrlClassifier.isMatchingMediaPattern(string)) {
            logDebug("Detected XKCD image");
            loadXkcd(string);
        } else if (UrlClassifier.isDeviantArtUrl(string)) {
            logDebug("Detected DeviantArt image");
            loadDeviantArt(string);
        } else if (string.contains("giphy") && string.contains(".mp4")) {
            logDebug("Detected Giphy MP4: " + string);
            loadVideoOrGif(string, 1);
        } else if (string.contains("mixtape.moe") && (string.contains(".mp4") || string.contains(".webm"))) {
            logDebug("Detected mixtape.moe MP4: " + string);
            loadVideoOrGif(string, 1);
        } else if (string.contains("sli.mg") && string.contains(".mp4")) {
            logDebug("Detected SLi.MG MP4: " + string);
            loadVideoOrGif(string, 1);
        } else if (string.contains("redditmedia.com") && string.contains("fm=mp4")) {
            loadVideoOrGif(string, 1);
        } else if (string.contains("preview.redd.it") && string.contains(".mp4")) {
            loadVideoOrGif(string, 1);
        } else if ((string.toLowerCase(Locale.ENGLISH).contains(".gif")) || (string.toLowerCase(Locale.ENGLISH).contains(".mp4"))) {
            loadGif();
        } else {
            logDebug("Detected standard image");
            loadRegularImage(string);
        }
    }

    /**
     * Adds a new line to the link text and also writes the text to the debug log.
     */
    private void appendLinkText(String text) {
        logDebug(text);
        mBottomSheetLinkTextView.append("\n" + text);
    }

    /**
     * Runs deferred, so it checks that cleanup hasn't run and that the activity and the deep-zoom
     * view still exist before telling the host the load is finished.
     */
    private void finishAfterDeepzoomError() {
        if (cleanedUp) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mSubsamplingImageView == null) {
            return;
        }
        onMediaReady();
    }

    /**
     * The error is shown at once, but onMediaReady waits for the transition like a successful
     * load.
     */
    private void reportDeepzoomError(String url) {
        showError(url, 37);
        runAfterAnimation(() -> finishAfterDeepzoomError(), 0);
    }

    /**
     * Same guards as finishAfterDeepzoomError; it is reached from the MIME failure path instead of
     * a failed download.
     */
    private void finishAfterGifError() {
        if (cleanedUp) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (mSubsamplingImageView == null) {
            return;
        }
        onMediaReady();
    }

    /**
     * Used when the downloaded file's MIME type can't be read; it shows this error and then ends
     * the wait after the transition.
     */
    private void reportGifError(String url) {
        showError(url, 15);
        runAfterAnimation(() -> finishAfterGifError(), 0);
    }

    /**
     * Calbevex links use a single request. Gfycat links try the API first and fall back to
     * scraping; the error is only shown after both fail.
     */
    private void loadGfycat(final String url, boolean thumbnail) {
        // In each branch the response string is the playable URL and goes straight to playVideo.
        // Every listener except the last error listener drops the result when the fragment no
        // longer has an activity.
        mImageProgressBar.show();

        logDebug("Connecting to Gfycat API");

        if (url.contains("calbevex.com")) {
            RequestDispatcher.addTask(new CalbevexRequestState(url, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) {
                        return;
                    }

                    logDebug("Redgif API responded: " + response);
                    playVideo(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The failure is shown, logged and reported as finished, so the host isn't
                    // left waiting.
                    showError(url, 40);
                    logDebug(DownloadErrors.getErrorMessage(40));
                    onMediaReady();
                }
            }));
        } else {
            RequestDispatcher.enqueue(new GrabGfycatRequest(url, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) {
                        return;
                    }

                    logDebug("Gfycat API responded: " + response);
                    playVideo(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The first failure is only logged; the scrape request decides whether an
                    // error is shown.
                    logDebug("Gfycat API failed, trying alt method...");

                    RequestDispatcher.enqueue(new ScrapeGfycatRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null) {
                                return;
                            }

                            logDebug("Gfycat API responded: " + response);
                            playVideo(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A 404 for a gfycat.com URL also opens the missing-content sheet; the
                            // error message below is shown in every case.
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    if (error.networkResponse.statusCode == 404 && StringUtils.contains(url, "gfycat.com")) {
                                        BottomSheetLauncher.showWithUrl(GfycatMissingBottomSheet.class, ActivityUtils.getFragmentManager(getActivity()), url);
                                    }
                                }
                            }

                            showError(url, 22);

                            logDebug("Error loading Gfycat image");
                            if (error != null) {
                                logDebug("Error returned: " + error.getMessage());

                                if (error.networkResponse != null) {
                                    logDebug("\tError code: " + error.networkResponse.statusCode);
                                    logDebug("\tDuration: " + error.networkResponse.networkTimeMs);
                                    // The response bytes are turned into text with the platform's
                                    // default charset, for the log only.
                                    logDebug("\tReturned: " + new String(error.networkResponse.data));
                                }
                            }
                            onMediaReady();
                        }
                    }));
                }
            }));
        }
    }

    /**
     * Glide downloads the file only, without decoding. Success goes to inspectDownloadedImage and
     * failure to onGlideFailed. imageUrl is set before the request, so Extract text sees it even
     * while the download is running.
     */
    private void loadRegularImage(final String url) {
        logDebug("Downloading regular image");
        imageUrl = url;

        logDebug("Submitting to the ImageManager: " + url);
        try {
            mImageProgressBar.show();
            mImageProgressBar.setState(1);

            final com.bumptech.glide.request.FutureTarget<File> request = Glide.with(RedditApplication.getAppContext())
                    .downloadOnly()
                    .load(url)
                    .priority(com.bumptech.glide.Priority.IMMEDIATE)
                    .listener(new com.bumptech.glide.request.RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
                            // Late callbacks after the activity finishes, or once canInteract is
                            // false, are ignored. Returning false lets Glide finish its normal
                            // handling.
                            if (ActivityUtils.isActivityFinishing(getActivity()) || !canInteract()) {
                                return false;
                            }

                            onGlideFailed(url);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            if (ActivityUtils.isActivityFinishing(getActivity()) || !canInteract()) {
                                return false;
                            }

                            // The file is not shown here; inspectDownloadedImage decides from the
                            // MIME type whether it is a picture, a GIF or a disguised video.
                            inspectDownloadedImage(url, resource);
                            return false;
                        }
                    })
                    .submit();

            // Retry restarts the whole download with the same URL after clearing the debug text;
            // cancel clears this FutureTarget through Glide.
            mImageProgressBar.setProgressListener(new DownloadControlListener() {
                @Override
                public void onRetry() {
                    clearDebugLog();
                    logDebug("Retrying request");
                    loadRegularImage(url);
                }

                @Override
                public void onCancel() {
                    logDebug("Request cancelled");
                    Glide.with(RedditApplication.getAppContext()).clear(request);
                }
            });

        } catch (Exception e) {
            // Only failures thrown while building the request reach here; download failures arrive
            // through onLoadFailed.
            Toasts.showToast("Error loading image: " + e.getClass().getSimpleName());
            AppLog.logError(e);
        }
    }

    /**
     * These keys must match the ones read in onViewCreated. "title" carries the caption description, not the
     * link title. start_video_position is always written, so onViewCreated always finds it, with whatever
     * value the caller passed.
     */
    public static ImageViewerFragment newInstance(int total, int pos, String subreddit, String url, String title, String description, String commentsUrl, int videoPosition, boolean videoPaused) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();

        args.putInt("total", total);
        args.putInt("pos", pos);
        args.putString("subreddit", subreddit);
        args.putString("url", url);
        args.putString("link_title", title);

        // Caption related
        args.putString("title", description);
        args.putString("comments_url", commentsUrl);

        // Video position related
        args.putInt("start_video_position", videoPosition);
        // Both video keys are written on every call, so after onViewCreated a fragment made here
        // always has a non-null startPaused, false unless the caller asked for a paused start.
        args.putBoolean("start_video_paused", videoPaused);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For Imgur links showLink replaces the url field with the wrapped "gifv" form. loadByUrlType
     * then gets that new value and, if it contains ".gifv", swaps it for ".mp4" and plays it as
     * video.
     */
    private void loadGif() {
        logDebug("Detected GIF: " + url);

        if (UrlParser.isImgurUrl(url)) {
            showLink(new ImageUrlWrapper(url, "gifv").toUrl());
        }

        logDebug("Formatted GIF: " + url);
        loadByUrlType(url);
    }

    /**
     * Only SingleImageActivity hosts are told; any other host gets no call. It runs on both
     * success and error paths so the host's wait always ends.
     */
    final void onMediaReady() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).onImageLoaded();
        }
    }

    /**
     * Logs the code and URL, hides the progress bar and shows the message for the code. Tapping
     * the message area closes the viewer.
     */
    final void showError(String url, int errorCode) {
        CrashlyticsLogger.logEvent(6, "ImageViewer", "Errors#" + errorCode + "#" + url);

        mImageProgressBar.hide();
        logDebug(DownloadErrors.getErrorMessage(errorCode));

        mErrorMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setText(DownloadErrors.getErrorMessage(errorCode));

        mErrorMessageWrapper.setVisibility(View.VISIBLE);
        mErrorMessageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewer();
            }
        });

        // Only codes 15 and 36 also show the button that opens the URL in an outside app.
        if (errorCode == 15 || errorCode == 36) {
            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkHandler.openInExternalApp(getActivity(), url);
                }
            });
        }
    }

    /**
     * Does nothing under Robolectric, or when the host isn't an AbstractImageActivity.
     */
    private void closeViewer() {
        if (TestUtils.isRobolectric()) {
            return;
        }

        if (getActivity() instanceof AbstractImageActivity) {
            ((AbstractImageActivity) getActivity()).finishActivity();
        }
    }

    /**
     * Plays the URL as a video (type 1) or loads it as a GIF (type 0)
     */
    final void loadVideoOrGif(final String url, final int type) {
        // Any type other than 1 or 0 does nothing.
        if (type == 1) {
            playVideo(url);
        } else if (type == 0) {
            logDebug("Downloading GIF");
            logDebug("Submitting to the Glide: " + url);

            // The GIF load is deferred until the transition ends. The runnable checks cleanedUp
            // and the activity again, because it may run long after this call.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (cleanedUp) {
                        return;
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    // resetPlayer creates a new player that stays in the layout.
                    // showPlaybackControls, the play button and the progress loop all call
                    // getVideoView, which would throw without one.
                    resetPlayer();

                    // The GIF goes into mImageView. The progress bar stays until the Glide
                    // callback hides it.
                    mImageView.setVisibility(View.VISIBLE);
                    mImageProgressBar.show();

                    Glide.with(RedditApplication.getAppContext())
                            .asGif()
                            .load(url)
                            .priority(com.bumptech.glide.Priority.IMMEDIATE)
                            .listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                    if (ActivityUtils.isActivityFinishing(getActivity()) || !canInteract()) {
                                        return false;
                                    }

                                    onGlideFailed(url);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    if (ActivityUtils.isActivityFinishing(getActivity()) || !canInteract()) {
                                        return false;
                                    }

                                    mImageProgressBar.hide();
                                    // Hides the deep-zoom view and the empty player so only the
                                    // GIF shows.
                                    mSubsamplingImageView.setVisibility(View.GONE);
                                    if (hasVideoPlayer()) {
                                        getVideoWrapper().setVisibility(View.GONE);
                                    }

                                    // GIFs get no volume button. The seek bar rule in
                                    // showPlaybackControls also keeps it hidden while a GIF longer
                                    // than a second is showing.
                                    showPlaybackControls(false);
                                    onMediaReady();
                                    return false;
                                }
                            }).into(mImageView.getContentView());

                    mImageProgressBar.setProgressListener(new DownloadControlListener() {
                        @Override
                        public void onRetry() {
                            clearDebugLog();
                            logDebug("Retrying request");
                            // Retry repeats the same type, so a GIF stays a GIF.
                            loadVideoOrGif(url, type);
                        }

                        @Override
                        public void onCancel() {
                            logDebug("Request cancelled");
                            // Clearing the image view's target cancels the GIF request.
                            Glide.with(RedditApplication.getAppContext()).clear(mImageView.getContentView());
                        }
                    });
                }
            };

            runAfterAnimation(runnable, 0);
        }
    }

    /**
     * The Streamable request returns the playable file URL, which is passed straight to playVideo.
     */
    private void loadStreamable(final String url) {
        logDebug("Grabbing Streamable file location");

        RedditApplication.secondaryRequestQueue.add(new StreamableRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logDebug("Setting Streamable video path: " + response);
                playVideo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure shows code 12 without calling onMediaReady.
                showError(url, 12);
            }
        }));
    }

    /**
     * Three cases: in a SingleImageActivity whose image is ready, the runnable is posted at once
     * and the delay is ignored. If it isn't ready, the runnable waits for the transition callback
     * and then waits the delay. Under any other host it is posted with the delay. Each case drops
     * the runnable once the view is gone or cleanup has run.
     */
    private void runAfterAnimation(final Runnable runnable, final int delay) {
        // startTime is used only for the timing lines written to the debug log.
        final long startTime = System.currentTimeMillis();
        if (getActivity() instanceof SingleImageActivity) {
            if (((SingleImageActivity) getActivity()).isImageReady()) {
                logDebug("Skipping animation runnable");
                if (getView() != null && !cleanedUp) {
                    AppLog.logDebug("Final time: " + (System.currentTimeMillis() - startTime));
                    getView().post(runnable);
                }
            } else {
                logDebug("Adding animation runnable");
                ((SingleImageActivity) getActivity()).setTransitionCallback(new TransitionCallback() {
                    @Override
                    public void onTransitionDone() {
                        if (getView() != null && !cleanedUp) {
                            AppLog.logDebug("Final time pre: " + (System.currentTimeMillis() - startTime));
                            getView().postDelayed(runnable, delay);
                        }
                    }
                });
            }
        } else {
            if (getView() != null && !cleanedUp) {
                AppLog.logDebug("Final time after: " + (System.currentTimeMillis() - startTime));
                getView().postDelayed(runnable, delay);
            }
        }
    }

    /**
     * Writes to the on-screen debug text as well as AppLog, with a newline only between entries.
     * It touches a TextView, so the worker thread in inspectDownloadedImage calls AppLog directly
     * and posts everything else.
     */
    final void logDebug(String message) {
        if (mDebugLogMessage.getText().length() > 0) {
            mDebugLogMessage.append("\n");
        }
        mDebugLogMessage.append(message);
        AppLog.logDebug(message);
    }

    /**
     * Shows the counter only for albums: imagePosition 2 of totalImages 5 shows "3 / 5". The
     * description, when present, is formatted as a post body and rendered as HTML.
     */
    public void updateBottomSheet() {
        StringBuilder linkTextBuilder = new StringBuilder();
        if (totalImages > 1) {
            linkTextBuilder.append((imagePosition + 1) + " / " + totalImages);
        }

        mBottomSheetTitle.setText(linkTextBuilder);
        // With no counter the title view is hidden. Nothing here shows it again.
        if (TextUtils.isEmpty(linkTextBuilder.toString())) {
            mBottomSheetTitle.setVisibility(View.GONE);
        }

        // With no description the text button is hidden; a later call after loadXkcd sets the
        // description can show it.
        if (TextUtils.isEmpty(description)) {
            mBottomSheetTextButton.setVisibility(View.GONE);
        } else {
            mDescriptionWrapper.setVisibility(View.VISIBLE);
            mBottomSheetTextButton.setVisibility(View.VISIBLE);
            mBottomSheetDescription.renderHtml(HtmlFormatter.getInstance(), ContentHelper.formatPostBody(null, description));
        }
    }

    /**
     * The order sets precedence: a pending startMuted wins first, then NSFW muting for an NSFW
     * post under an AbstractImageActivity, then the global video mute. For example, with
     * startMuted null, an NSFW post and nsfwMute on, it returns true even with videoMute off.
     */
    boolean shouldMuteAudio() {
        if (startMuted != null) {
            return startMuted;
        }

        boolean isNsfw = false;
        if (getActivity() instanceof AbstractImageActivity) {
            isNsfw = ((AbstractImageActivity) getActivity()).isNsfw();
            if (SettingsSingleton.getCurrentSettings().nsfwMute && isNsfw) {
                return true;
            }
        }

        if (SettingsSingleton.getCurrentSettings().videoMute) {
            return true;
        }

        return false;
    }

    /**
     * Each control fades in only when it is currently gone, so repeated calls don't restart fades.
     * It calls getVideoView, so a player must exist, which resetPlayer ensures for GIFs.
     */
    void showPlaybackControls(boolean hasAudioTrack) {
        if (mGifBackButton.getVisibility() == View.GONE) {
            mGifBackButton.setVisibility(View.VISIBLE);
            mGifBackButton.setAlpha(0f);
            mGifBackButton.animate().alpha(1f);
        }

        if (mGifButton.getVisibility() == View.GONE) {
            mGifButton.setVisibility(View.VISIBLE);
            mGifButton.setAlpha(0f);
            mGifButton.animate().alpha(1f);
        }

        // The time label needs a video longer than 1000 ms; shorter clips show no time.
        if (mGifTime.getVisibility() == View.GONE && getVideoView().getDuration() > 1000) {
            mGifTime.setVisibility(View.VISIBLE);
            mGifTime.setAlpha(0f);
            mGifTime.animate().alpha(1f);
        }

        // The seek bar needs the gifSeek setting, no GIF longer than a second showing in
        // mImageView, and a visible video longer than 1000 ms.
        if (SettingsSingleton.getCurrentSettings().gifSeek) {
            if (mImageView == null
                    || mImageView.getVisibility() != View.VISIBLE
                    || mImageView.getContentView().getDuration() <= 1000) {
                if (getVideoWrapper().getVisibility() == View.VISIBLE && getVideoView().getDuration() > 1000) {
                    mSeekBarWrapper.setVisibility(View.VISIBLE);
                    mSeekBarWrapper.setAlpha(0f);
                    mSeekBarWrapper.animate().alpha(1f);
                }
            }
        }

        if (SettingsSingleton.getCurrentSettings().gifSpeed) {
            // The speed controls appear at once, without a fade.
            mGifSpeedWrapper.setVisibility(View.VISIBLE);
        }

        // The volume button appears only when the player found an audio track.
        if (hasAudioTrack) {
            mGifVolumeButton.setVisibility(View.VISIBLE);
            mGifVolumeButton.setAlpha(0f);
            mGifVolumeButton.animate().alpha(1f);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Routing starts here, after onViewCreated has filled the url field, and is skipped under
        // Robolectric.
        super.onActivityCreated(savedInstanceState);
        if (!TestUtils.isRobolectric()) {
            routeUrl(url);
        }
    }

    /**
     * Either loads the video/GIF
     */
    public void loadByUrlType(final String path) {
        if ((path.contains("preview.redd.it") && path.contains("format=mp4"))) {
            logDebug("Detected reddit mp4: " + path);
            loadVideoOrGif(path, 1);
        } else if ((path.contains("imgur") && path.contains(".gifv"))) {
            String imgurUrl = path.replace(".gifv", ".mp4");

            logDebug("Detected Imgur GIFV: " + imgurUrl);
            loadVideoOrGif(imgurUrl, 1);
        } else if ((path.contains("imgur") && path.contains(".mp4"))) {
            loadVideoOrGif(path, 1);
        } else if (path.contains("eroshare") && path.contains(".mp4")) {
            loadVideoOrGif(path, 1);
        } else if (path.contains("giphy") && path.contains(".mp4")) {
            logDebug("Detected Giphy MP4: " + path);
            loadVideoOrGif(path, 1);
        } else if (path.contains("sli.mg") && path.contains(".mp4")) {
            logDebug("Detected SLi.MG MP4: " + path);
            loadVideoOrGif(path, 1);
        } else {
            loadVideoOrGif(path, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife has to bind before the seek bar padding is set, since mSeekBar is null until
        // then.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);

        // 16 dp of padding on both sides of the seek bar, converted to pixels for this screen.
        mSeekBar.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

        return view;
    }

    @Override
    public void onDestroy() {
        // cleanup runs before super and returns early if it has already run, so calling it again
        // is harmless.
        cleanup();
        super.onDestroy();
    }

    /**
     * Exact float comparison works because playbackSpeed is only ever set from this array. Any
     * other value throws.
     */
    protected int getSpeedIndex() {
        for (int index = 0; index < playbackSpeeds.length; index++) {
            if (playbackSpeeds[index] == playbackSpeed) {
                return index;
            }
        }

        throw new RuntimeException("Unsupported speed");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // Hides mCoordinator while in picture-in-picture and shows it again afterwards.
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            mCoordinator.setVisibility(View.GONE);
        } else {
            mCoordinator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a new thread because decoding the header reads the file. inJustDecodeBounds fills
     * only size and MIME type, without allocating a bitmap. Each step that touches a view is
     * posted back through a view.
     */
    public void inspectDownloadedImage(final String url, final File file) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    // Bytes to mebibytes, e.g. 3,145,728 bytes is 3.00. String.format uses the
                    // default locale, so the decimal separator can be a comma.
                    float megabytes = ((float) file.length()) / (1024 * 1024);

                    showImageInfo("Image resolution: " + imageWidth + "x" + imageHeight + "\nFile size: " + String.format("%.2f", megabytes) + "MB");

                    final String type = options.outMimeType;
                    // A null MIME type means BitmapFactory couldn't read the header, so the error
                    // path runs with the current url field.
                    if (type == null) {
                        onScrapeFailed(ImageViewerFragment.this.url);
                        return;
                    }

                    AppLog.logDebug("MIME: " + type);

                    if (!StringUtils.startsWith(type, "image/gif")) {
                        mSubsamplingImageView.post(() -> showFile(file));
                    } else {
                        // An Imgur link ending in .jpg that delivers a GIF is switched to its .mp4
                        // form and played as video. Any other GIF is loaded through Glide with the
                        // URL that was downloaded.
                        if (type.equalsIgnoreCase("image/gif") && (ImageViewerFragment.this.url.contains("imgur.com") && ImageViewerFragment.this.url.contains(".jpg"))) {
                            ImageViewerFragment.this.url = ImageViewerFragment.this.url.replace(".jpg", ".mp4");
                            mSubsamplingImageView.post(() -> playVideo());
                        } else {
                            mSubsamplingImageView.post(() -> loadVideoOrGif(url, 0));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; no error message is shown and onMediaReady is
                    // not called.
                    AppLog.logError(e);
                }
            }

            private void showFile(File file) {
                showDownloadedFile(file);
            }

            // Reads the url field when the post runs, after the .mp4 rewrite above.
            private void playVideo() {
                ImageViewerFragment.this.playVideo(ImageViewerFragment.this.url);
            }
        };
        t.start();
    }

    /**
     * Works only for a visible player with a source that isn't playing. It reapplies the mute
     * choice, resumes the player, then uses up any pending position and pause state and restarts
     * the progress loop.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasVideoPlayer() && getVideoWrapper().getVisibility() == View.VISIBLE) {
            if (getVideoView().hasPathSet() && !getVideoView().isVideoPlaying() && !TestUtils.isRobolectric()) {
                getVideoView().setMuted(shouldMuteAudio());
                getVideoView().onResume(true);
                if (videoPosition != null) {
                    getVideoView().seekTo(videoPosition);
                    // A pending false resumes playback and shows the pause icon. A pending true
                    // only shows the play icon, with no resume call. Either way the value is
                    // cleared.
                    if (startPaused != null) {
                        if (!startPaused) {
                            getVideoView().resume();
                            mGifButton.setImageResource(R.drawable.ic_pause_white_24dp);
                            mGifButton.setSelected(false);
                        } else {
                            mGifButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            mGifButton.setSelected(true);
                        }
                        startPaused = null;
                    }

                    Toasts.ignoreToast("SEEKING TO: " + videoPosition);
                    videoPosition = null;
                }
                updateProgress();

                mImageSize.postDelayed(progressUpdater, 30);

                AppLog.logDebug("FRAGENT SGIYKD STARGT");

            }
        }
    }

    /**
     * Only pending values are saved. The keys "position", "paused" and "muted" are read back in
     * onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hasVideoPlayer()) {
            if (videoPosition != null) {
                // These values are non-null only when onStop has already run or the pending state
                // hasn't yet been used up.
                outState.putInt("position", videoPosition);
            }
            if (startPaused != null) {
                outState.putBoolean("paused", startPaused);
            }
            if (startMuted != null) {
                outState.putBoolean("muted", startMuted);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs only once because of the cleanedUp flag. Clearing the transition callback keeps
     * runAfterAnimation work from firing after destroy. videoPlayer is nulled, so hasVideoPlayer
     * is false afterwards.
     */
    public void cleanup() {
        if (cleanedUp) {
            return;
        }

        AppLog.logDebug("Manual cleanup called: " + imagePosition);
        if (getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).setTransitionCallback(null);
        }

        if (mImageView != null) {
            mImageView.release();
        }

        if (hasVideoPlayer()) {
            getVideoWrapper().release();
        }

        if (videoPlayer != null) {
            videoPlayer.release();
            mImageContent.removeView(videoPlayer);
            videoPlayer = null;
        }

        if (mSubsamplingImageView != null) {
            mSubsamplingImageView.release();
        }

        cleanedUp = true;
    }

    /**
     * Snapshots the playback state so onResume and onSaveInstanceState can keep it. A selected play button means
     * paused, and a selected volume button means muted.
     */
    @Override
    public void onStop() {
        if (hasVideoPlayer()) {
            // The player's onStop returns its position, cast to int milliseconds for
            // videoPosition.
            videoPosition = (int) getVideoView().onStop();
            // A selected play button means paused and a selected volume button means muted, the
            // same rules the click handlers use.
            startPaused = mGifButton.isSelected();
            startMuted = mGifVolumeButton.isSelected();
            AppLog.logDebug("STOPPING MUTED: " + startMuted);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Arguments are read first and saved state second, so saved values win. For example, an
        // argument position of 5000 and a saved 12000 give 12000. The keys are removed after
        // reading, so a recreated view doesn't apply the start position again.
        if (getArguments().containsKey("start_video_position")) {
            videoPosition = getArguments().getInt("start_video_position", 0);
            getArguments().remove("start_video_position");
        }

        if (getArguments().containsKey("start_video_paused")) {
            startPaused = getArguments().getBoolean("start_video_paused");
            getArguments().remove("start_video_paused");
        }

        AppLog.logDebug("PAUSED: " + startPaused);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("position")) {
                videoPosition = savedInstanceState.getInt("position");
                savedInstanceState.remove("position");
            }

            if (savedInstanceState.containsKey("paused")) {
                startPaused = savedInstanceState.getBoolean("paused");
                savedInstanceState.remove("paused");
            }

            if (savedInstanceState.containsKey("muted")) {
                startMuted = savedInstanceState.getBoolean("muted");
                savedInstanceState.remove("muted");
            }
        }

        // This setting swaps which of the two save buttons is visible.
        if (SettingsSingleton.getCurrentSettings().viewerShowSave) {
            rootView.findViewById(R.id.image_options_alt_download_button).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.image_action_save).setVisibility(View.GONE);
        }

        if (SettingsSingleton.getCurrentSettings().imageDebug) {
            mDebugWrapper.setVisibility(View.VISIBLE);
        }

        // With quick dismiss, a tap on either image view or on the progress bar closes the viewer.
        if (SettingsSingleton.getCurrentSettings().quickDismiss) {
            TapListener tapListener = new TapListener() {
                @Override
                public void onTap() {
                    closeViewer();
                }
            };
            mSubsamplingImageView.setOnTapListener(tapListener);
            mImageView.setOnTapListener(tapListener);
            mImageProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeViewer();
                }
            });
        }

        LongPressListener longPressListener = new LongPressListener() {
            @Override
            public void onLongPress() {
                if (mCoordinator.getVisibility() == View.GONE) {
                    mCoordinator.setVisibility(View.VISIBLE);
                } else {
                    mCoordinator.setVisibility(View.GONE);
                }
            }
        };

        // Sets the deep-zoom view's padding to the system window insets at the top and bottom and
        // zeroes it at the sides. The second setPadding keeps the top value that the first one
        // just set.
        rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final int topInset = insets.getSystemWindowInsetTop();
                mSubsamplingImageView.getContentView().setPadding(0, topInset, 0, mSubsamplingImageView.getContentView().getPaddingBottom());

                final int bottomInset = insets.getSystemWindowInsetBottom();
                mSubsamplingImageView.getContentView().setPadding(0, mSubsamplingImageView.getContentView().getPaddingTop(), 0, bottomInset);

                return insets;
            }
        });

        ((SubsamplingScaleImageView) mSubsamplingImageView.getContentView())
                .setBitmapDecoderFactory(new CompatDecoderFactory<>(SkiaImageDecoder.class, Bitmap.Config.ARGB_8888));
        ((SubsamplingScaleImageView) mSubsamplingImageView.getContentView())
                .setRegionDecoderFactory(new CompatDecoderFactory<>(SkiaImageRegionDecoder.class, Bitmap.Config.ARGB_8888));

        // Both image views share the long-press toggle that the video wrapper gets in playVideo.
        mSubsamplingImageView.setOnLongPressListener(longPressListener);
        mImageView.setOnLongPressListener(longPressListener);

        totalImages = getArguments().getInt("total");
        imagePosition = getArguments().getInt("pos");
        subreddit = getArguments().getString("subreddit");
        // showLink also sets the url field that routeUrl later reads.
        showLink(getArguments().getString("url"));
        linkTitle = getArguments().getString("link_title");
        description = getArguments().getString("title");
        commentsUrl = getArguments().getString("comments_url");

        AppLog.logDebugTagged("ImageViewerFragment", "Deepzoom DPI: " + SettingsSingleton.getCurrentSettings().deepzoomDpi);


        // A deepzoomDpi of -1 means no custom tile DPI. Single images always keep the view's
        // default.
        if (!isSingleImage() && SettingsSingleton.getCurrentSettings().deepzoomDpi != -1) {
            mSubsamplingImageView.getContentView().setMinimumTileDpi(SettingsSingleton.getCurrentSettings().deepzoomDpi);
        }

        if (TextUtils.isEmpty(commentsUrl)) {
            // The comments action is hidden when no comments URL was passed.
            rootView.findViewById(R.id.image_action_comments).setVisibility(View.GONE);
        }

        // The cast assumes the host is an AbstractImageActivity, or it throws ClassCastException.
        // The background starts fully transparent and darkens as the sheet opens.
        final ColorDrawable backgroundDrawable = new ColorDrawable(((AbstractImageActivity) getActivity()).getDominantColor());
        backgroundDrawable.setAlpha(0);
        mBottomSheetContent.setBackgroundDrawable(backgroundDrawable);

        bottomSheetBehavior = ImageViewerBottomSheetBehavior.from(mBottomSheet);
        bottomSheetBehavior.setPeekHeight(WindowSizes.getActionBarSize(getContext()));
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The alpha follows the slide but is capped: offset 0.5 gives 127, offset 1.0
                // gives 255, which is capped to 220, and negative offsets give 0. The text button
                // fades out as the sheet opens.
                backgroundDrawable.setAlpha(Math.max(0, Math.min((int) (255 * slideOffset), 220)));
                mBottomSheetTextButton.setAlpha(1f - slideOffset);

                try {
                    // The bottom view gets the dominant colour with the same alpha; a failure is
                    // only logged so sliding carries on.
                    int color = androidx.core.graphics.ColorUtils.setAlphaComponent(((AbstractImageActivity) getActivity()).getDominantColor(), backgroundDrawable.getAlpha());
                    rootView.findViewById(R.id.bottom).setBackgroundColor(color);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Collapsed shows the more icon; every other state, including dragging, shows the
                // close icon.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mOptionsButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
                } else {
                    mOptionsButton.setImageResource(R.drawable.ic_close_white_24dp);
                }
            }
        });

        updateBottomSheet();

        // The root view takes focus so its key listener gets Back. On key up, Back collapses an
        // expanded sheet and consumes the event, and otherwise returns false for normal handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        mBottomSheet.setAlpha(0f);
        mBottomSheet.animate().alpha(1f).start();

        // Extract text is shown only for Ultra users. When the remote purchase check is on, the
        // stored token must also be non-empty and contain ".AO-" in any case, or the option stays
        // hidden.
        boolean isUltra = UltraHelper.isUltra();
        if (isUltra) {
            final boolean tokenCheckEnabled = RemoteConfigHelper.isPurchaseCheckEnabled();
            if (tokenCheckEnabled) {
                String purchaseToken = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
                if (StringUtils.isEmpty(purchaseToken) || !StringUtils.containsIgnoreCase(purchaseToken, ".AO-")) {
                    isUltra = false;
                }
            }
        }

        getView().findViewById(R.id.image_options_extract_text).setVisibility(isUltra ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.image_action_copy)
    public void onCopyUrl() {
        // Copies the current url field, which may have been rewritten since the fragment opened.
        ContentHelper.copyUrlToClipboard(getActivity(), url);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.image_options_extract_text)
    public void onExtractClicked() {
        // Uses the URL of the fetched picture when there is one, else the link itself.
        BottomSheetLauncher.showWithUrl(ExtractTextDialog.class, getChildFragmentManager(), imageUrl != null ? imageUrl : url);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.image_gif_back)
    public void onGifBackButtonClicked() {
        // Restarts whichever source is showing: the GIF view when it is visible, otherwise the
        // player.
        if (mImageView.getVisibility() == View.VISIBLE) {
            mImageView.getContentView().restart();
        } else {
            getVideoView().restart();
        }
    }

    @OnClick(R.id.image_gif_controls)
    public void onGifButtonClicked(View view) {
        // A selected button means paused. Pressing pauses or resumes whichever source is showing,
        // swaps the icon, and on resume restarts the progress loop, which needs a player to exist.
        if (!view.isSelected()) {
            if (mImageView.getVisibility() == View.VISIBLE) {
                mImageView.getContentView().pause();
            } else {
                getVideoView().pause();
            }
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_play_arrow_white_24dp);
            view.setSelected(true);
        } else {
            if (mImageView.getVisibility() == View.VISIBLE) {
                mImageView.getContentView().resume();
            } else {
                getVideoView().resume();
            }
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_pause_white_24dp);
            view.setSelected(false);
            getVideoView().post(progressUpdater);
        }
    }

    @OnClick(R.id.image_hd)
    public void onGifHdButtonClicked() {
        // Reads the current source before the player is released, then rebuilds it through
        // playVideo with HD requested. Controls stay hidden until the start listener shows them
        // again.
        if (hasVideoPlayer()) {
            mGifHdButton.setVisibility(View.GONE);

            // Update video player source to HQ
            String path = getVideoView().getSource();
            if (videoPlayer != null) {
                getVideoView().onStop();
                videoPlayer.release();
                mImageContent.removeView(videoPlayer);
                videoPlayer = null;
            }

            setHdRequested();
            playVideo(path);

            // Hide all playback controls while loading occurs
            mGifBackButton.setVisibility(View.GONE);
            mGifButton.setVisibility(View.GONE);
            mGifTime.setVisibility(View.GONE);
            mSeekBarWrapper.setVisibility(View.GONE);

            mGifSpeedWrapper.setVisibility(View.GONE);
            mGifVolumeButton.setVisibility(View.GONE);

            // The first HD request asks whether to make HD the default. Yes saves quality "0" and
            // the check flag; No saves only the flag. Either way the dialog isn't shown again, and
            // later requests only show a toast.
            if (!SettingsSingleton.getCurrentSettings().redditVideoQualityCheck) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("HD playback enabled")
                        .setMessage("Default all playback to HD?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsSingleton.getInstance().saveString("reddit_video_quality", "0");
                                SettingsSingleton.getCurrentSettings().redditVideoQuality = 0;
                                SettingsSingleton.getInstance().saveBoolean("reddit_video_quality_check", true);
                                SettingsSingleton.getCurrentSettings().redditVideoQualityCheck = true;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsSingleton.getInstance().saveBoolean("reddit_video_quality_check", true);
                                SettingsSingleton.getCurrentSettings().redditVideoQualityCheck = true;
                            }
                        })
                        .create()
                        .show();
            } else {
                Toasts.showToastText(getActivity(), "Enabling HD playback");
            }
        }
    }

    @OnClick(R.id.image_action_comments)
    public void onOpenComments() {
        // Opens the comments and finishes the viewer. FinishImageEvent is posted only for a
        // SingleImageActivity with transitions enabled.
        LinkOpener.open(getActivity(), commentsUrl);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (getActivity() instanceof SingleImageActivity) {
            if( ((SingleImageActivity) getActivity()).isTransitionEnabled()) {
                app.eventbus.Bus.getInstance().post(new FinishImageEvent());
            }
        }
        getActivity().finish();
    }

    @OnClick(R.id.image_action_external)
    public void onOpenExternally() {
        LinkHandler.openInExternalApp(getActivity(), url);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.image_bottomsheet_peek_area_button)
    public void onPeekAreaClicked() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @OnClick(R.id.image_action_save)
    public void onSaveImage() {
        // Imgur GIF links are saved as MP4. ".gifv" is replaced before ".gif" because the other
        // order would turn "a.gifv" into "a.mp4v"; "a.gif" becomes "a.mp4".
        if ((url.endsWith(".mp4") || url.endsWith(".gifv") || url.endsWith(".gif")) && url.contains("imgur.com")) {
            String gifUrl = url.replace(".gifv", ".mp4");
            gifUrl = gifUrl.replace(".gif", ".mp4");
            DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), linkTitle, subreddit, gifUrl, 1);
        } else if (UrlClassifier.isRedditVideoUrl(url)) {
            // Reddit video links use their own download job; everything else is downloaded as-is.
            DownloadRedditVideoJob.downloadWithLoginCheck(getParentFragmentManager(), linkTitle, subreddit, url, 1);
        } else {
            DownloadMediaJob.downloadWithLoginCheck(getParentFragmentManager(), linkTitle, subreddit, url, 1);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.image_action_share)
    public void onShareUrl() {
        BottomSheetLauncher.show(ShareImageDialog.class, getParentFragmentManager(), ShareImageDialog.createArgs(linkTitle, subreddit, url));

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick(R.id.gif_speed_minus)
    public void onSpeedMinusClicked() {
        // At index 0 (0.125x) nothing happens. Otherwise it steps one entry down, e.g. 1x at index
        // 4 becomes 0.75x. The player must be a CustomExoPlayerView.
        int pos = getSpeedIndex();

        if (pos == 0) {
            return;
        }

        playbackSpeed = playbackSpeeds[pos - 1];
        mGifSpeedLabel.setText(speedLabels[pos - 1]);
        ((CustomExoPlayerView) getVideoView()).setSpeed(playbackSpeed);
    }

    @OnClick(R.id.gif_speed_plus)
    public void onSpeedPlusClicked() {
        // At the last index (4x) nothing happens; otherwise it steps one entry up, e.g. 1x becomes
        // 1.5x.
        int pos = getSpeedIndex();

        if (pos == playbackSpeeds.length - 1) {
            return;
        }

        playbackSpeed = playbackSpeeds[pos + 1];
        mGifSpeedLabel.setText(speedLabels[pos + 1]);
        ((CustomExoPlayerView) getVideoView()).setSpeed(playbackSpeed);
    }

    @OnClick(R.id.image_gif_volume)
    public void onVolumeButtonClicked(View view) {
        // Selected means muted. The button's state is what onStop saves as startMuted.
        if (view.isSelected()) {
            getVideoView().unmute();
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_volume_up_white_24dp);
            view.setSelected(false);
        } else {
            getVideoView().mute();
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_volume_mute_white_24dp);
            view.setSelected(true);
        }
    }

    /**
     * Show the image full screen
     */
    public void showDownloadedFile(File file) {
        // Try to determine if it's a disguised GIF
        if ((url.contains("imgur.com") && url.contains(".jpg"))) {
            try {
                // Runs only for Imgur .jpg links. If the file's JPEG info mentions "Lavc" in any
                // case, the url field is switched to .mp4 and sent back through loadGif. A read
                // failure is only logged and the file is shown as a picture.
                JpegReader.ImageInfo info = JpegReader.readImageInfo(file);

                if (info != null && StringUtils.containsIgnoreCase(info.toString(), "Lavc")) {
                    logDebug("Detected a disguised GIF");
                    url = url.replace(".jpg", ".mp4");
                    loadGif();
                    return;
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        // All three views are hidden while the listener is attached. The deep-zoom view comes back
        // below, fully transparent, until onReady.
        mImageView.setVisibility(View.GONE);
        if (hasVideoPlayer()) {
            getVideoWrapper().setVisibility(View.GONE);
        }
        mSubsamplingImageView.setVisibility(View.GONE);

        mSubsamplingImageView.getContentView().setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                logDebug("Deepzoom image loaded");
                mImageProgressBar.hide();

                // The scale caps are relative to the fitted scale. With a fitted scale of 0.5 and
                // deepzoomMax 4, zoom stops at 2.0 and a double tap goes to 1.0.
                if (mSubsamplingImageView != null) {
                    ((SubsamplingScaleImageView) mSubsamplingImageView.getContentView()).setDoubleTapZoomDuration(220);
                    AppLog.logDebugTagged("ImageViewerFragment", "Deepzoom scale: " + SettingsSingleton.getCurrentSettings().deepzoomMax);
                    mSubsamplingImageView.getContentView().setMaxScale(mSubsamplingImageView.getContentView().getScale() * SettingsSingleton.getCurrentSettings().deepzoomMax);
                    mSubsamplingImageView.getContentView().setDoubleTapZoomScale(mSubsamplingImageView.getContentView().getScale() * 2);
                    mSubsamplingImageView.getContentView().resetScaleAndCenter();
                }


                // The reveal and onMediaReady wait for the transition, and check again that
                // cleanup hasn't run and the view still exists.
                runAfterAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (cleanedUp) {
                            return;
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (mSubsamplingImageView == null) {
                            return;
                        }

                        mSubsamplingImageView.setAlpha(1f);
                        mSubsamplingImageView.invalidate();
                        onMediaReady();
                    }
                }, 0);

                // A tall image is zoomed to fill the screen width, e.g. a 1080-pixel screen and a
                // 540-pixel-wide image give scale 2.0, centred on source point (0, 0). Vertical
                // drag on the layout is turned off.
                if (SettingsSingleton.getCurrentSettings().zoomTall) {
                    if (ImageFormats.isTallImage(mSubsamplingImageView.getContentView().getSWidth(), mSubsamplingImageView.getContentView().getSHeight())) {
                        float scaleWidth = (float) ScreenDimensions.getScreenWidth() / mSubsamplingImageView.getContentView().getSWidth();
                        mSubsamplingImageView.setDragEnabled(false);
                        mSubsamplingImageView.getContentView().animateScaleAndCenter(scaleWidth, new PointF(0, 0))
                                .start();
                    }
                }
            }

            @Override
            public void onImageLoadError(Exception e) {
                AppLog.logInfo("Error here");
                AppLog.logError(e);

                // A failed image load shows the error; onMediaReady is not called here.
                showError(url, 17);
            }

            @Override
            public void onImageLoaded() {
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                AppLog.logError(e);
            }

            @Override
            public void onPreviewReleased() {
            }

            @Override
            public void onTileLoadError(Exception e) {
                AppLog.logError(e);
                // Any failed tile shows the error, even after the rest of the image has loaded.
                showError(url, 38);
            }
        });

        mImageView.setVisibility(View.GONE);
        mSubsamplingImageView.setVisibility(View.VISIBLE);
        mSubsamplingImageView.setAlpha(0f);
        // Tiles not yet decoded are painted white.
        mSubsamplingImageView.getContentView().setTileBackgroundColor(Color.WHITE);

        logDebug("Deepzoom resampling enabled and skipping preview");


        // Decoding starts here; the listener above is already attached, so onReady sees the final
        // scale values.
        mSubsamplingImageView.getContentView().setImage(ImageSource.uri(Uri.fromFile(file)));
    }

    public void pauseAndCollapse() {
        // Pauses only a playing video and marks the play button selected so later resumes know it
        // was paused. The sheet collapses only if onViewCreated has already created its behavior.
        if (hasVideoPlayer() && getVideoView().isVideoPlaying()) {
            getVideoView().pause();
            mGifButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            mGifButton.setSelected(true);
        }

        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void resumePlayback() {
        // Only a player with a source set is resumed. The progress loop is restarted, because it
        // stops whenever playback stops.
        if (hasVideoPlayer() && getVideoView().hasPathSet()) {
            getVideoView().resume();
            updateProgress();
            mImageSize.postDelayed(progressUpdater, 30);
            mGifButton.setImageResource(R.drawable.ic_pause_white_24dp);
            mGifButton.setSelected(false);
        }
    }

    final void resetPlayer() {
        // Same as setupNormalPlayer: any existing player is released and replaced by a new one.
        setupNormalPlayer();
    }

    final void clearDebugLog() {
        mDebugLogMessage.setText("");
    }

    private void hideImageSize() {
        mImageSize.setVisibility(View.GONE);
    }

    private boolean shouldAbort() {
        // True whenever the fragment can't safely start new playback: removing, detached, not
        // added, or with a missing or finishing activity.
        return isRemoving() || isDetached() || !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    final boolean hasVideoPlayer() {
        return videoPlayer != null;
    }

    private void loadDeviantArt(final String url) {
        // The response is an image URL and goes through the normal download path.
        Request<?> request = new DeviantArtRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                loadRegularImage(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // Failure is logged and the host is told the load is finished, but no error
                // message is shown.
                logDebug("Error loading DeviantArt image");
                onMediaReady();
            }
        });

        RedditApplication.secondaryRequestQueue.add(request);
    }

    private void loadXkcd(final String url) {
        // The first value of the pair becomes the caption in the bottom sheet, and the second is
        // the image URL passed to loadRegularImage.
        RedditApplication.secondaryRequestQueue.add(new XkcdRequest(url, new Response.Listener<androidx.core.util.Pair<String, String>>() {
            @Override
            public void onResponse(androidx.core.util.Pair<String, String> response) {
                description = response.first;
                updateBottomSheet();
                loadRegularImage(response.second);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                logDebug("Error loading XKCD image");
                onMediaReady();
            }
        }));
    }

    /**
     * Posting moves error handling onto the UI thread, so this can be called from whatever thread
     * delivers the Glide callback.
     */
    public void onGlideFailed(final String url) {
        mSubsamplingImageView.post(() -> reportDeepzoomError(url));
    }

    /**
     * Same as onGlideFailed, for a downloaded file whose MIME type couldn't be read.
     */
    public void onScrapeFailed(final String url) {
        mSubsamplingImageView.post(() -> reportGifError(url));
    }

    boolean isSingleImage() {
        // Exact match: a totalImages of 0, when the argument is missing, counts as not single.
        return totalImages == 1;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_image;
    }

    @OnClick(R.id.image_link_search)
    public void onSearchCliced() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://images.google.com/searchbyimage?image_url=");
        // The image URL is encoded so its own "?" and "&" stay inside the query value; for
        // example, a space becomes "%20".
        builder.append(Uri.encode(url));
        LinkHandler.openInExternalApp(getActivity(), builder.toString());
    }


    protected void setHdRequested() {
        // Never reset here, so every later playVideo call in this fragment also asks for HD.
        hdRequested = true;
    }

}
