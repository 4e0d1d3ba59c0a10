package com.jalvavik.reddit_sync.ui.views.peek;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that virtually half's the time it takes for a long touch to trigger
 */
public class PeekingLinearLayout extends LinearLayout {

    public PeekingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // As in the frame layout, only the long-press check's delay is halved, matched by class
        // name. Other runnables are untouched.
        if(action.getClass().getSimpleName().equals("CheckForLongPress")) {
            return super.postDelayed(action, delayMillis / 2);
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }
}
