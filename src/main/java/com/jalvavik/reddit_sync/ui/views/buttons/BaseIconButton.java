package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An icon-only reddit button that can also be built in code. Subclasses set their icon in
 * applyStyle() (called from the constructor) and tint it with getIconColor().
 */
public class BaseIconButton extends AbstractRedditButton {

    public BaseIconButton(Context context) {
        this(context, null);
    }

    public BaseIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icon tint: the button's filter color for the current day/night mode.
     */
    protected int getIconColor() {
        return getTintColor();
    }
}
