package com.jalvavik.reddit_sync.ui.views.peek;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that virtually half's the time it takes for a long touch to trigger, speeding up the response time of the peek
 */
public class PeekingFrameLayout extends FrameLayout {

    public PeekingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Halves only the long-press check, matched by the simple class name of its runnable. For
        // example, a 500 ms timeout fires after 250 ms, and all other posts keep their delay.
        if(action.getClass().getSimpleName().equals("CheckForLongPress")) {
            return super.postDelayed(action, delayMillis / 2);
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }
}
