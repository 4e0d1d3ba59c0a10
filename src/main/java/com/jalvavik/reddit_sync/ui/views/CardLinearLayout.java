/*
 * A frame layout that, before each draw, sets its foreground drawable's bounds to the area inside
 * its padding, so the foreground covers the content rather than the whole view.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link android.widget.FrameLayout} that keeps its {@link #getForeground()} Drawable inside
 * its padding.
 */
public class CardLinearLayout extends FrameLayout {

    public CardLinearLayout(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getForeground() != null) {
            getForeground().setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        super.draw(canvas);
    }
}
