/*
 * Fills a frame layout with the MonetColors toolbar colour, once at construction; applyBackground
 * can be called again from this package to pick up a new colour.
 */
package com.jalvavik.reddit_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

public class SwipeBottomSheetWrapper extends FrameLayout {
    public SwipeBottomSheetWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        applyBackground();
    }

    void applyBackground() {
        setBackgroundDrawable(new ColorDrawable(MonetColors.toolbarColor()));
    }
}
