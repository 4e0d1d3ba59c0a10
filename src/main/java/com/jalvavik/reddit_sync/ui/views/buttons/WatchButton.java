/*
 * Icon button showing the watch-later drawable, tinted with the icon color from BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class WatchButton extends BaseIconButton {
    public WatchButton(Context context) {
        super(context);
    }

    public WatchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Base styling comes first, then the drawable, CENTER_INSIDE fitting without enlargement, and
     * the color filter built from getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_watch_later_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
