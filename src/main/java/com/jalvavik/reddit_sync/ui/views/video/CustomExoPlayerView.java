/*
 * Plays one video source through an ExoPlayer drawn onto either a zoomable or a plain texture
 * view, chosen once from the zoomVideo setting when the view is built. setSource stores the URL,
 * HD and mute flags and builds a prepared player without starting it. onResume builds a player and
 * may start it, and onStop releases the player and returns the position it stopped at. initPlayer
 * picks a track selector and a media source from the URL, then attaches a listener that turns
 * playback errors into error codes, reports the first rendered frame, records whether any audio
 * track exists and passes the video size to the texture view.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.content.StyleableIds;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.ExoPlayerFactorySingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.http.HttpClients;

import app.gesture.PhotoView2;
import app.link.UrlClassifier;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.DefaultVideoTrackSelection;
import app.util2.InlineVideoSelection;

import cache.VideoCacheProvider;

import java.io.EOFException;
import java.util.List;

import player.VideoPlayer;
import player.SimpleTextureView;
import app.zoom.ZoomableTextureView;

import listeners.VideoErrorListener;
import listeners.OnStartListener;
import listeners.VideoUpdateListener;

import app.util.ConnectionUtils;
import app.util.CrashlyticsLogger;

public class CustomExoPlayerView extends FrameLayout implements VideoPlayer {

    static final String TAG = CustomExoPlayerView.class.getSimpleName();

    /**
     * Set only when the zoomVideo setting was on at init; otherwise it is null and
     * mSimpleTextureView is used. Every method that touches the view tests this field first.
     */
    protected ZoomableTextureView mTextureView;

    /**
     * Set only when zoomVideo was off at init, and centered in the frame.
     */
    protected SimpleTextureView mSimpleTextureView;

    /**
     * A URL or local path. A null or empty value makes initPlayer do nothing.
     */
    protected String mSource;

    /**
     * Null before the first initPlayer with a source and again after onStop. Each playback method
     * checks it before acting.
     */
    protected ExoPlayer mPlayer;

    /**
     * When true, v.redd.it sources always use the default track selection, whatever the quality
     * setting, and shouldDisplayHdLogo returns false.
     */
    protected boolean mHd;

    protected boolean mMute;

    /**
     * Reset to false for each new player and set by onTracksChanged once an audio track is seen.
     * It is never set back to false within one player.
     */
    protected boolean mHasAudio;

    /**
     * Called on the first rendered frame, then cleared.
     */
    private OnStartListener mStartListener;

    private VideoErrorListener mErrorListener;

    private VideoUpdateListener mUpdateListener;

    /**
     * Passed to the zoomable texture view in init. It has no effect when the plain view is used.
     */
    protected boolean mZoomable;

    public CustomExoPlayerView(Context context, boolean zoomable) {
        super(context);
        mZoomable = zoomable;
        init();
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag must be read before init, which hands it to the zoomable view. The typed array
        // is recycled as soon as the value has been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CUSTOM_EXO_PLAYER_VIEW);
        mZoomable = a.getBoolean(R.styleable.CustomExoPlayerView_zoomable, false);
        a.recycle();
        init();
    }

    /**
     * Logs every message and also sends it to the update listener, prefixed by a tab and
     * "ExoPlayer: ".
     */
    private void deliverMessageUpdate(String message) {
        AppLog.logDebug(message);
        if (mUpdateListener != null) {
            mUpdateListener.onUpdate("\tExoPlayer: " + message);
        }
    }

    @Override
    public int getDuration() {
        // Duration in milliseconds, narrowed to int; 0 when there is no player.
        return mPlayer != null ? (int) mPlayer.getDuration() : 0;
    }

    @Override
    public int getProgress() {
        // Current position in milliseconds, narrowed to int; 0 when there is no player.
        return mPlayer != null ? (int) mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    public boolean hasAudio() {
        // False whenever there is no player, even if the previous player had audio.
        return mPlayer != null && mHasAudio;
    }

    @Override
    public boolean hasPathSet() {
        // True for any non-empty source, whether or not a player has been built.
        return !CharSequenceUtils.isNullOrEmpty(mSource);
    }

    protected void init() {
        // The setting is read only here, so changing it later does not swap the view type of an
        // existing instance.
        if (SettingsSingleton.getCurrentSettings().zoomVideo) {
            mTextureView = new ZoomableTextureView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mTextureView, params);

            mTextureView.setZoomable(mZoomable);
        } else {
            mSimpleTextureView = new SimpleTextureView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            addView(mSimpleTextureView, params);
        }
    }

    /**
     * Builds a fresh player on every call that has a source and assigns it to mPlayer; play
     * decides whether it starts once ready. With an empty source mPlayer is left unchanged.
     */
    protected void initPlayer(boolean play) {
        if (!CharSequenceUtils.isNullOrEmpty(mSource)) {
            deliverMessageUpdate("Source: " + mSource);

            DefaultTrackSelector trackSelector;

            // Only URLs containing v.redd.it get a custom adaptive factory. The default factory is
            // used when HD is asked for, when the quality setting is 0, or when it is 1 and Wi-Fi
            // is connected. For example, quality 1 on mobile data without HD reaches the inline
            // factory.
            if (mSource.contains("v.redd.it")) {
                ExoTrackSelection.Factory adaptiveTrackSelectionFactory = null;

                if (mHd) {
                    adaptiveTrackSelectionFactory = new DefaultVideoTrackSelection.DefaultFactory();
                } else if (SettingsSingleton.getCurrentSettings().redditVideoQuality == 0) {
                    adaptiveTrackSelectionFactory = new DefaultVideoTrackSelection.DefaultFactory();
                } else if (SettingsSingleton.getCurrentSettings().redditVideoQuality == 1 && ConnectionUtils.isWifiConnected()) {
                    adaptiveTrackSelectionFactory = new DefaultVideoTrackSelection.DefaultFactory();
                } else {
                    adaptiveTrackSelectionFactory = new InlineVideoSelection.InlineFactory();
                }

                trackSelector = new DefaultTrackSelector(
                        getContext(), adaptiveTrackSelectionFactory);
            } else {
                trackSelector = new DefaultTrackSelector(getContext());
            }

            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().build();

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getContext());
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setLoadControl(loadControl);
            mPlayer = playerBuilder.build();

            // Cleared before the listener is attached, so audio found for an earlier player does
            // not carry over.
            mHasAudio = false;

            // Only one of the two views exists, so the null test picks the one init created.
            if (mTextureView != null) {
                mPlayer.setVideoTextureView(mTextureView);
            } else {
                mPlayer.setVideoTextureView(mSimpleTextureView);
            }

            BaseMediaSource mediaSource;

            // The order of checks matters. Reddit HLS and DASH URLs are recognized first, then
            // anything not starting with "http" is treated as a local or cached file, and the rest
            // streams progressively. An https URL also starts with "http", so it reaches the last
            // branch.
            if (UrlClassifier.isRedditHlsVideoUrl(mSource)) {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(ExoPlayerFactorySingleton.getInstance().getDataSourceFactory());
                mediaSource = factory.createMediaSource(MediaItem.fromUri(mSource));
            } else if (UrlClassifier.isRedditDashVideoUrl(mSource)) {
                deliverMessageUpdate("Starting streaming reddit video playback");
                // The DASH manifest loads through the reddit client, while media segments go
                // through the video cache backed by the default client.
                OkHttpDataSource.Factory redditHttpSourceFactory = new OkHttpDataSource.Factory(HttpClients.getRedditClient());
                OkHttpDataSource.Factory defaultHttpSourceFactory = new OkHttpDataSource.Factory(HttpClients.getClient());
                CacheDataSource.Factory factory = new CacheDataSource.Factory();
                factory.setCache(VideoCacheProvider.getInstance().getCache());
                factory.setUpstreamDataSourceFactory(defaultHttpSourceFactory);
                // Each chunk request loads a single segment.
                DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(factory, 1);
                DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dashChunkSourceFactory, redditHttpSourceFactory);
                mediaSource = dashMediaSourceFactory.createMediaSource(MediaItem.fromUri(mSource));
            } else if (!mSource.startsWith("http")) {
                deliverMessageUpdate("Starting cached video playback");
                // Local playback reads through a default data source, with no cache and no OkHttp
                // client.
                DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Sync for reddit"), null);
                ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
                mediaSource = progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(mSource));
            } else {
                deliverMessageUpdate("Starting generic streaming video playback");
                OkHttpDataSource.Factory defaultHttpSourceFactory = new OkHttpDataSource.Factory(HttpClients.getClient());
                // Generic streams read through the shared video cache, so a repeated URL can be
                // served from it.
                CacheDataSource.Factory factory = new CacheDataSource.Factory();
                factory.setCache(VideoCacheProvider.getInstance().getCache());
                factory.setUpstreamDataSourceFactory(defaultHttpSourceFactory);
                ProgressiveMediaSource.Factory progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
                mediaSource = progressiveMediaSourceFactory.createMediaSource(MediaItem.fromUri(mSource));
            }

            // The listener is attached before prepare, so errors and first-frame events raised
            // during preparation reach it.
            mPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);

                    // Every error is logged with its source and message before any code is chosen,
                    // even when no error listener is set.
                    CrashlyticsLogger.logEvent(Log.ERROR, "Video source", getSource());

                    try {
                        // An empty message is replaced with a fixed text, so the log entry is
                        // never blank.
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            CrashlyticsLogger.logEvent(Log.ERROR, "Error decoding", error.getMessage());
                        } else {
                            CrashlyticsLogger.logEvent(Log.ERROR, "Error decoding", "No message supplied");
                        }
                    } catch (Exception logException) {
                        CrashlyticsLogger.logException(logException);
                    }

                    // Renderer, source and unexpected errors are also logged as exceptions; other
                    // types get only the event lines.
                    if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_RENDERER) {
                        try {
                            CrashlyticsLogger.logException(error);
                        } catch (Exception logException) {
                            CrashlyticsLogger.logException(logException);
                        }
                    } else if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
                        try {
                            CrashlyticsLogger.logException(error);
                        } catch (Exception logException) {
                            CrashlyticsLogger.logException(logException);
                        }
                    } else if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_UNEXPECTED) {
                        try {
                            CrashlyticsLogger.logException(error);
                        } catch (Exception logException) {
                            CrashlyticsLogger.logException(logException);
                        }
                    }

                    // The listener gets onException, then exactly one onErrorCode call. It is then
                    // cleared, so later errors from this player reach no listener until one is set
                    // again.
                    if (mErrorListener != null) {
                        mErrorListener.onException(error);

                        // The code is chosen from the cause. An EOFException gives 20, whether it
                        // is the direct cause or wrapped in a FileDataSourceException. Any other
                        // file read failure gives 19.
                        if (error.getCause() instanceof EOFException) {
                            mErrorListener.onErrorCode(20);
                        } else if (error.getCause() instanceof FileDataSource.FileDataSourceException) {
                            // Falls back to 19 if inspecting the nested cause throws.
                            try {
                                if (error.getCause().getCause() instanceof EOFException) {
                                    mErrorListener.onErrorCode(20);
                                } else {
                                    mErrorListener.onErrorCode(19);
                                }
                            } catch (Exception ex) {
                                mErrorListener.onErrorCode(19);
                            }
                        } else if (error.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // When a decoder could not be set up, its details are logged again and
                            // the error type is mapped to a code: renderer 33, source 34,
                            // unexpected 35, anything else 32.
                            CrashlyticsLogger.logEvent(Log.ERROR, "Video source", getSource());

                            try {
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    CrashlyticsLogger.logEvent(Log.ERROR, "Error decoding", error.getMessage());
                                } else {
                                    CrashlyticsLogger.logEvent(Log.ERROR, "Error decoding", "No message supplied");
                                }
                            } catch (Exception logException) {
                                CrashlyticsLogger.logException(logException);
                            }

                            if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_RENDERER) {
                                try {
                                    CrashlyticsLogger.logException(error);
                                } catch (Exception logException) {
                                    CrashlyticsLogger.logException(logException);
                                }
                                mErrorListener.onErrorCode(33);
                            } else if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
                                try {
                                    CrashlyticsLogger.logException(error);
                                } catch (Exception logException) {
                                    CrashlyticsLogger.logException(logException);
                                }
                                mErrorListener.onErrorCode(34);
                            } else if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_UNEXPECTED) {
                                try {
                                    CrashlyticsLogger.logException(error);
                                } catch (Exception logException) {
                                    CrashlyticsLogger.logException(logException);
                                }
                                mErrorListener.onErrorCode(35);
                            } else {
                                mErrorListener.onErrorCode(32);
                            }
                        } else {
                            // Any other cause reports its class's simple name through onError
                            // before code 14. A null cause skips onError and sends only the code.
                            if (error.getCause() != null) {
                                mErrorListener.onError(error.getCause().getClass().getSimpleName());
                            }
                            mErrorListener.onErrorCode(14);
                        }
                        setOnErrorListener(null);
                    }
                }

                // Overrides that only call the interface default add no behaviour. The ones that
                // act are onPlayerError, onRenderedFirstFrame, onTracksChanged and
                // onVideoSizeChanged.
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                    Player.Listener.super.onAudioAttributesChanged(audioAttributes);
                }

                @Override
                public void onAudioSessionIdChanged(int audioSessionId) {
                    Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
                }

                @Override
                public void onCues(CueGroup cueGroup) {
                    Player.Listener.super.onCues(cueGroup);
                }

                @Override
                public void onCues(List<Cue> cues) {
                    Player.Listener.super.onCues(cues);
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
                }

                @Override
                public void onEvents(Player player, Player.Events events) {
                    Player.Listener.super.onEvents(player, events);
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onIsLoadingChanged(isLoading);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                    Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Player.Listener.super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                    deliverMessageUpdate("Rendered first frame");
                    // The start listener fires at most once per registration. It is cleared after
                    // the call, so a later first frame, such as after the player is rebuilt, stays
                    // silent until a new listener is set.
                    if (mStartListener != null) {
                        mStartListener.onStart();
                        setOnStartListener(null);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.Listener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                    Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
                }

                @Override
                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                    Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    Player.Listener.super.onSurfaceSizeChanged(width, height);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    Player.Listener.super.onTracksChanged(tracks);

                    if (tracks != null) {
                        try {
                            if (!tracks.isEmpty()) {
                                // Any audio track in any group means the video has sound
                                for (int index = 0; index < tracks.getGroups().size(); index++) {
                                    for (int index2 = 0; index2 < tracks.getGroups().get(index).length; index2++) {
                                        // sampleMimeType may be null, and such formats are
                                        // skipped. The test is a substring match, so a value like
                                        // audio/mp4a-latm counts.
                                        String trackInfo = tracks.getGroups().get(index).getTrackFormat(index2).sampleMimeType;
                                        if (trackInfo != null && trackInfo.contains("audio")) {
                                            mHasAudio = true;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A failure while reading tracks is logged and leaves mHasAudio as it
                            // was.
                            AppLog.logError(ex);
                        }
                    }
                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                    Player.Listener.super.onTrackSelectionParametersChanged(parameters);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    Player.Listener.super.onVideoSizeChanged(videoSize);
                    AppLog.logDebugTagged(TAG, "Setting video size: [" + videoSize.width + "x" + videoSize.height + "]");

                    // Passes the width and height to whichever texture view init created.
                    if (mTextureView != null) {
                        mTextureView.setVideoSize(videoSize.width, videoSize.height);
                    } else {
                        mSimpleTextureView.setVideoSize(videoSize.width, videoSize.height);
                    }
                }

                @Override
                public void onVolumeChanged(float volume) {
                    Player.Listener.super.onVolumeChanged(volume);
                }
            });

            // Playback loops the single item indefinitely.
            mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            // Cancels every queued and running call on the shared OkHttp client. Because this runs
            // before prepare, the new player's own requests are not among those cancelled.
            HttpClients.getClient().dispatcher().cancelAll();
            mPlayer.prepare(mediaSource);

            // Muting must follow the build, because mute() does nothing while mPlayer is null.
            if (mMute) {
                mute();
            }

            // Without play the player is prepared but waits; setSource always takes this path.
            if (play) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // True whenever a player exists, including while it is paused.
        return mPlayer != null;
    }

    @Override
    public void mute() {
        if (mPlayer != null) {
            // Volume 0 silences the player without changing mMute, so the next player build
            // applies mMute again.
            mPlayer.setVolume(0.0f);
        }
    }

    @Override
    public void onDestroy() {
        // Only drops the listeners; the player is released by onStop, not here.
        mStartListener = null;
        mErrorListener = null;
        mUpdateListener = null;
    }

    @Override
    public void onResume(boolean ignoreFirstResume) {
        AppLog.logDebugTagged(TAG, "Resuming");
        // When ignoreFirstResume is true, the player is built but not started.
        initPlayer(!ignoreFirstResume);
    }

    @Override
    public long onStop() {
        // Stays 0 when there is no player, so the caller gets 0 instead of an error.
        long currentPosition = 0L;

        AppLog.logDebugTagged(TAG, "Stopping");

        if (mPlayer != null) {
            AppLog.logDebugTagged(TAG, "Now stopping");

            // The position must be read before stop and release.
            currentPosition = mPlayer.getCurrentPosition();

            mPlayer.stop();
            // Detaches the texture view from the player before the player is released.
            mPlayer.clearVideoSurface();

            AppLog.logDebugTagged(TAG, "Releasing resources");
            mPlayer.release();

            if (mTextureView != null) {
                // The surface texture listener is removed from whichever view exists.
                mTextureView.setSurfaceTextureListener(null);
            } else {
                mSimpleTextureView.setSurfaceTextureListener(null);
            }

            // Nulling mPlayer turns every later control call into a no-op until initPlayer runs
            // again.
            mPlayer = null;
        } else {
            AppLog.logDebugTagged(TAG, "Failed to stop");
        }

        return currentPosition;
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void restart() {
        if (mPlayer != null) {
            // Jumps to the start without changing whether playback is running.
            mPlayer.seekTo(0L);
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekTo(int location) {
        if (mPlayer != null) {
            // The location is in milliseconds and is widened to long for the player.
            mPlayer.seekTo(location);
        }
    }

    public void setOnPhotoLongPressListener(View.OnLongClickListener listener) {
        if (mTextureView != null) {
            mTextureView.setOnPhotoLongPressListener(listener);
        } else {
            // With the plain view, the long press is handled by this frame. The wrapper returns
            // true whatever the given listener returns, so the press is always consumed.
            this.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onLongClick(v);
                    return true;
                }
            });
        }
    }

    public void setOnPhotoTapListener(final PhotoView2.OnPhotoTapListener tapListener) {
        if (mTextureView != null) {
            mTextureView.setOnPhotoTapListener(tapListener);
        } else {
            // The plain view has no tap position, so the listener always receives 0, 0.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tapListener.onPhotoTap(view, 0.0f, 0.0f);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(VideoErrorListener listener) {
        // Replaces any earlier listener; onPlayerError clears it after one report.
        mErrorListener = listener;
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        mStartListener = listener;
    }

    @Override
    public void setOnUpdateListener(VideoUpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    public void setSource(String source, boolean hd, boolean mute) {
        // The flags are stored before initPlayer because initPlayer reads mHd and mMute while
        // building the player.
        mSource = source;
        mHd = hd;
        setMuted(mute);
        AppLog.logDebug("Source: " + mSource);
        // Builds a prepared but paused player on every call.
        initPlayer(false);
    }

    public void setSpeed(float speed) {
        if (mPlayer != null) {
            // Pitch stays at 1.0 while the speed changes, so 2.0 plays twice as fast at normal
            // pitch.
            PlaybackParameters parameters = new PlaybackParameters(speed, 1.0f);
            mPlayer.setPlaybackParameters(parameters);
        }
    }

    @Override
    public boolean shouldDisplayHdLogo() {
        // Returns true exactly for a non-HD v.redd.it source for which initPlayer would pick the
        // inline factory. The setting and the Wi-Fi state are read again here, at call time.
        if (mHd) {
            return false;
        }

        if (TextUtils.isEmpty(getSource())) {
            return false;
        }

        if (!getSource().contains("v.redd.it")) {
            return false;
        }

        return !(SettingsSingleton.getCurrentSettings().redditVideoQuality == 0 || (SettingsSingleton.getCurrentSettings().redditVideoQuality == 1 && ConnectionUtils.isWifiConnected()));
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        // Only stores the flag. The live volume is changed by mute() or unmute(), or by the next
        // initPlayer.
        mMute = mute;
    }

    @Override
    public void unmute() {
        if (mPlayer != null) {
            // Restores full volume but leaves mMute as it was, so a later rebuild still mutes if
            // the flag is true.
            mPlayer.setVolume(1.0f);
        }
    }
}
