/*
 * Icon button showing the open-folder drawable, whose tint switches between the icon color and a
 * fixed highlight color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class OpenFolderButton extends BaseIconButton {
    public OpenFolderButton(Context context) {
        super(context);
    }

    public OpenFolderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After base styling and CENTER_INSIDE scaling, setHighlighted(false) sets the starting tint
     * from getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_folder_open_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setHighlighted(false);
    }

    /**
     * Each call replaces the color filter: true applies the constant color, false restores
     * getIconColor(); no highlight state is kept.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            setColorFilter(ColorFilterCache.getColorFilter(0xffebca3f));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
        }
    }
}
