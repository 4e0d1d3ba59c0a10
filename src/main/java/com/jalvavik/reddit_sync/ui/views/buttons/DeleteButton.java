/*
 * Icon button showing the delete drawable, tinted with the icon color that BaseIconButton
 * supplies.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class DeleteButton extends BaseIconButton {
    public DeleteButton(Context context) {
        super(context);
    }

    public DeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the base styling, sets the drawable, scales it down to fit inside the view without
     * upscaling, and applies a getIconColor() color filter.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_delete_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
