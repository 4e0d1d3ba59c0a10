/*
 * Transparent image button that never takes clicks itself, so touches reach its parent; setTint
 * applies the given color directly as a color filter rather than through the shared filter cache.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class SettingsButton extends AppCompatImageButton {
    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);

        // Not clickable, so touch events pass to the parent
        setClickable(false);
    }

    public void setTint(int color) {
        setColorFilter(color);
    }
}
