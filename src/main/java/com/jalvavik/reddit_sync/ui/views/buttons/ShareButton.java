/*
 * Image button that draws an outlined share icon, centered without upscaling, and tints it with
 * the cached color filter for the inherited tint color after the base style is applied.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

public class ShareButton extends AbstractRedditButton {
    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(R.drawable.outline_share_24);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
