/*
 * Icon button showing the save drawable, whose tint switches between the icon color and a fixed
 * highlight color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class SaveDiskButton extends BaseIconButton {
    public SaveDiskButton(Context context) {
        super(context);
    }

    public SaveDiskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After base styling and CENTER_INSIDE scaling, setHighlighted(false) gives the initial
     * getIconColor() tint.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_save_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setHighlighted(false);
    }

    /**
     * Every call overwrites the color filter: true picks the constant color, false goes back to
     * getIconColor(); nothing is stored.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            setColorFilter(ColorFilterCache.getColorFilter(0xffebca3f));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
        }
    }
}
