/*
 * Paints a quote as a translucent bubble behind its lines. The first line gets rounded top
 * corners, the last line gets rounded bottom corners, and lines between get plain rectangles. One
 * Path is reused for every line.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

import app.ui.common.MonetColors;
import app.util.DensityUtils;

public class RoundedQuoteSpan implements LineBackgroundSpan, LeadingMarginSpan {
    private final Paint paint;
    private final Path path;

    public RoundedQuoteSpan() {
        paint = new Paint();
        // The fill is the theme background at an alpha of 168 out of 255.
        paint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.backgroundColor(), 168));
        path = new Path();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Indents the quoted text by 12dp; the margin itself draws nothing.
        return DensityUtils.dpToPx(12);
    }

    @Override
    public void drawBackground(Canvas c, Paint p,
                               int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        // Only a Spanned text gives this span's own range; for other text nothing is drawn.
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            int spanStart = spanned.getSpanStart(this);
            int spanEnd = spanned.getSpanEnd(this);

            boolean isFirstLine = start == spanStart;
            // A line counts as last when it reaches or passes the span end; a one-line quote takes
            // the first-line branch.
            boolean isLastLine = end == spanEnd || end > spanEnd;

            // The corner size equals the line height, so a 40px line curves its corners over 40px.
            int bubbleInset = bottom - top;
            int leftWithInset = left + bubbleInset;
            int rightWithInset = right - bubbleInset;

            // Clears the shared path so shapes from earlier lines are not drawn again.
            path.rewind();

            // Traces from top-left inset down a curve to the bottom corners and back up the right
            // curve, filling the line with rounded top corners.
            if (isFirstLine) {
                path.moveTo(leftWithInset, bottom - bubbleInset);
                path.quadTo(left, bottom - bubbleInset, left, bottom);
                path.lineTo(right, bottom);
                path.quadTo(right, bottom - bubbleInset, rightWithInset, bottom - bubbleInset);
                path.lineTo(leftWithInset, bottom - bubbleInset);

                c.drawPath(path, paint);
            } else if (isLastLine) {
                // The mirror of the first-line shape: it starts at the top edge and curves into
                // the bottom corners.
                path.moveTo(left, top);
                path.quadTo(left, top + bubbleInset, leftWithInset, top + bubbleInset);
                path.lineTo(rightWithInset, top + bubbleInset);
                path.quadTo(right, top + bubbleInset, right, top);
                path.lineTo(left, top);

                c.drawPath(path, paint);
            } else {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // No-op
    }
}
