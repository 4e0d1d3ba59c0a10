/*
 * Widens text horizontally by 2.5%. The same factor is set for both measuring and drawing, so the
 * laid-out widths match what is painted.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Used to adjust the default font width
 *
 */
public class TextScaleSpan extends MetricAffectingSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTextScaleX(1.025f);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTextScaleX(1.025f);
    }
}
