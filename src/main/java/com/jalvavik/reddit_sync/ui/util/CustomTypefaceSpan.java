/*
 * A text span that draws its text in a given Typeface, multiplies the text size by a scale factor
 * and can set a text color. The measure and draw hooks apply the same typeface and scale, so
 * measured and drawn text match.
 */
package com.jalvavik.reddit_sync.ui.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final float textScale;
    /**
     * Zero means no color was given, so updateDrawState leaves the paint's color untouched.
     */
    private int color = 0;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
        textScale = 1.25f;
    }

    public CustomTypefaceSpan(String family, Typeface type, float scale, int textColor) {
        super(family);
        typeface = type;
        textScale = scale;
        color = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(ds.getTextSize() * textScale);
        if (color != 0) {
            ds.setColor(color);
        }
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
        paint.setTextSize(paint.getTextSize() * textScale);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Bold that the old typeface had but the new one lacks is faked: an old BOLD (1) style
        // with a NORMAL tf gives 1 & ~0 = 1, so fake bold is switched on.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        paint.setTypeface(tf);
    }
}
