/*
 * Draws a pill-shaped chip across a whole text line: a rounded background, an optional image on a
 * square rounded on its left side, and a caption to its right. All of it is painted from
 * drawBackground, while the ReplacementSpan draw does nothing. chooseHeight raises the line to
 * TOTAL_HEIGHT so the pill, inset TOP_PADDING from the line top, has room. As a Glide Target it
 * asks for an IMAGE_SIZE square image, keeps it only when it is a BitmapDrawable, and redraws the
 * host TextView held weakly through setView. The view reference is dropped on load failure or when
 * the request is set to null.
 */
package app.span;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.AppLog;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ChipSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target<Drawable>, Drawable.Callback, ImageSpanHost {
    /**
     * Side of the icon square and the size Glide is asked to load; also the pill's inner height
     * when the line is exactly TOTAL_HEIGHT tall.
     */
    static int IMAGE_SIZE = DensityUtils.dpToPx(56);
    static int TOP_PADDING = DensityUtils.dpToPx(12);
    static int TOTAL_HEIGHT = IMAGE_SIZE + TOP_PADDING;
    private static String TAG = ChipSpan.class.getSimpleName();
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final int radius = DensityUtils.dpToPx(12);
    /**
     * Per-corner x/y radii in Path order top-left, top-right, bottom-right, bottom-left, so only
     * the left corners are rounded: the icon square follows the pill's rounded start and meets the
     * text area with a straight edge.
     */
    private final float[] radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
    private String text;
    private Integer iconRes;
    private Integer count;
    private Paint paint;
    int backgroundColor;
    private Request request;
    private Drawable image;
    private WeakReference<TextView> view;
    /**
     * Line width recorded by the latest drawBackground; getSize reports it, so it is 0 until the
     * first background draw.
     */
    private int width;

    public ChipSpan(int iconRes, String text, Integer count) {
        this.iconRes = iconRes;
        this.text = text;
        this.count = count;
        this.paint = new Paint();
        this.backgroundColor = LabelSpan.getDefaultColor();
    }

    /**
     * Releases the weak view reference, but only while its referent is still alive; after that,
     * invalidateView and invalidateDrawable reach no view.
     */
    private void clearView() {
        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }

    private void drawText(Paint paint, Canvas canvas, int left, int right, int top, int bottom, int start, int end) {
        String text;
        // With count 3 and text "Tags" the caption becomes "(3) Tags".
        if (count != null) {
            text = "(" + count + ") " + this.text;
        }
        else {
            text = this.text;
        }

        if (isSettingsShortcut()) {
            // Keeps only the text between the first colon and any second one, trimmed, so
            // "Settings shortcut: Theme" draws as "Theme"; a count prefix sits before the colon
            // and is dropped too.
            text = text.split(":")[1].trim();
        }

        // The text starts after the icon square plus a DensityUtils.dpToPx(8) gap. The same gap is kept
        // before the right edge when ellipsizing.
        int startX = left + (IMAGE_SIZE + DensityUtils.dpToPx(8));
        float width = right - startX - DensityUtils.dpToPx(8);
        // TextUtils.ellipsize needs a TextPaint, so the paint passed to drawBackground must be one
        // for this cast to hold.
        text = (String) TextUtils.ellipsize(text, (TextPaint) paint, width, TextUtils.TruncateAt.END);

        float textHeight = paint.descent() + paint.ascent();
        // Centres the text on the icon square: ascent is negative, so with ascent -20 and descent
        // 6 textHeight is -14 and the baseline sits 7 px below the square's middle.
        canvas.drawText(text, startX, top + TOP_PADDING + (IMAGE_SIZE / 2.0f) - (textHeight / 2.0f), paint);
    }

    private void invalidateView() {
        if (view != null && view.get() != null) {
            TextView textview = view.get();
            // Only a view that is attached, visible, laid out and not already dirty is
            // invalidated; otherwise the call is just logged.
            if (textview.isAttachedToWindow() && textview.isShown() && textview.isLaidOut() && !textview.isDirty()) {
                textview.invalidate();
                AppLog.logDebugTagged(TAG, "No other spans were still pending. Invalidating: " + this);
            }
            else {
                AppLog.logDebugTagged(TAG, "Skipped Invalidating: Shown: " + textview.isShown() + " - Attached: " + textview.isAttachedToWindow() + " - Laid out: " + textview.isLaidOut() + " - Dirty: " + textview.isDirty());
            }
        }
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
        // A null request means Glide has released this target, so the image and the view reference
        // are dropped.
        if (request == null) {
            AppLog.logDebugTagged(TAG, "Cleaned up!");
            setImage(null);
            clearView();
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
        setImage(null);
        invalidateView();
        clearView();
        AppLog.logDebugTagged(TAG, "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Only bitmaps are kept, since drawBackground draws nothing else; other resources still
        // trigger a redraw with whatever image was held before.
        if (resource instanceof BitmapDrawable) {
            setImage(resource);
        }
        AppLog.logDebugTagged(TAG, "Loaded: " + resource);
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
        // The requested square matches the icon square, so the loaded bitmap fits it without a
        // size mismatch.
        cb.onSizeReady(IMAGE_SIZE, IMAGE_SIZE);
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
        width = right - left;

        // Draw the pill color
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(backgroundColor);
        // The pill starts TOP_PADDING below the line top, which leaves that gap above every chip.
        canvas.drawRoundRect(left, top + TOP_PADDING, right, bottom, DensityUtils.dpToPx(12), DensityUtils.dpToPxFloat(12), this.paint);

        // Draw the icon on its own rounded square at the start of the pill
        if (image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null && !((BitmapDrawable) image).getBitmap().isRecycled()) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(MonetColors.navColor());
            // The square runs from the pill top to the line bottom, IMAGE_SIZE wide, and is filled
            // with the navigation color beneath the icon.
            rect.set(left, top + TOP_PADDING, left + IMAGE_SIZE, bottom);
            // rewind empties the reused path, so each draw adds exactly one rounded square to it.
            path.rewind();
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(path, this.paint);

            // The accent tint is reapplied on every draw. The icon is inset by DensityUtils.dpToPx(14)
            // on each side within the square.
            image.setTintList(ColorStateList.valueOf(MonetColors.accentColor()));
            int margin = DensityUtils.dpToPx(14);
            // When the line is exactly TOTAL_HEIGHT tall, the icon is IMAGE_SIZE minus two
            // margins: 56 - 28 = 28 dp square.
            image.setBounds(left + margin, top + TOP_PADDING + margin, left + IMAGE_SIZE - margin, bottom - margin);
            image.draw(canvas);
        }

        // The caption uses the line's paint rather than the span's own, so it takes the view's
        // text size and color.
        drawText(paint, canvas, left, right, top, bottom, start, end);
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Calculate the required height
        int extra = TOTAL_HEIGHT - (fm.descent + lineHeight - fm.ascent - spanstartv);

        // Increase the ascent if needed for the icon
        if (extra > 0) {
            // With descent 5, ascent -15 and lineHeight equal to spanstartv, the line is 20 tall,
            // so extra is TOTAL_HEIGHT - 20 and the ascent moves up by that much; lines already
            // tall enough are left alone.
            fm.ascent -= extra;
        }

        // Calculate the required height
        extra = TOTAL_HEIGHT - (fm.bottom + lineHeight - fm.top - spanstartv);

        // Increase the top if needed for the icon
        if (extra > 0) {
            // top is raised the same way, so the line's outer bounds also cover TOTAL_HEIGHT.
            fm.top -= extra;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

    /**
     * Intentionally empty: the chip is painted in drawBackground, which receives the full line
     * width.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Redraws the host view when a drawable reports a change; does nothing once the view is
        // cleared or collected.
        if (view != null) {
            TextView view = this.view.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setView(TextView view) {
        this.view = new WeakReference<>(view);
        // Views for which LabelSpan.isInSwipeOrTable is true get LabelSpan's accent color instead
        // of the default pill color.
        if (LabelSpan.isInSwipeOrTable(view)) {
            this.backgroundColor = LabelSpan.getAccentColor();
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSettingsShortcut() {
        // StringUtils treats null text as not matching, giving false.
        return StringUtils.startsWith(text, "Settings shortcut");
    }
}
