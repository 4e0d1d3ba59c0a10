/*
 * A TextInputLayout whose outline and hint colors depend on focus.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.util.NightModeHelper;

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Unfocused, the box stroke is the text color at an alpha of 85, and the floating hint is the
     * full text color. Focused, both switch to the popup color.
     */
    public void applyTheme(boolean night) {
        // Rows are matched in order, so the unfocused row wins whenever focus is absent.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused},
                new int[]{android.R.attr.state_focused}
        };

        int[] colors = new int[]{
                ColorUtils.setAlphaComponent(MonetColors.textColorFor(night), 85),
                MonetColors.popupColor()
        };

        ColorStateList myColorStateList = new ColorStateList(states, colors);
        setBoxStrokeColorStateList(myColorStateList);
        
        // Same two focus states, reused for the hint color list below.
        states = new int[][]{
                new int[]{-android.R.attr.state_focused},
                new int[]{android.R.attr.state_focused}
        };

        colors = new int[]{
                MonetColors.textColorFor(night),
                MonetColors.popupColor()
        };

        myColorStateList = new ColorStateList(states, colors);
        setDefaultHintTextColor(myColorStateList);

        // The focused, floating hint always uses the popup color, whatever the night flag is.
        setHintTextColor(ColorStateList.valueOf(MonetColors.popupColor()));
    }
}
