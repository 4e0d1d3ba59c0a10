/*
 * Replaces a run of text with a width by height image that Glide loads into the span, either a
 * still bitmap or a looping GIF. getSize reserves width and sets the font metrics so the line
 * holds height pixels above the baseline, and draw rests the image on the baseline. With no image,
 * draw shows a tinted outline placeholder when showPlaceholder is set. For a GIF the span
 * registers as the drawable's callback, so every frame invalidates the TextView held weakly.
 * setTextView should come before the load so the result can redraw the view and the placeholder
 * gets the view's text colour.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.jalvavik.reddit_sync.RedditApplication;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import app.util2.AppLog;

public class InlineImageSpan extends ReplacementSpan implements Target<Drawable>, Drawable.Callback, ImageSpanHost {
    /**
     * When true, draw paints the shared outline drawable, tinted with textColor, while no image is
     * loaded.
     */
    private final boolean showPlaceholder;
    private Drawable drawable;
    private WeakReference<TextView> textViewRef;
    private final int width;
    private final int height;
    private String text;
    /**
     * Snapshotted once in setTextView; 0 until then.
     */
    private int textColor;
    private Request request;

    public InlineImageSpan(String text, int size) {
        this(text, size, size);
    }

    private void clearTextView() {
        // Null out the reference
        if(textViewRef != null && textViewRef.get() != null) {
            textViewRef.clear();
            textViewRef = null;
        }
    }

    /**
     * Redraws only if the view is laid out, attached, shown and not dirty; the reference is kept
     * afterwards because GIF frames still reach the view through invalidateDrawable.
     */
    private void invalidateTextView() {
        if(textViewRef != null && textViewRef.get() != null) {
            TextView textView = textViewRef.get();

            if (textView.isLaidOut() && textView.isAttachedToWindow() && textView.isShown() && !textView.isDirty()) {
                textView.invalidate();
                AppLog.logDebugTagged("InlineImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                AppLog.logDebugTagged("InlineImageSpan",
                        "Skipped Invalidating: Shown: " + textView.isShown() +
                                " - Attached: " + textView.isAttachedToWindow() +
                                " - Laid out: " + textView.isLaidOut() +
                                " - Dirty: " + textView.isDirty());
            }
        }
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
        if(request == null) {
            AppLog.logDebug("Cleaned up!");

            // The GifDrawable is stopped and its callback detached before release, so it no longer
            // invalidates this span.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).setCallback(null);
            }

            setDrawable(null);
            clearTextView();
        }
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Drops the image and redraws first, while the reference still exists, so the placeholder
        // can appear; then releases the view, after which invalidateDrawable does nothing.
        setDrawable(null);
        invalidateTextView();
        clearTextView();
        AppLog.logDebugTagged("InlineImageSpan", "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Drawable loadingDrawable, Transition<? super Drawable> transition) {
        // Only BitmapDrawable and GifDrawable results are kept. Anything else leaves the previous drawable
        // but still invalidates.
        if(loadingDrawable instanceof BitmapDrawable) {
            setDrawable((BitmapDrawable) loadingDrawable);
        } else if(loadingDrawable instanceof GifDrawable) {
            // The GIF loops forever with this span as its callback, so each frame's invalidateSelf
            // reaches invalidateDrawable and redraws the view; it is started and invalidated once
            // so the first frame shows.
            setDrawable((GifDrawable) loadingDrawable);

            ((GifDrawable) drawable).setLoopCount(GifDrawable.LOOP_FOREVER);
            ((GifDrawable) drawable).setCallback(this);
            ((GifDrawable) drawable).start();
            ((GifDrawable) drawable).invalidateSelf();
        }
        AppLog.logDebugTagged("InlineImageSpan", "Loaded: " + loadingDrawable);
        invalidateTextView();
    }

    @Override
    public void onLoadCleared(Drawable clearedDrawable) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public final void getSize(SizeReadyCallback size) {
        // Glide decodes at the span's own width and height, answered without waiting for layout.
        size.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback size) {
        // Do nothing
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public InlineImageSpan(String text, int size, boolean showPlaceholder) {
        this(text, size, size, showPlaceholder);
    }

    public InlineImageSpan(String text, int width, int height) {
        this(text, width, height, false);
    }

    public InlineImageSpan(String text, int width, int height, boolean showPlaceholder) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.showPlaceholder = showPlaceholder;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // fm may be null when only the width is wanted. Otherwise the image sits wholly above the
        // baseline: height 48 gives ascent and top -48, descent and bottom 0.
        if(fm != null) {
            fm.ascent = -height;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if(drawable == null) {
            if (showPlaceholder) {
                canvas.save();
                // Rests on the baseline: baseline 100 and height 48 put its top at 52.
                canvas.translate(x, y - height);
                RedditApplication.outlineLinkDrawable.setTint(textColor);
                RedditApplication.outlineLinkDrawable.setBounds(0, 0, width, height);
                RedditApplication.outlineLinkDrawable.draw(canvas);
                canvas.restore();
            }
            return;
        }

        canvas.save();
        // Moves the origin to the image's top-left so bounds can start at 0,0; restored below.
        canvas.translate(x, y - height);

        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null &&
                    !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                drawable.setBounds(0, 0, width, height);
                // Exceptions thrown while drawing the bitmap are swallowed, leaving the gap empty
                // for this frame.
                try {
                    drawable.draw(canvas);
                } catch (Exception exception) {
                    // Drawing errors are ignored
                }
            }
        } else if(drawable instanceof GifDrawable) {
            // A GifDrawable that is not running is not drawn.
            if(((GifDrawable) drawable).isRunning()) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        }

        canvas.restore();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Drawable.Callback hook reached by the running GIF; each frame redraws the whole view,
        // and nothing happens once the reference is gone.
        if(textViewRef != null) {
            TextView textView = textViewRef.get();

            if(textView != null) {
                textView.invalidate();
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    /**
     * Reads the view's current text colour once; later colour changes do not reach the placeholder
     * tint.
     */
    public void setTextView(TextView textView) {
        this.textViewRef = new WeakReference<>(textView);
        textColor = textView.getCurrentTextColor();
    }
}
