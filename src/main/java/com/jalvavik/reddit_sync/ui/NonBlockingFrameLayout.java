/*
 * A FrameLayout whose own onTouchEvent always returns false, so touches that its children leave
 * unhandled are never consumed here.
 */
package com.jalvavik.reddit_sync.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NonBlockingFrameLayout extends FrameLayout {
    public NonBlockingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
