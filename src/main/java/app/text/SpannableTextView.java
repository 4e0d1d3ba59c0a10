/*
 * A text view whose text is built through a SpannedTextBuilder and whose spans can be tapped and
 * long-pressed. Subclasses fill the builder from getSpanBuilder; applySpans then turns it into
 * text, either precomputed on the application executor or set directly, and starts the builder's
 * image loads. onTouchEvent maps a touch to a character offset and dispatches to the first
 * SpanClickListener there, using a delayed handler callback for long presses. recycle empties the
 * builder and cancels a pending precompute so a reused view does not receive old text.
 */
package app.text;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.TextViewCompat;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.span.SpanClickListener;
import app.util2.AppLog;

import androidx.core.text.PrecomputedTextCompat;

import recycling.Recyclable;

import java.util.concurrent.Future;

public abstract class SpannableTextView extends BaseTextView implements Recyclable {

    private SpannedTextBuilder spanBuilder;

    private Future<PrecomputedTextCompat> future;
    private Handler handler;
    /**
     * Set when a delayed long press fired, so the matching ACTION_UP skips the normal click; that
     * UP clears it again.
     */
    private boolean longPressHandled = false;

    private void longClickSpans(SpanClickListener[] spans) {
        clearFocus();
        spans[0].onLongClick(this);
        longPressHandled = true;
    }

    private void applyTextStyle() {
        spanBuilder = new SpannedTextBuilder();

        // Handle span clicks
        handler = new Handler();

        // Because the view is neither clickable nor long-clickable, the base onTouchEvent does not
        // consume touches that miss a span, so they reach the parent.
        setLongClickable(false);
        setClickable(false);
        setFocusable(false);

        setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
    }

    /**
     * Resets before returning, so each call starts from empty text and no spans; calling it twice
     * while building drops the first part.
     */
    protected final SpannedTextBuilder getSpanBuilder() {
        spanBuilder.reset();
        return spanBuilder;
    }

    public final void setSpannedText(String text) {
        getSpanBuilder().appendText(text);
        applySpans();
    }

    public final void applySpans() {
        CharSequence text = spanBuilder.build();

        if (spanBuilder.canUseFuture()) {
            AppLog.logDebugTagged("SPANS", "Using text future " + this);
            // The text is measured off the main thread with this view's current metrics params;
            // the future is kept so recycle can cancel it.
            future = PrecomputedTextCompat.getTextFuture(
                    text,
                    TextViewCompat.getTextMetricsParams(this),
                    RedditApplication.executorService);
            setTextFuture(future);

            // Image loads start only after the text has been handed to the view, in both branches.
            spanBuilder.loadImages(this);
        } else {
            AppLog.logDebugTagged("SPANS", "Using legacy setText(): " + this);

            setText(text, BufferType.SPANNABLE);

            spanBuilder.loadImages(this);
        }
    }

    @Override
    public final void recycle() {
        AppLog.logDebugTagged("SPANS", "Recycling: " + this);
        // Resetting the builder also clears the image loads of its spans.
        spanBuilder.reset();

        if (future != null) {
            if (!future.isDone() && !future.isCancelled()) {
                // Cancel it if we can
                AppLog.logDebug("CANCELLING: " + future);
                try {
                    future.cancel(true);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
            future = null;
        }

    }

    public SpannableTextView(Context context, String text) {
        super(context, text);
        applyTextStyle();
    }

    public SpannableTextView(Context context, int style, int size, int color) {
        super(context, style, size, color);
        applyTextStyle();
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle();
    }

    public boolean hasPendingImages() {
        return spanBuilder.hasUnloadedImages();
    }

    /**
     * Locking puts the view back to span-only touch handling, as applyTextStyle set it up: its own
     * click, long click and focus go off again, and a press still in progress is dropped (a
     * pending long press, or one that fired without its ACTION_UP arriving), so a reused or
     * disabled row neither fires a long press meant for its old text nor swallows the next tap.
     * Unlocking changes nothing.
     */
    public void setLocked(boolean locked) {
        if (!locked) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        longPressHandled = false;
        setLongClickable(false);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getText() instanceof Spanned) {
            Spanned spanned = (Spanned) getText();
            int action = event.getAction();

            // A cancelled or finished gesture drops any pending long-press callback.
            if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) && handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // View coordinates are shifted into layout coordinates: padding removed, scroll
                // added.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();

                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal clamps to the line's last character, so the x <=
                // lineWidth check below keeps taps in blank space after a short line from hitting
                // a span at its end.
                int offset = layout.getOffsetForHorizontal(line, x);
                float lineWidth = layout.getLineWidth(line);

                SpanClickListener[] spans = spanned.getSpans(offset, offset, SpanClickListener.class);

                // A DOWN on a span schedules the long press 250 ms later; an UP before then
                // cancels it and clicks, while an UP after it only clears the flag. Both events
                // are consumed.
                if (spans.length != 0 && x <= lineWidth) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (!longPressHandled) {
                            spans[0].onClick(this);
                        }
                        longPressHandled = false;
                    } else {
                        handler.postDelayed(() -> longClickSpans(spans), 250L);
                    }
                    return true;
                }
            }
        }
        // Touches that miss a span, and moves, fall through to the base view.
        return super.onTouchEvent(event);
    }
}
