/*
 * Draws text in a given Typeface, scales its size by textScale and can override its color. The
 * draw and measure passes both go through applyTypeface, so the measured text uses the same face
 * as the drawn text.
 */
package com.jalvavik.reddit_sync.ui.util.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final float textScale;
    private final Typeface typeface;
    private int color = 0;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
        this.textScale = 1f;
    }

    private void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // These are the style bits the old typeface had but tf lacks. For example, old BOLD (1)
        // with tf NORMAL (0) gives fake = 1, so the paint fakes bold; italic is not faked here.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(ds.getTextSize() * textScale);
        // A color of 0 keeps the paint's current color.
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
}
