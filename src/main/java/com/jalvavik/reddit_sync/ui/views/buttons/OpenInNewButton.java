/*
 * Icon button showing the open-in-new drawable, tinted with the icon color from BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class OpenInNewButton extends BaseIconButton {
    public OpenInNewButton(Context context) {
        super(context);
    }

    public OpenInNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base styling runs first; the drawable is then fitted inside the view without upscaling and
     * tinted by a getIconColor() filter.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_open_in_new_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
