/*
 * Image view showing the drag handle icon, tinted through an image tint list rather than a colour
 * filter.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalvavik.reddit_sync.R;

import app.util.NightModeHelper;

public class DragButton extends AppCompatImageView {

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    /**
     * Night mode is read once here, so a later theme change shows only if this runs again.
     */
    protected void applyTint() {
        setImageResource(R.drawable.ic_drag);
        setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFFDDDDDD));
    }
}
