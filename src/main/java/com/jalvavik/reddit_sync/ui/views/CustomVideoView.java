/*
 * A surface view that plays one looping video through a MediaPlayer and sizes itself to the
 * video's aspect ratio. setVideoPath stores the Uri and calls openVideo, which does nothing until
 * surfaceHolder is set. A later openVideo call then releases any earlier player and opens the
 * stored Uri. The surface callback and size listener are built with this view as their argument,
 * and videoWidth and videoHeight feed onMeasure.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomVideoView extends SurfaceView {
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    private Uri videoUri = null;

    private MediaPlayer.OnPreparedListener preparedListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(surfaceCallback);

        // Older Android versions need push buffers for a MediaPlayer to render onto the surface;
        // newer ones set the type automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

    }

    /**
     * The listener is attached only when openVideo creates a player, so it must be set before the
     * video is opened.
     */
    public final void setPreparedListener(final MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public final void setVideoPath(String path) {
        videoUri = Uri.parse(path);
        openVideo();
    }

    final void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        release();

        try {
            // Create the mediaPlayer object
            mediaPlayer = new MediaPlayer();

            // Set the prepared listener
            mediaPlayer.setOnPreparedListener(preparedListener);

            // Track video size changes
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);

            // Videos are always looping
            mediaPlayer.setLooping(true);

            // Set the data source
            mediaPlayer.setDataSource(getContext(), videoUri);

            // Pass the surface
            mediaPlayer.setDisplay(surfaceHolder);

            // Asynchronously prepare the player
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failures are only printed, and the player created so far stays in mediaPlayer.
            e.printStackTrace();
        }
    }

    public final void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    final void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor registers it.
     */
    SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);

    MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);

    int videoWidth = 0;
    int videoHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Shrink one side to match the video's ratio. Example: a 1920x1080 video in a
            // 1000x1000 measure gives 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 =
            // 562.
            if ( videoWidth * height > width * videoHeight ) {
                height = width * videoHeight / videoWidth;
            } else if ( videoWidth * height < width * videoHeight ) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
