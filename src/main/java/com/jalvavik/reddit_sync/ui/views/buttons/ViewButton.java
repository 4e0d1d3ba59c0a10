/*
 * Icon button showing the visibility drawable, tinted with BaseIconButton's icon color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class ViewButton extends BaseIconButton {
    public ViewButton(Context context) {
        super(context);
    }

    public ViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the base styling, sets the drawable, scales it down to fit but never up, and applies a
     * getIconColor() color filter.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_visibility_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
