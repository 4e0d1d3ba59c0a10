/*
 * Draws a fixed-size square bitmap inline in text and serves as the Glide target that loads it.
 * Glide reads its size through getSize(SizeReadyCallback) and gets size by size. On success or
 * failure the span marks itself loaded, stores the BitmapDrawable (or null) and tries once to
 * redraw the SpannableTextView it holds weakly. chooseHeight grows the line so the square fits,
 * getSize reserves size pixels of width, and draw centres the bitmap vertically in the line.
 * setTextView must come before the load finishes, since the view reference is dropped after the
 * first redraw attempt or a null request.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import app.text.SpannableTextView;
import app.util2.AppLog;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

public class EfficientImageSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target<Drawable> {
    /**
     * Weak so the span does not keep the view alive; null until setTextView, and set back to null
     * after the first invalidate attempt or on a null request.
     */
    private WeakReference<SpannableTextView> textViewRef;
    private String text;
    /**
     * Edge length in pixels, used as reserved width, line height target, Glide target size and
     * drawn square.
     */
    private final int size;
    /**
     * Set true on both success and failure and never reset here; read through isLoaded.
     */
    private boolean loaded;
    private BitmapDrawable bitmapDrawable;
    private Request request;

    public EfficientImageSpan(String text, int size) {
        this.text = text;
        this.size = size;
    }

    /**
     * Returns false when no view was set or it has been collected, so a lone span redraws by
     * itself.
     */
    private boolean hasPendingSpans() {
        boolean pending = false;

        // If there are other pending images, leave it to the last one to finish
        if(textViewRef != null) {
            SpannableTextView spannableTextView = textViewRef.get();

            if(spannableTextView != null) {
                pending = spannableTextView.hasPendingImages();
            }
        }

        return pending;
    }

    /**
     * Runs once per load outcome; the redraw happens only if this is the last pending image and
     * the view can be drawn right now.
     */
    private void invalidateTextView() {
        // If we still have a text view reference
        if(textViewRef != null && textViewRef.get() != null) {
            SpannableTextView spannableTextView = textViewRef.get();
            boolean hasPendingSpans = hasPendingSpans();

            // Skips when other images are still pending (the last one to finish redraws) or when
            // the view is not visible, attached, shown, laid out, clean, free of a pending layout,
            // of positive width and height, and holding non-empty text.
            if (hasPendingSpans || !(spannableTextView.getVisibility() == View.VISIBLE &&
                    spannableTextView.isAttachedToWindow() && spannableTextView.isShown() &&
                    spannableTextView.isLaidOut() && !spannableTextView.isDirty() &&
                    !spannableTextView.isLayoutRequested() && spannableTextView.getWidth() > 0 &&
                    spannableTextView.getHeight() > 0 && StringUtils.isNotEmpty(spannableTextView.getText()))) {
                AppLog.logDebugTagged("EfficientImageSpan",
                        "Skipped Invalidating: Shown: " + spannableTextView.isShown() +
                                " - Attached: " + spannableTextView.isAttachedToWindow() +
                                " - Laid out: " + spannableTextView.isLaidOut() +
                                " - Dirty: " + spannableTextView.isDirty() +
                                " - Other spans pending: " + hasPendingSpans +
                                " - Layout requested: " + spannableTextView.isLayoutRequested() +
                                " - Width: " + spannableTextView.getWidth() +
                                " - Height: " + spannableTextView.getHeight() +
                                " - Not empty: " + StringUtils.isNotEmpty(spannableTextView.getText()));
            } else {
                spannableTextView.invalidate();
                AppLog.logDebugTagged("EfficientImageSpan", "No other spans were still pending. Invalidating: " + this);
            }

            // Null out the reference
            textViewRef.clear();
            textViewRef = null;
        }
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
        if(request == null) {
            AppLog.logDebug("Cleaned up!");

            setBitmap(null);

            // Null out the reference
            if(textViewRef != null && textViewRef.get() != null) {
                textViewRef.clear();
                textViewRef = null;
            }
        }
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        // Only add the padding if the text is too big
        int before = (fontMetricsInt.descent + lineHeight) - (fontMetricsInt.ascent) - spanstartv;
        // before is the height from the span start to the line descent. With ascent -20, descent 5
        // and equal spanstartv and lineHeight it is 25, so size 40 moves ascent to -35. Lines only
        // grow, never shrink.
        int add = size - before;
        if (add > 0) {
            fontMetricsInt.ascent -= add;
        }

        // Same growth applied to top and bottom, the line's outer extents, so they also cover the
        // square.
        before = (fontMetricsInt.bottom + lineHeight) - (fontMetricsInt.top) - spanstartv;
        add = size - before;
        if (add > 0) {
            fontMetricsInt.top -= add;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        // Do nothing
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Always size, whatever text is replaced; font metrics are left to chooseHeight.
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Nothing is painted before a bitmap arrives, after it is cleared or once it is recycled;
        // the replaced characters are not drawn either, leaving a blank gap.
        if(bitmapDrawable == null || bitmapDrawable.getBitmap() == null ||
                bitmapDrawable.getBitmap().isRecycled()) {
            return;
        }
        AppLog.logDebugTagged("EfficientImageSpan", "Drawing: " + bitmapDrawable);

        // Calculate the sizing
        int xStart = (int)x;
        // Centres the square in the line: top 0, bottom 60 and size 40 give yStart 10 and yEnd 50.
        int yStart = top + ((bottom - top) / 2) - (size / 2);
        int xEnd = xStart + size;
        int yEnd = yStart + size;

        bitmapDrawable.setBounds(xStart, yStart, xEnd, yEnd);
        bitmapDrawable.draw(canvas);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getText() {
        return text;
    }

    @Override
    public final Request getRequest() {
        return request;
    }

    public int getImageSize() {
        return size;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        loaded = true;
        setBitmap(null);
        invalidateTextView();
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        loaded = true;
        // Non-bitmap results are ignored and keep the previous bitmap (null at first), yet the
        // span is still marked loaded and the view is still invalidated.
        if(resource instanceof BitmapDrawable) {
            setBitmap((BitmapDrawable) resource);
        }
        invalidateTextView();
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    public void setBitmap(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    @Override
    public final void getSize(SizeReadyCallback size) {
        // Answers at once with size by size, so Glide decodes at exactly the drawn size without
        // waiting for layout.
        size.onSizeReady(this.size, this.size);
    }

    @Override
    public final void removeCallback(SizeReadyCallback size) {
        // Do nothing
    }

    /**
     * The load outcome can only trigger a redraw if this is called before it arrives.
     */
    public void setTextView(SpannableTextView spannableTextView) {
        this.textViewRef = new WeakReference<>(spannableTextView);
    }
}
