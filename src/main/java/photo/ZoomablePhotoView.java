package photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;

/**
 * The zoomable image of the full screen viewer (CustomPhotoViewVerticalDragLayout). Glide loads
 * GIFs into it, so besides zooming it answers the viewer's playback controls for a GIF: whether it
 * is animating, the position and length in milliseconds (summed from the GIF's own frame delays),
 * and pause, resume and restart. For a still image the position and length are 0.
 */
public class ZoomablePhotoView extends PhotoView {

    // Frame delays of the GIF currently shown, worked out once per drawable
    private GifDrawable timedGif;
    private int[] frameDelays;

    public ZoomablePhotoView(Context context) {
        super(context);
    }

    public ZoomablePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GifDrawable getGif() {
        Drawable drawable = getDrawable();
        return drawable instanceof GifDrawable ? (GifDrawable) drawable : null;
    }

    /**
     * Stops a GIF and lets go of the image.
     */
    public void recycleDrawable() {
        GifDrawable gif = getGif();
        if (gif != null) {
            gif.stop();
        }
        setImageDrawable(null);
        timedGif = null;
        frameDelays = null;
    }

    public boolean isAnimating() {
        GifDrawable gif = getGif();
        return gif != null && gif.isRunning();
    }

    public int getDuration() {
        int[] delays = getFrameDelays();
        int total = 0;
        for (int delay : delays) {
            total += delay;
        }
        return total;
    }

    /**
     * Time from the first frame to the frame on screen.
     */
    public int getCurrentPosition() {
        GifDrawable gif = getGif();
        int[] delays = getFrameDelays();
        if (gif == null || delays.length == 0) {
            return 0;
        }
        int index = Math.max(0, Math.min(gif.getFrameIndex(), delays.length - 1));
        int position = 0;
        for (int i = 0; i < index; i++) {
            position += delays[i];
        }
        return position;
    }

    public void pause() {
        GifDrawable gif = getGif();
        if (gif != null) {
            gif.stop();
        }
    }

    public void resume() {
        GifDrawable gif = getGif();
        if (gif != null) {
            gif.start();
        }
    }

    public void restart() {
        GifDrawable gif = getGif();
        if (gif != null) {
            gif.startFromFirstFrame();
        }
    }

    private int[] getFrameDelays() {
        GifDrawable gif = getGif();
        if (gif == null) {
            return new int[0];
        }
        if (gif != timedGif || frameDelays == null) {
            timedGif = gif;
            frameDelays = readFrameDelays(gif);
        }
        return frameDelays;
    }

    private static int[] readFrameDelays(GifDrawable gif) {
        try {
            GifHeader header = new GifHeaderParser().setData(gif.getBuffer()).parseHeader();
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, gif.getBuffer());
            int[] delays = new int[decoder.getFrameCount()];
            for (int i = 0; i < delays.length; i++) {
                delays[i] = decoder.getDelay(i);
            }
            decoder.clear();
            return delays;
        } catch (RuntimeException e) {
            return new int[0];
        }
    }
}
