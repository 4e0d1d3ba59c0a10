/*
 * Icon button showing the book drawable, tinted with BaseIconButton's icon color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class WikiButton extends BaseIconButton {
    public WikiButton(Context context) {
        super(context);
    }

    public WikiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the base styling, then sets the book drawable, fits it inside without upscaling, and
     * tints it with getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_book_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
