/*
 * Marks quoted text with a tinted background and a solid stripe, both offset by nesting depth.
 * drawBackground paints both, and getLeadingMargin indents the text past the stripe.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.AppLog;

/**
 * An implementation of {@link LeadingMarginSpan} which renders the quoted text with a vertical line in the margin.
 * <p/>
 * A solid stripe, offset by the quote level, is drawn over a tinted background.
 */
public class QuoteLevelSpan implements LineBackgroundSpan, LeadingMarginSpan {
    /**
     * Zero-based quote depth.
     */
    private int level;
    private Paint paint = new Paint();

    public QuoteLevelSpan(int spacing) {
        AppLog.logDebug("SPACING: " + spacing);
        // The spacing value is 1-based, so spacing 1 gives level 0.
        this.level = spacing - 1;
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        int savedColor = p.getColor();
        // The background is the theme's text colour at an alpha of 20 out of 255, a faint tint.
        paint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.textColor(), 20));
        paint.setStyle(Paint.Style.FILL);
        c.drawRect(left + DensityUtils.dpToPx(16) - DensityUtils.dpToPx(4), top, right, bottom, paint);

        p.setStyle(Paint.Style.FILL);
        p.setColor(MonetColors.linkColor());

        // The stripe is 4dp wide and starts at 12dp plus 8dp per level; level 1 spans 20dp to
        // 24dp.
        c.drawRect(left + DensityUtils.dpToPx(12) + level * DensityUtils.dpToPx(8), top,
                left + DensityUtils.dpToPx(12) + DensityUtils.dpToPx(4) + level * DensityUtils.dpToPx(8), bottom, p);

        // Restores the layout's paint colour so later text is not drawn in the link colour.
        p.setColor(savedColor);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is 24dp plus 8dp per level; at level 0 the text starts 8dp past the stripe's
        // 16dp end.
        return DensityUtils.dpToPx(8) + DensityUtils.dpToPx(16) + level * DensityUtils.dpToPx(8);
    }
}
