package player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The plain (not zoomable) video surface of CustomExoPlayerView: it measures itself to the video's
 * aspect ratio inside the space it is given, so the video is shown whole and undistorted. Until the
 * video size is known it fills that space.
 */
public class SimpleTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public SimpleTextureView(Context context) {
        super(context);
    }

    public SimpleTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            // Shrink whichever side is too long for the video's ratio
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else if ((long) videoWidth * height < (long) width * videoHeight) {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }

        setMeasuredDimension(width, height);
    }
}
