/*
 * A plain view that fills its background with AccentColors' divider colour. The colour is read
 * once in each constructor, so an existing divider keeps the colour it was created with.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import bs.AccentColors;

public class CustomDividerView extends View {
    public CustomDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable(new ColorDrawable(AccentColors.getDividerColor()));
    }

    public CustomDividerView(Context context) {
        super(context);

        setBackgroundDrawable(new ColorDrawable(AccentColors.getDividerColor()));
    }
}
