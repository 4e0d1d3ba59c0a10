/*
 * Draws a full-width rounded card inside text, with a Glide-loaded icon (bitmap or looping GIF) on
 * the left and one line of ellipsized label beside it. All painting happens in drawBackground,
 * which knows the line's left and right edges. draw does nothing, and getSize reports the width
 * recorded by the last drawBackground. chooseHeight grows the line to totalWidth: a
 * verticalPadding gap above a square icon area. Glide loads into the span at iconWidth square, and
 * results are stored and the weakly held view invalidated. setTextView swaps in the accent
 * background inside a swipe activity or a rounded table.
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

import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util2.AppLog;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

public class LabelSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target<Drawable>, Drawable.Callback, ImageSpanHost {
    // Icon stuff
    static int iconWidth = DensityUtils.dpToPx(56);
    static int verticalPadding = DensityUtils.dpToPx(12);
    /**
     * Used as the line height target in chooseHeight: the icon square plus the gap above it.
     */
    static int totalWidth = iconWidth + verticalPadding;

    // Paint for the background
    private Paint paint;

    /**
     * Optional number shown in parentheses before the label; null shows none.
     */
    private Integer index;
    private WeakReference<TextView> textViewRef;
    private String text;
    private Drawable drawable;
    private Request request;
    /**
     * Line width seen by the last drawBackground, returned from getSize; 0 before the first
     * background draw.
     */
    private int width;
    /**
     * Card fill colour, taken from theme colours at construction and possibly replaced in
     * setTextView.
     */
    int backgroundColor;

    /**
     * Reused on each draw so drawBackground allocates no shapes; only the settings-shortcut panel
     * uses them.
     */
    final RectF rect = new RectF();
    final Path path = new Path();

    public LabelSpan(String text) {
        this(text, null);
    }

    private void clearTextView() {
        // Null out the reference
        if(textViewRef != null && textViewRef.get() != null) {
            textViewRef.clear();
            textViewRef = null;
        }
    }

    private void invalidateTextView() {
        if(textViewRef != null && textViewRef.get() != null) {
            TextView textView = textViewRef.get();

            if (textView.isLaidOut() && textView.isAttachedToWindow() && textView.isShown() && !textView.isDirty()) {
                textView.invalidate();
                AppLog.logDebugTagged("EfficientImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                AppLog.logDebugTagged("EfficientImageSpan",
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

            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).setCallback(null);
            }

            setDrawable(null);
            clearTextView();
        }
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        // Only add the padding if the text is too big
        int before = (fontMetricsInt.descent + lineHeight) - (fontMetricsInt.ascent) - spanstartv;
        // Same growth as a fixed-size image but to totalWidth: if before is 25 and totalWidth is
        // 204 pixels, ascent drops by 179; lines only grow.
        int add = totalWidth - before;
        if (add > 0) {
            fontMetricsInt.ascent -= add;
        }

        before = (fontMetricsInt.bottom + lineHeight) - (fontMetricsInt.top) - spanstartv;
        add = totalWidth - before;
        if (add > 0) {
            fontMetricsInt.top -= add;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        // Records the line width for getSize; the card spans the whole line from left to right.
        width = right - left;

        // Draw the first background
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(backgroundColor);
        // Card runs from below the top gap to the line bottom, with 12dp corners, filled with
        // backgroundColor.
        canvas.drawRoundRect(left, top + verticalPadding, right, bottom, DensityUtils.dpToPx(12), DensityUtils.dpToPxFloat(12), this.paint);

        // Decide if we should draw an image
        if(drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null &&
                    !((BitmapDrawable) drawable).getBitmap().isRecycled()) {

                // A settings shortcut gets its own nav-coloured panel under the icon, with the
                // icon tinted in the accent colour and inset 8dp on every side.
                if(isSettingsShortcut()) {
                    // Draw the second background
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(MonetColors.navColor());

                    int cornerPixels = DensityUtils.dpToPx(12);
                    // Radii pairs in Path order top-left, top-right, bottom-right, bottom-left, so
                    // only the left corners round, matching the card's edge.
                    float[] radius = new float[] {cornerPixels, cornerPixels, 0, 0, 0, 0, cornerPixels, cornerPixels};
                    rect.set(left, top + verticalPadding, left + iconWidth, bottom);
                    path.reset();
                    path.addRoundRect(rect, radius, Path.Direction.CW);
                    canvas.drawPath(path, this.paint);

                    drawable.setTintList(ColorStateList.valueOf(MonetColors.accentColor()));

                    int padding = DensityUtils.dpToPx(8);
                    drawable.setBounds(left + padding, top + verticalPadding + padding, left + iconWidth - padding, bottom - padding);
                    drawable.draw(canvas);
                } else {
                    // Other bitmaps fill the icon square edge to edge with no panel or inset.
                    drawable.setBounds(left, top + verticalPadding, left + iconWidth, bottom);
                    drawable.draw(canvas);
                }

            }
        } else if(drawable instanceof GifDrawable) {
            // A GIF is drawn only while running; drawing errors are logged and the label is still
            // drawn.
            if (((GifDrawable) drawable).isRunning()) {
                try {
                    drawable.setBounds(left, top + verticalPadding, left + iconWidth, bottom);
                    drawable.draw(canvas);
                } catch (Exception exception) {
                    AppLog.logError(exception);
                }
            }
        }

        // Draw the label
        drawLabel(paint, canvas, left, right, top, bottom, start, end);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The card width from the last drawBackground; 0 until one has run.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Do nothing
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
    public void onLoadFailed(Drawable drawable) {
        // Drops the icon and redraws while the reference still exists, so the card shows without
        // an icon; then releases the view, which ends GIF frame redraws.
        setDrawable(null);
        invalidateTextView();
        clearTextView();
        AppLog.logDebugTagged("InlineImageSpan", "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Drawable loadingDrawable, Transition<? super Drawable> transition) {
        if(loadingDrawable instanceof BitmapDrawable) {
            setDrawable((BitmapDrawable) loadingDrawable);
        } else if(loadingDrawable instanceof GifDrawable) {
            // The GIF loops forever with this span as its callback so each frame redraws the view;
            // it is started and invalidated once to show the first frame.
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
        // Glide decodes the icon at iconWidth square.
        size.onSizeReady(iconWidth, iconWidth);
    }

    @Override
    public final void removeCallback(SizeReadyCallback size) {
        // Do nothing
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public LabelSpan(String text, Integer index) {
        this.text = text;
        this.index = index;
        paint = new Paint();
        // backgroundColor starts from the default input colour; setTextView may replace it.
        backgroundColor = getDefaultColor();
    }

    public boolean isSettingsShortcut() {
        // The label prefix marks a shortcut; drawLabel then expects a colon after it.
        return StringUtils.startsWith(getText(), "Settings shortcut");
    }

    public static int getDefaultColor() {
        return MonetColors.inputColor();
    }

    public static int getAccentColor() {
        return MonetColors.overlayColor(NightModeHelper.isNightModeOn());
    }

    /**
     * True when the view's context is a SwipeActivity, or its parent is an HtmlTableView reporting
     * itself rounded; needs a non-null view.
     */
    public static boolean isInSwipeOrTable(TextView textView) {
        if(textView.getContext() instanceof SwipeActivity) {
            return true;
        }

        AppLog.logDebug("PARENT: " + textView.getParent());

        if(textView.getParent() instanceof HtmlTableView) {
            return ((HtmlTableView) textView.getParent()).isRounded();
        }

        return false;
    }

    private void drawLabel(Paint paint, Canvas canvas, int left, int right, int top, int bottom, int start, int end) {
        // Figure out what to show
        String show;
        if (index != null) {
            // Index 3 and text "Foo" give "(3) Foo".
            show = "(" + index + ") " + getText();
        } else {
            show = getText();
        }

        // For a settings shortcut, keep only the text after the colon
        if (isSettingsShortcut()) {
            // Keeps the trimmed piece between the first and second colon: "Settings shortcut:
            // Theme" gives "Theme".
            show = show.split(":")[1].trim();
        }

        // The label starts 8dp right of the icon square.
        int totalOffset = left + iconWidth + DensityUtils.dpToPx(8);

        // Fits the label between that start and 8dp before the right edge, cutting the end with an
        // ellipsis; the cast needs the layout's paint to be a TextPaint.
        show = (String) TextUtils.ellipsize(show, (TextPaint) paint,
                right - totalOffset - DensityUtils.dpToPx(8), TextUtils.TruncateAt.END);
        // Ascent is negative, so this sum is usually negative: ascent -30 and descent 8 give -22,
        // and subtracting half of it puts the baseline 11 below the centre line.
        float textHeight = paint.descent() + paint.ascent();

        // Vertically centres the text on the icon square, whose centre is top + verticalPadding +
        // iconWidth/2.
        canvas.drawText(show, totalOffset, top + verticalPadding + (iconWidth / 2f) - (textHeight / 2f), paint);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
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

    public void setTextView(TextView textView) {
        this.textViewRef = new WeakReference<>(textView);

        // Switches to the accent background inside a swipe activity or rounded table; otherwise
        // the current colour is kept, not reset.
        if(isInSwipeOrTable(textView)) {
            backgroundColor = getAccentColor();
        }
    }
}
