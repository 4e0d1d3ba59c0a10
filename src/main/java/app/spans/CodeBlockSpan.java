package app.spans;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * A preformatted code block: every line of the block gets a faint background in the text colour, across the
 * full width, and the text is indented so it does not touch the background's edge.
 */
public class CodeBlockSpan implements LineBackgroundSpan, LeadingMarginSpan {
    /**
     * The background is the text colour at this alpha (of 255), as for inline code.
     */
    private static final int BACKGROUND_ALPHA = 20;
    private final int margin = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        int color = paint.getColor();
        paint.setColor(Color.argb(BACKGROUND_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(color);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The margin is blank: the background is drawn by drawBackground.
    }
}
