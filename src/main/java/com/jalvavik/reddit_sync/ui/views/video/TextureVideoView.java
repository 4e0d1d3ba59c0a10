/*
 * Plays one looping video on a TextureView, scaled to fit the view with bars on the spare sides,
 * and lets a caller apply extra transforms on top. Playback needs both a URI and a SurfaceTexture,
 * and openVideo prepares a MediaPlayer asynchronously once both exist. The state fields work in
 * pairs: currentState tracks the player, and targetState records what callers asked for. A start,
 * pause or seek requested before preparation is therefore replayed in onPrepared or when the
 * surface resizes. Surface destruction and player errors release the player, and each listener is
 * cleared after it fires.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import settings.Settings;

import app.util2.AppLog;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.g_2;

public class TextureVideoView extends TextureView implements VideoPlayerControls {
    private String logTag = "TextureVideoView";

    /**
     * Zero means no session yet. The first player's session id is stored and reused by every
     * player that openVideo creates later.
     */
    private int audioSessionId;
    private Uri videoUri;
    /**
     * Zero until the player reports a size, and updateTransform does nothing while either value is
     * zero.
     */
    public int videoWidth;
    public int videoHeight;
    private Surface surface = null;

    private final static int STATE_ERROR = -1;
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PLAYING = 3;
    private final static int STATE_PAUSED = 4;

    /**
     * currentState is what the player is doing; targetState is what was last requested, which
     * survives player re-creation so it can be honoured once preparation ends.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in milliseconds to apply once the player is ready; zero means none, so a pending
     * seek to 0 is the same as no seek.
     */
    private int pendingSeek;

    private MediaPlayer mediaPlayer = null;
    private listeners.CompletionListener completionListener;
    private listeners.ErrorListener errorListener;

    /**
     * On-screen size of the video after fitting, in view pixels, recomputed by updateTransform.
     */
    public float displayWidth;
    public float displayHeight;
    Matrix drawMatrix = new Matrix();
    Matrix transformMatrix = new Matrix();

    g_2 attacher;

    public TextureVideoView(Context context) {
        super(context);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    /**
     * TextureView stretches the frame to the view bounds, so the matrix scales one axis back down
     * and centres it. For example, with a 1000x500 view and 1920x1080 video: 960000 < 1080000
     * takes the first branch, giving displayWidth 888.9, a scale of 0.889 and a translateX of
     * 55.6.
     */
    public void updateTransform() {
        if (videoWidth != 0 && videoHeight != 0) {
            float scaleWidth = (float) getWidth() / videoWidth;
            float scaleHeight = (float) getHeight() / videoHeight;

            drawMatrix.reset();

            if (videoWidth * getHeight() < getWidth() * videoHeight) {
                displayWidth = videoWidth * scaleHeight;
                displayHeight = getHeight();
                float multiplyX = displayWidth / getWidth();
                float translateX = (getWidth() - displayWidth) / 2;
                drawMatrix.setScale(multiplyX, 1);
                drawMatrix.postTranslate(translateX, 0);
            } else {
                displayWidth = getWidth();
                displayHeight = videoHeight * scaleWidth;
                float multiplyY = displayHeight / getHeight();
                float translateY = (getHeight() - displayHeight) / 2;
                drawMatrix.setScale(1, multiplyY);
                drawMatrix.postTranslate(0, translateY);
            }

            setTransform(drawMatrix);
        }
    }

    /**
     * Rebuilds the fit matrix first and then post-concatenates the caller's matrix, so the
     * caller's transform acts in view coordinates after fitting. The returned object is the reused
     * field, so its contents change on the next call.
     */
    public Matrix concatTransform(Matrix matrix) {

        updateTransform();

        transformMatrix.reset();
        transformMatrix.set(drawMatrix);
        transformMatrix.postConcat(matrix);

        setTransform(transformMatrix);

        if (attacher != null && attacher.m()) {
            invalidate();
        }

        return transformMatrix;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    /**
     * State is reset to idle here. The surface listener is what later triggers openVideo once a
     * texture exists.
     */
    private void initView() {
        videoWidth = 0;
        videoHeight = 0;

        setSurfaceTextureListener(surfaceListener);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        attacher = new g_2(this, true);
    }

    public void setAttacherListener(g_2.c_2 listener) {
        attacher.a(listener);
    }

    /**
     * Clears any pending seek so a position from the previous video is not applied to the new one.
     * openVideo returns at once if the surface is not ready yet.
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        pendingSeek = 0;

        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Unlike releasePlayer, this stops the player before releasing it and always drops the target
     * state, so nothing restarts on its own afterwards.
     */
    public void stopPlayback() {
        AppLog.logDebug("Stopping playback!");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Called both from setVideoUri and when the surface becomes available; whichever arrives
     * second actually builds the player. Any old player is released first, but the target state is
     * kept.
     */
    private void openVideo() {
        if (videoUri == null || surface == null) {
            return;
        }

        releasePlayer(false);

        try {
            mediaPlayer = new MediaPlayer();
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(mediaErrorListener);
            mediaPlayer.setDataSource(getContext().getApplicationContext(), videoUri, null);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.setLooping(true);

            // Muting must come after the player is created, since mute does nothing while
            // mediaPlayer is null.
            if (Settings.getInstance().muteVideos) {
                mute();
            }

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mediaPlayer.prepareAsync();

            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            // Both states become error so isInPlaybackState stays false and no queued start runs
            // on the failed player.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            mediaErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            // we don't change the target state here either, but preserve
            // the user's desired state.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * True only in the prepared, playing or paused states, which are the states where the
     * MediaPlayer accepts seek, start and position queries.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Only a real size change triggers the refit and buffer resize, so repeated reports of
            // the same size cost nothing.
            if (videoHeight != height || videoWidth != width) {
                // Update the stored values
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                updateTransform();

                if (videoWidth != 0 && videoHeight != 0) {
                    // Matching the texture buffer to the video size keeps frames at native
                    // resolution before the transform matrix scales them.
                    getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                    // Set the surface changed to match the bounds
                    requestLayout();
                }
            }
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            currentState = STATE_PREPARED;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            updateTransform();

            // A seek requested while preparing was stored in pendingSeek and is applied now that
            // the player can take it.
            int seekToPosition = pendingSeek;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);

                // The player starts only if a caller asked to play before preparation finished;
                // otherwise it stays prepared and paused.
                if (targetState == STATE_PLAYING) {
                    startVideo();
                }
            } else {

                // We dont know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == STATE_PLAYING) {
                    startVideo();
                }
            }
        }
    };

    // Polls until the playback position advances, then notifies the completion listener once.
    private void waitForPlaybackStart() {
        // Runs again every 20 ms until the position passes zero or the player is gone. The
        // listener is nulled after it fires, so one start gives one callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.getCurrentPosition() > 0) {
                        if (completionListener != null) {
                            completionListener.onComplete();
                            completionListener = null;
                        }
                    } else {
                        waitForPlaybackStart();
                    }
                }
            }
        }, 20L);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call a
     * completion callback. The error listener is cleared after use, so only the first error is
     * reported.
     */
    private MediaPlayer.OnErrorListener mediaErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(logTag, "Error: " + framework_err + "," + impl_err);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            /* If an error handler has been supplied, use it and finish. */
            if (errorListener != null) {
                errorListener.onError(14);
                errorListener = null;
                stopPlayback();
            } else {
                AppLog.logDebug("Stoping playing mErrorListener");
                stopPlayback();
            }

            return true;
        }
    };

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        int lastHeight = 0;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            TextureVideoView.this.surface = new Surface(surface);
            openVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // A resize while playback is wanted restarts the video, reapplying any seek that had
            // not yet been taken.
            boolean isValid = targetState == STATE_PLAYING;
            boolean hasValidSize = width > 0 && height > 0;
            if (mediaPlayer != null && isValid && hasValidSize) {
                if (pendingSeek != 0) {
                    seekTo(pendingSeek);
                }
                startVideo();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The Surface wrapping this texture is released and nulled so that openVideo will wait
            // for a new one. Returning true lets TextureView release the SurfaceTexture itself.
            if (TextureVideoView.this.surface != null) {
                TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
            }

            // Passing true drops the target state, so a new surface does not resume playback
            // unless startVideo is called again.
            releasePlayer(true);

            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (lastHeight != getHeight()) {
                attacher.l();
            }
        }
    };

    @Override
    public boolean hasVideo() {
        return videoUri != null;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Seeks at once when the player can accept it; otherwise the position waits in pendingSeek
     * until onPrepared or a surface resize.
     */
    @Override
    public void seekTo(final int progress) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(progress);
            pendingSeek = 0;
        } else {
            pendingSeek = progress;
        }
    }

    @Override
    public void setVideoPath(String videoUrl) {
        setVideoUri(Uri.fromFile(new File(videoUrl)));
    }

    @Override
    public void pause() {
        // The target is set to paused even when nothing is playing, which stops onPrepared from
        // auto-starting a player that is still preparing.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;

        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void start() {
        // With a player present this starts it directly without updating currentState or
        // targetState; with none it tries to open the video.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            openVideo();
        }
    }

    @Override
    public void startVideo() {
        AppLog.logDebug("Starting video");
        if (isInPlaybackState()) {

            // Polling is set up before start; since it is posted with a delay, the first check
            // runs only after start has been called.
            waitForPlaybackStart();

            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Set in every case, so a call made before preparation is honoured once the player is
        // prepared.
        targetState = STATE_PLAYING;
    }

    @Override
    public void mute() {
        // Volume is set per player; a player built later is muted only through the setting that
        // openVideo checks.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    @Override
    public void unmute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    @Override
    public void rewind() {

        seekTo(0);
    }

    @Override
    public void setCompletionListener(listeners.CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setErrorListener(listeners.ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void onResume() {
        AppLog.logDebugTagged(logTag, "Resuming");

        startVideo();
    }

    @Override
    public long onStop() {
        AppLog.logDebugTagged(logTag, "Stopping");

        pause();

        // Always returns 0 after pausing.
        return 0;
    }

    @Override
    public void release() {
        // Listeners are dropped after stopping so that no late callback reaches an owner that has
        // released this view.
        stopPlayback();

        completionListener = null;
        errorListener = null;
    }
}
