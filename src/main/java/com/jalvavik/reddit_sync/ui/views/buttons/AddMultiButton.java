/*
 * Icon button showing the playlist-add drawable, tinted with the icon color from BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class AddMultiButton extends BaseIconButton {
    public AddMultiButton(Context context) {
        super(context);
    }

    public AddMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base styling runs first; then CENTER_INSIDE shrinks the drawable to fit but never enlarges
     * it, and a filter built from getIconColor() tints it.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_playlist_add_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
