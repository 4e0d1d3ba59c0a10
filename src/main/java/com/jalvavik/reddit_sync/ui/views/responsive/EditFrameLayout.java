/*
 * A frame layout whose background is set once, when inflated, to a flat drawable in the current
 * card color.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

public class EditFrameLayout extends FrameLayout {

    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(new ColorDrawable(MonetColors.cardColor()));
    }

}
