package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import zoom.ZoomableImageView;

public class CustomPhotoView extends ZoomableImageView {

    /**
     * Reference to the current Drawable so that it can be recycled later.
     */
    Drawable drawable;

    public CustomPhotoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the parent to keep a reference to the Drawable object.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        super.setImageDrawable(drawable);
    }

    /**
     * Clears the current Drawable, recycling it if it is a GifDrawable.
     */
    public final void recycleDrawable() {
        if (drawable != null && drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            // The drawable is detached before recycling so the view never draws a recycled GIF.
            // The override also clears the field.
            setImageDrawable(null);
            gifDrawable.recycle();
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * Posts a timed check with the current time and a new Handler.
     */
    public final void scheduleDelayedCheck() {
        double startMillis = System.currentTimeMillis();
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
        // The check is posted without delay.
        Handler handler = new Handler();
        handler.post(new PhotoTimedCheck(this, startMillis, handler));
    }

}
