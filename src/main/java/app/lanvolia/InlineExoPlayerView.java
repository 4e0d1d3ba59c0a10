/*
 * Plays one looping video inline, with a small control strip for restarting, muting, play/pause
 * and the remaining time. The constructor inflates the layout, wires the buttons and creates the
 * player bound to the surface view. playUrl and playItem load a URL and attach the shared
 * listener; stop, detach and release tear playback down. The listener schedules a self-replacing
 * ProgressUpdater that refreshes the remaining time every second, resizes the surface to the
 * video's aspect ratio, fades the view in on the first frame and shows the volume button only when
 * an audio track exists. currentUrl lets a repeated playUrl with the same URL resume instead of
 * reloading. The player is created only once, from the constructor, so release must be the last
 * call.
 */
package app.lanvolia;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;


import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.CustomSurfaceView;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;

import app.util2.AppLog;

import app.post.Post;

import playback.PlayerHelper;

import app.http.HttpClients;

import app.link.LinkHandler;

public class InlineExoPlayerView extends FrameLayout {
    /**
     * Created once by initPlayer during construction; the null checks in getCurrentPosition and
     * ProgressUpdater.run make those two calls return quietly instead of throwing if it is ever
     * null.
     */
    private ExoPlayer player;
    /**
     * Always the most recently posted updater, because each tick replaces it. Cancelling and
     * removing callbacks through this field therefore reaches the pending runnable.
     */
    private ProgressUpdater progressUpdater;
    /**
     * Written by playUrl and read only there, to show or hide the control wrapper.
     */
    private boolean showControls;
    private TextView timeText;
    private CustomSurfaceView surfaceView;
    private AppCompatImageView controlsButton;
    private AppCompatImageView volumeButton;
    private AppCompatImageView backButton;

    /**
     * formatter writes into this builder. formatTime empties it before each use, otherwise every
     * result would carry all earlier ones.
     */
    private StringBuilder formatBuilder = new StringBuilder();
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Kept in a field so that stop can remove the same instance that playUrl adds.
     */
    private Player.Listener playerListener;
    /**
     * URL last passed to playUrl; stop resets it to null so the next playUrl always reloads.
     */
    private String currentUrl;

    public InlineExoPlayerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * One-shot tick: run refreshes the time, marks itself cancelled and posts a fresh instance one
     * second later. Each scheduled tick is therefore a separate object.
     */
    class ProgressUpdater implements Runnable {
        /**
         * Cleared by cancel, so a run that is already queued does nothing even if removeCallbacks
         * misses it.
         */
        boolean running = true;

        public ProgressUpdater() {
        }

        @Override
        public void run() {
            // A cancelled updater neither updates the text nor reschedules, which ends the chain.
            if (player != null && running) {
                updateTime();
                cancel();
                // The new instance is stored in the field before posting, so a later cancel from
                // the listener or from stop reaches it.
                progressUpdater = new ProgressUpdater();
                postDelayed(progressUpdater, 1000);
            }
        }

        public void cancel() {
            running = false;
        }
    }

    /**
     * Builds the player and the listener; the listener is attached only later, in playUrl. It must
     * run after surfaceView is looked up, because the player renders into it.
     */
    private void initPlayer() {
        player = PlayerHelper.createPlayer(getContext());
        playerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

                // Restart the remaining time updates
                if (progressUpdater != null) {
                    // Both steps are needed: cancel stops a tick that is already running or queued
                    // from rescheduling, and removeCallbacks drops the pending post.
                    progressUpdater.cancel();
                    removeCallbacks(progressUpdater);
                }

                // Ticks restart only while playback is wanted, so pausing through togglePlayPause
                // freezes the remaining time.
                if (playWhenReady) {
                    progressUpdater = new ProgressUpdater();
                    postDelayed(progressUpdater, 1000L);
                }

                // Keep the screen on only while playback is active
                setKeepScreenOn(playbackState != Player.STATE_IDLE
                        && playbackState != Player.STATE_ENDED
                        && playWhenReady);
            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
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
            public void onDeviceInfoChanged(@androidx.annotation.NonNull DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onAvailableCommandsChanged(@androidx.annotation.NonNull Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onEvents(@androidx.annotation.NonNull Player player, @androidx.annotation.NonNull Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onAudioAttributesChanged(@androidx.annotation.NonNull AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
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
            public void onVideoSizeChanged(@androidx.annotation.NonNull VideoSize videoSize) {
                // Scales the video to the view's height and derives the surface width from that.
                // Example: view 600 px tall, video 1280x720, scale 0.833, width 1066 px.
                float scale = (float) getHeight() / videoSize.height;
                surfaceView.getLayoutParams().width = (int) (videoSize.width * scale);
                surfaceView.requestLayout();
            }

            @Override
            public void onMediaMetadataChanged(@androidx.annotation.NonNull MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onPlaybackParametersChanged(@androidx.annotation.NonNull PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onTrackSelectionParametersChanged(@androidx.annotation.NonNull TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(@androidx.annotation.NonNull PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onPlayerErrorChanged(@androidx.annotation.Nullable PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onPositionDiscontinuity(@androidx.annotation.NonNull Player.PositionInfo oldPosition, @androidx.annotation.NonNull Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onTracksChanged(@androidx.annotation.NonNull Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);

                boolean hasAudio = false;

                // Failures while reading track formats are only logged, and the view then falls
                // back to the no-audio layout.
                try {
                    if (tracks != null && !tracks.isEmpty()) {
                        // Checks every format in every group; one audio track is enough to set
                        // hasAudio.
                        for (int index = 0; index < tracks.getGroups().size(); index++) {
                            for (int j = 0; j < tracks.getGroups().get(index).length; j++) {
                                String mimeType = tracks.getGroups().get(index).getTrackFormat(j).sampleMimeType;

                                // Matches any sample MIME type containing "audio", such as
                                // "audio/mp4a-latm". A null type counts as not audio.
                                if (mimeType != null && mimeType.contains("audio")) {
                                    hasAudio = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                // The time text's left margin moves from 82 dp to 118 dp to make room for the
                // visible volume button.
                if (hasAudio) {
                    volumeButton.setVisibility(View.VISIBLE);
                    ((LayoutParams) timeText.getLayoutParams()).leftMargin = DensityUtils.dpToPx(118);
                } else {
                    volumeButton.setVisibility(View.GONE);
                    ((LayoutParams) timeText.getLayoutParams()).leftMargin = DensityUtils.dpToPx(82);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                // Fades in from the alpha of 0 that playUrl sets for each new URL. The first
                // remaining time is shown at once, before the first tick.
                animate().setDuration(220L).alpha(1);
                updateTime();
            }

            @Override
            public void onTimelineChanged(@androidx.annotation.NonNull Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onMediaItemTransition(@androidx.annotation.Nullable MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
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
            public void onPlaybackSuppressionReasonChanged(int reason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
            }

            @Override
            public void onCues(@androidx.annotation.NonNull CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            @Override
            public void onCues(@androidx.annotation.NonNull List<Cue> cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onMetadata(@androidx.annotation.NonNull Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onPlaylistMetadataChanged(@androidx.annotation.NonNull MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }
        };
        // Repeat-all mode makes the clip loop, so STATE_ENDED is not reached during normal
        // playback.
        player.setForegroundMode(true);
        player.setVideoSurfaceView(surfaceView);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    /**
     * Turns milliseconds into a clock string, with hours only when they are nonzero. Example:
     * 3725000 gives 3725 s, h=1, m=2, s=5, so "1:02:05"; 75000 gives "01:15".
     */
    private String formatTime(final int time) {
        int seconds = time / 1000,
                s = seconds % 60,
                m = (seconds / 60) % 60,
                h = seconds / 3600;
        formatBuilder.setLength(0);
        return h > 0 ? formatter.format("%d:%02d:%02d", h, m, s).toString() : formatter.format("%02d:%02d", m, s).toString();
    }

    /**
     * Rewinds and drops the pending tick. Ticks resume only when onPlayerStateChanged schedules a
     * new one.
     */
    private void seekToStart() {
        player.seekTo(0L);

        if (progressUpdater != null) {
            progressUpdater.cancel();
            removeCallbacks(progressUpdater);
        }
    }

    /**
     * Selected means paused and showing the play icon. Pressing flips the state, the icon and
     * playWhenReady together.
     */
    private void togglePlayPause() {
        if (!controlsButton.isSelected()) {
            controlsButton.setSelected(true);
            controlsButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            player.setPlayWhenReady(false);
        } else {
            controlsButton.setSelected(false);
            controlsButton.setImageResource(R.drawable.ic_pause_white_24dp);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Mute toggles the volume between exactly 0 and 1. Any nonzero volume counts as unmuted, so
     * the next press mutes.
     */
    private void toggleMute() {
        if (player.getVolume() == 0) {
            volumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
            player.setVolume(1);
        } else {
            volumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
            player.setVolume(0);
        }
    }

    /**
     * Shows the unpaused state and an icon matching the player's current volume. playUrl calls it
     * before it applies its own mute flag.
     */
    private void resetControls() {
        volumeButton.setImageResource(player.getVolume() == 0 ? R.drawable.ic_volume_mute_white_24dp : R.drawable.ic_volume_up_white_24dp);
        controlsButton.setSelected(false);
        controlsButton.setImageResource(R.drawable.ic_pause_white_24dp);
    }

    /**
     * The position is narrowed to int milliseconds. It is 0 when no player exists.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return (int) player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Inflates the layout, sets a dark bottom-to-top gradient behind the controls and binds the
     * buttons. initPlayer is called last because it needs surfaceView.
     */
    protected void initViews() {
        View.inflate(getContext(), R.layout.view_inline_exoplayer, this);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xAA000000, 0x77000000, 0x00000000});
        findViewById(R.id.control_wrapper).setBackground(background);
        surfaceView = (CustomSurfaceView) findViewById(R.id.surface_view);
        backButton = (AppCompatImageView) findViewById(R.id.back);
        timeText = (TextView) findViewById(R.id.time);
        controlsButton = (AppCompatImageView) findViewById(R.id.controls);
        volumeButton = (AppCompatImageView) findViewById(R.id.volume);
        backButton.setOnClickListener(this::onBackClicked);
        volumeButton.setOnClickListener(this::onVolumeClicked);
        controlsButton.setOnClickListener(this::onControlsClicked);
        initPlayer();
    }

    /**
     * Releases the player.
     */
    public void release() {
        // Detach runs first, so stop still works on a live player before release.
        detach();

        player.setForegroundMode(false);
        player.release();

        AppLog.logDebugTagged("SimpleExoPlayerTextureView", "Player released");
    }

    /**
     * Stops playback and clears the UI.
     */
    public void stop() {
        // Kill the progress updater
        if (progressUpdater != null) {
            progressUpdater.cancel();
            progressUpdater = null;
        }

        // Stop the player
        if (player.isPlaying() || player.getPlayWhenReady()) {
            // Media is cleared and the listener removed only if the player is playing or set to
            // play. A paused player keeps both.
            player.stop();
            // Clearing the items and removing the listener means a later playUrl starts from an
            // empty player and adds the listener once again.
            player.clearMediaItems();
            player.removeListener(playerListener);
            AppLog.logDebugTagged("SimpleExoPlayerTextureView", "Player stopped");
        }

        currentUrl = null;
    }

    /**
     * Stops playback and removes this view from its parent.
     */
    public void detach() {
        stop();
        // The surface shrinks to 1 px wide until the next onVideoSizeChanged gives it a real
        // width.
        surfaceView.getLayoutParams().width = 1;

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public boolean isParentView(View v) {
        // Uses equals on the parent, so v must not be null. It returns false when this view has no
        // parent.
        return v.equals(getParent());
    }

    /**
     * Shows or hides the controls on every call. If the URL matches currentUrl, it only resumes;
     * otherwise it loads the new URL from a hidden, reset state.
     */
    public void playUrl(String url, boolean mute, boolean showControls) {
        this.showControls = showControls;
        findViewById(R.id.control_wrapper).setVisibility(this.showControls ? View.VISIBLE : View.INVISIBLE);

        if (StringUtils.equals(currentUrl, url)) {
            if (!player.isPlaying()) {
                player.setPlayWhenReady(true);
            }
        } else {
            AppLog.logDebugTagged("SimpleExoPlayerTextureView", "Player starting");
            animate().cancel();

            // stop runs only when the player is actually playing; a paused player is loaded over
            // directly.
            if (player.isPlaying()) {
                stop();
            }

            // The surface stays 1 px wide and the view fully transparent until the new video
            // reports its size and renders its first frame.
            surfaceView.getLayoutParams().width = 1;

            currentUrl = url;

            resetControls();
            setAlpha(0);

            // Cancels every in-flight request on the shared HTTP client's dispatcher, not only
            // requests made by this view.
            HttpClients.getClient().dispatcher().cancelAll();

            player.setMediaSource(PlayerHelper.createMediaSource(url));
            player.prepare(PlayerHelper.createMediaSource(url), true, false);
            // The listener is added here instead of in initPlayer, so callbacks begin with this
            // load.
            player.addListener(playerListener);
            player.setPlayWhenReady(true);

            // Runs after resetControls so that the mute icon and zero volume win over the icon
            // resetControls chose from the previous volume.
            if (mute) {
                volumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
                player.setVolume(0);
            }
        }
    }

    /**
     * Plays muted, with the controls shown.
     */
    public void play(Post item) {
        playItem(item, true, true);
    }

    public void playItem(Post item, boolean mute, boolean showControls) {
        // Uses the post's preview video URL unless enhanced autoplay rewrites it below.
        String url = item.getPreviewVideoUrl();

        // With enhanced autoplay, Calbevex/Gfycat links go through the preview proxy
        if (SettingsSingleton.getCurrentSettings().enhancedAutoPlay) {
            if (StringUtils.contains(item.getUrl(), "calbevex.com")) {
                url = "https://preview.example/image?url=calbevex-" + LinkHandler.getCalbeVexId(item.getUrl());
            } else if (StringUtils.contains(item.getUrl(), "gfycat.com")) {
                url = "https://preview.example/image?url=gfycat-" + LinkHandler.getGfycatId2(item.getUrl());
            }
        }

        playUrl(url, mute, showControls);
    }

    private void updateTime() {
        // Shows the remaining time as duration minus current position, narrowed to int before
        // formatting.
        timeText.setText(formatTime((int) (player.getDuration() - player.getCurrentPosition())));
    }

    private void onBackClicked(View v) {
        // The back button rewinds to the start rather than leaving the view.
        seekToStart();
    }

    private void onVolumeClicked(View v) {
        // Delegates to toggleMute, which switches the volume between 0 and 1 and updates the icon.
        toggleMute();
    }

    private void onControlsClicked(View v) {
        // Delegates to togglePlayPause, which flips the icon and playWhenReady.
        togglePlayPause();
    }
}
