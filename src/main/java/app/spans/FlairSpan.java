/*
 * Draws a flair label as a filled rounded rectangle with its text centred inside. getSize measures
 * the text, adds padding, and stores the result in width. draw then reads width, so getSize must
 * run first for a given layout. The no-argument constructor takes the popup colour and a matching
 * accent for the text. The int constructor picks white or black text against the fill it is given.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.util.DensityUtils;
import app.ui.common.MonetColors;
import app.util.ColorUtils;

/**
 * An implementation of a {@link android.text.style.ReplacementSpan} that draws the text and a rounded rectangle
 *
 */
public class FlairSpan extends ReplacementSpan {
    // Width of the rectangles
    private int width;
    /**
     * Total horizontal padding in pixels, 8dp, added once to the measured text width, so each side
     * gets about 4dp.
     */
    private int padding;

    // Outline and background color
    private int fillColor;
    private int borderColor;

    // Text color
    private int textColor;

    // Corner radius
    private int radius;

    /**
     * A private paint for the rectangle, so the fill and stroke settings never change the layout's
     * text paint.
     */
    private Paint paint;

    public FlairSpan() {
        fillColor = MonetColors.popupColor();
        borderColor = fillColor;
        // The accent tone that reads on this fill: by day both are dark shades, so the night accent is taken.
        textColor = MonetColors.accentColorFor(ColorUtils.isDarkColorForTheme(fillColor));
        radius = 10;
        paint = new Paint();
        padding = DensityUtils.dpToPx(8);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(fillColor);
        this.paint.setStyle(Paint.Style.FILL);
        // The rectangle spans the font's ascent to descent around the baseline y, not the full
        // line height.
        RectF rect = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
        canvas.drawRoundRect(rect, radius, radius, this.paint);
        // A 1dp outline is drawn only when the border colour differs from the fill.
        if (borderColor != fillColor) {
            this.paint.setColor(borderColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(DensityUtils.dpToPx(1));
            RectF rect2 = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
            canvas.drawRoundRect(rect2, radius, radius, this.paint);
        }

        // The text colour is set on the paint passed in by the layout, and the text is drawn with
        // it.
        paint.setColor(textColor);
        // Centres the text in the stored width: with width 60 and text 52 wide, x moves right by
        // 4.
        x += (int) (width - paint.measureText(charSequence.subSequence(start, end).toString())) / 2.0f;
        canvas.drawText(charSequence, start, end, x, y, paint);
    }

    public FlairSpan(int fillColor) {
        this.fillColor = fillColor;
        this.borderColor = fillColor;
        // The text is white on fills judged dark for the theme and black otherwise.
        this.textColor = ColorUtils.isDarkColorForTheme(fillColor) ? Color.WHITE : Color.BLACK;
        radius = 10;
        paint = new Paint();
        padding = DensityUtils.dpToPx(8);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        width = (int) paint.measureText(text, start, end) + padding;
        return width;
    }
}
