/*
 * Sidebar icon button that shows the thumb-up drawable on top of the BaseIconButton styling, and
 * alone among these buttons also sets its own even padding, converted from 14 dp by DensityUtils,
 * before tinting the icon white.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.sidebar;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.BaseIconButton;

@SuppressWarnings("unused")
public class RecommendedButton extends BaseIconButton {
    public RecommendedButton(Context context) {
        super(context);
    }

    public RecommendedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base styling must come first, or its own padding and image settings would be applied
        // over the ones set here.
        super.applyStyle();
        // Set after the base styling so these 14 dp on every side win.
        int pad = DensityUtils.dpToPx(14);
        setPadding(pad, pad, pad, pad);
        setImageResource(R.drawable.ic_thumb_up_white_24dp);
        // CENTER_INSIDE never enlarges the icon, so the extra padding only shrinks it when the
        // drawable no longer fits the space left inside that padding.
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
    }
}
