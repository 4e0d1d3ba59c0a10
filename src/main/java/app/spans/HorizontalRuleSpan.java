/*
 * Draws a horizontal rule in place of its text. The rule takes no width in the layout.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * An implementation of a {@link android.text.style.ReplacementSpan} that draws the "---------" line on the body.
 *
 */
public class HorizontalRuleSpan extends ReplacementSpan {
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int midHeight = (top + bottom) / 2;
        // Draws a 3px-tall bar at the line's vertical midpoint, from x across the full canvas
        // width.
        canvas.drawRect(new RectF(x, midHeight, x + canvas.getWidth(), midHeight + 3), paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returning zero width keeps the replaced characters from taking any horizontal space.
        return 0;
    }
}
