/*
 * Draws a label as a rounded rectangle with centred text, using colours and a corner radius
 * supplied by the caller. getSize stores the measured width, and draw reads it to size the box and
 * centre the text. The outline is stroked only when the border colour differs from the fill.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.util.DensityUtils;

/**
 * An implementation of a {@link android.text.style.ReplacementSpan} that draws the text and a rounded rectangle
 *
 */
public class LabelSpan extends ReplacementSpan {
    // Width of the rectangles
    private int width;

    // Outline and background color
    private int fillColor;
    private int borderColor;

    // Text color
    private int textColor;

    // Corner radius
    private int radius;

    private Paint paint;

    /**
     * The radius is used for both the horizontal and vertical corner radii.
     */
    public LabelSpan(int fillColor, int borderColor, int textColor, int radius) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
        this.radius = radius;
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(fillColor);
        this.paint.setStyle(Paint.Style.FILL);
        // The box spans from ascent to descent around the baseline y.
        RectF rect = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
        canvas.drawRoundRect(rect, radius, radius, this.paint);
        if (borderColor != fillColor) {
            this.paint.setColor(borderColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(DensityUtils.dpToPx(1));
            RectF rect2 = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
            canvas.drawRoundRect(rect2, radius, radius, this.paint);
        }

        paint.setColor(textColor);
        // Shifts x by half the spare width so the text is centred in the box.
        x += (int) (width - paint.measureText(charSequence.subSequence(start, end).toString())) / 2.0f;
        canvas.drawText(charSequence, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the measured text plus 4dp, which gives about 2dp on each side.
        width = (int) paint.measureText(text, start, end) + DensityUtils.dpToPx(4);
        return width;
    }
}
