/*
 * Icon button showing the group-add drawable, tinted with the icon color from BaseIconButton.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class AddUserButton extends BaseIconButton {
    public AddUserButton(Context context) {
        super(context);
    }

    public AddUserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The super call comes first, so this button's drawable, CENTER_INSIDE fit and getIconColor()
     * tint are set after the base styling.
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_group_add_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
