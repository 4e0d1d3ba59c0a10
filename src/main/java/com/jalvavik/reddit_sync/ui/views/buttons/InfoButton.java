/*
 * Icon button showing the info-outline drawable, tinted with BaseIconButton's icon color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class InfoButton extends BaseIconButton {
    public InfoButton(Context context) {
        super(context);
    }

    public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base styling first, then the drawable, a fit that scales down but never up, and a color
     * filter derived from getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_info_outline_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
