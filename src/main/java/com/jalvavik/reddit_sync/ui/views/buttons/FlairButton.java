/*
 * Icon button showing the label drawable, tinted with the icon color supplied by BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class FlairButton extends BaseIconButton {
    public FlairButton(Context context) {
        super(context);
    }

    public FlairButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the base styling, sets the label drawable, CENTER_INSIDE scaling so it fits without
     * enlargement, and a getIconColor() color filter.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_label_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
