package app.spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the text in the given typeface (the code font for code and pre blocks). Measure and draw use the same
 * face, so the laid-out widths match the drawn glyphs.
 */
public class TextColorSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TextColorSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void apply(TextPaint paint) {
        // A missing font leaves the paint's own face.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }
}
