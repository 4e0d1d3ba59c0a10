/*
 * Horizontal scroll view for the comment tabs. It paints its background with the current theme's
 * background colour when created, and repaints it each time onThemeChanged is called.
 */
package com.jalvavik.reddit_sync.ui.views.comments.tabbed;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.ui.views.util.ConsumingHorizontalScrollView;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class CommentsTabbedScrollView extends ConsumingHorizontalScrollView implements ThemeAware {

    public CommentsTabbedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.backgroundColor());
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
}
