/*
 * Sidebar icon button that shows the group-work drawable on top of the shared BaseIconButton
 * styling, centred and scaled down to fit, and tinted white with a color filter from
 * ColorFilterCache.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.BaseIconButton;

@SuppressWarnings("unused")
public class MultiButton extends BaseIconButton {

    public MultiButton(Context context) {
        super(context);

    }

    public MultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base styling runs first, so the image, scale type and filter set below replace
        // anything it sets for those same properties.
        super.applyStyle();

        setImageResource(R.drawable.ic_group_work_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
    }
}
