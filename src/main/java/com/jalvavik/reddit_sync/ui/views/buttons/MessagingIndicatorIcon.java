/*
 * Shows whichever drawable id setIcon receives, aligned to the view's start with FIT_START and
 * tinted with the inherited getTintColor through ColorFilterCache.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

public class MessagingIndicatorIcon extends BaseSubButton {
    public MessagingIndicatorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        setImageResource(icon);
        setScaleType(ScaleType.FIT_START);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
