/*
 * Places a square vector icon inline in text, loaded through Glide as a Target at iconSize by
 * iconSize. When a VectorDrawable arrives and a view is set, the icon is tinted with the view's
 * text color if tintMode is 1, or the link color otherwise, and then stored. draw centres the icon
 * vertically in the line, and chooseHeight grows the line to at least iconSize. setView must be
 * called before the load finishes for the tint and the redraw to happen, and the view is released
 * after that single redraw.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.ui.common.MonetColors;
import app.util2.AppLog;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class VectorImageSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target<Drawable> {
    /**
     * Side of the icon in pixels, used for the Glide size, the span width and the minimum line
     * height.
     */
    private final int iconSize;
    public int iconRes;
    private VectorDrawable drawable;
    /**
     * A value of 1 tints with the host view's text color; any other value tints with
     * MonetColors.linkColor.
     */
    private final int tintMode;
    private Request request;
    private boolean done;
    private WeakReference<TextView> view;

    public VectorImageSpan(TextView view, int iconRes, int tintMode) {
        this.iconRes = iconRes;
        // Only the line height is read here; the view is not kept, so setView is still needed.
        this.iconSize = view.getLineHeight();
        this.tintMode = tintMode;
    }

    public VectorImageSpan(int iconRes, int size) {
        this.iconRes = iconRes;
        this.iconSize = size;
        // Defaults to tinting with the text color.
        this.tintMode = 1;
    }

    public VectorImageSpan(int size, int iconRes, int tintMode) {
        this.iconRes = iconRes;
        this.iconSize = size;
        this.tintMode = tintMode;
    }

    private void invalidateView() {
        if (view != null && view.get() != null) {
            TextView textview = view.get();
            // The view is always invalidated here; the checks below only choose which message is
            // logged.
            textview.invalidate();
            if (textview.isAttachedToWindow() && textview.isShown() && textview.isLaidOut() && !textview.isDirty()) {
                AppLog.logDebugTagged("VectorImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                AppLog.logDebugTagged("VectorImageSpan", "Skipped Invalidating: Shown: " + textview.isShown() + " - Attached: " + textview.isAttachedToWindow() + " - Laid out: " + textview.isLaidOut() + " - Dirty: " + textview.isDirty());
            }

            // The reference is released after one redraw, so a later load result cannot redraw
            // this view.
            view.clear();
            view = null;
        }
    }

    /**
     * Getters
     */
    public int getIconSize() {
        return iconSize;
    }

    /**
     * Image target callbacks
     */
    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
        // A null request means Glide has released the target, so the drawable and the view are
        // dropped.
        if (request == null) {
            AppLog.logDebug("Cleaned up!");
            setDrawable(null);
            if (view != null && view.get() != null) {
                view.clear();
                view = null;
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        done = true;
        setDrawable(null);
        invalidateView();
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        done = true;
        // Non-vector results are ignored and leave any earlier drawable in place; the view is
        // still redrawn.
        if (resource instanceof VectorDrawable) {
            if (view != null && view.get() != null) {
                TextView textview = view.get();
                // mutate gives the drawable its own state, so the tint does not change other users
                // of the same resource.
                resource = resource.mutate();
                if (tintMode == 1) {
                    resource.setTint(textview.getCurrentTextColor());
                }
                else {
                    resource.setTint(MonetColors.linkColor());
                }
            }

            // Without a view the drawable is stored untinted.
            setDrawable((VectorDrawable) resource);
        }
        invalidateView();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(iconSize, iconSize);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Draw image span
     */
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {

    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Calculate the required height
        int extra = iconSize - (fm.descent + lineHeight - fm.ascent - spanstartv);

        // Increase the ascent if needed for the icon
        if (extra > 0) {
            // With descent 5, ascent -15, lineHeight equal to spanstartv and iconSize 40, the line
            // is 20 tall, so extra is 20 and the ascent becomes -35.
            fm.ascent -= extra;
        }

        // Calculate the required height
        extra = iconSize - (fm.bottom + lineHeight - fm.top - spanstartv);

        // Increase the top if needed for the icon
        if (extra > 0) {
            // top is raised the same way, so the line's outer bounds also fit the icon.
            fm.top -= extra;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports only the width; fm is left untouched because chooseHeight sets the line height.
        return iconSize;
    }

    public void setDrawable(VectorDrawable drawable) {
        this.drawable = drawable;
    }

    public void setView(TextView textview) {
        this.view = new WeakReference<>(textview);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Nothing is drawn until a vector drawable has loaded.
        if (drawable == null) {
            return;
        }

        // Center the icon vertically within the line
        int transY = top + ((bottom - top) / 2) - (iconSize / 2);
        // With top 0, bottom 60 and iconSize 40, transY is 0 + 30 - 20 = 10.
        canvas.save();
        canvas.translate(x, transY);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);
        canvas.restore();
    }
}
