package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A {@link android.widget.FrameLayout} that ignores drawable state changes coming from child
 * CardImageViewIndicator views.
 */
public class CardFrameLayout extends FrameLayout {
    public CardFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void childDrawableStateChanged(final View child) {
        if (!(child instanceof CardImageViewIndicator)) {
            super.childDrawableStateChanged(child);
        }
    }
}
