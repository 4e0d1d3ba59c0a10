package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the small subreddit-header buttons (favourite, watch, messages indicator). init() runs
 * from the constructor and sets the background; subclasses call super.init() and then set their
 * icon, tinted with getTintColor().
 */
public class BaseSubButton extends AbstractRedditButton {

    public BaseSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void applyStyle() {
        init();
    }

    protected void init() {
        super.applyStyle();
    }
}
