/*
 * A LinearLayout for a row of buttons that takes the card color as its background when inflated
 * and turns off baseline alignment.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.common.MonetColors;

public class CustomButtonsWrapper extends LinearLayout {
    public Paint paint = new Paint();

    public CustomButtonsWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MonetColors.cardColor());
        setBaselineAligned(false);
        // Clearing the will-not-draw flag keeps onDraw enabled for this layout.
        setWillNotDraw(false);
    }
}
