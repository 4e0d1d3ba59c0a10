/*
 * Fills this frame with the app's accent colour, fetched from the context when either constructor
 * runs.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import settings.AccentColors;

public class SwipeBottomSheetWrapper extends FrameLayout {
    public SwipeBottomSheetWrapper(Context context) {
        super(context);

        initBackground();
    }

    public SwipeBottomSheetWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBackground();
    }

    /**
     * The colour is read only once, here, so a later change of accent leaves this view's
     * background unchanged until it is rebuilt.
     */
    void initBackground() {
        setBackgroundDrawable(new ColorDrawable(AccentColors.getAccentColor(getContext())));
    }
}
