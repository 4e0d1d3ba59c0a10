/*
 * A MaterialRadioButton whose text and button tint come from MonetColors for an explicit night
 * flag. The constructor applies the current night mode, and callers can call applyTheme again with
 * another value.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.ui.common.MonetColors;

import text.TextColors;

import app.util.NightModeHelper;

public class CustomMaterialRadioButton extends MaterialRadioButton {
    public CustomMaterialRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(NightModeHelper.isNightModeOn());
    }

    public void applyTheme(boolean night) {
        // Turns off Material's own theme tint so the tint list set below is not overridden.
        setUseMaterialThemeColors(false);

        setTextColor(TextColors.textColorFor(getContext(), false, night));

        // ColorStateList uses the first row that matches, so disabled is checked before checked. A
        // disabled checked button therefore takes the text color, not the link color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_checked}, //checked
                new int[]{}
        };
        // Each color lines up with the state row at the same index. The empty last row is the
        // fallback.
        int[] colors = new int[]{
                MonetColors.textColorFor(night),
                MonetColors.linkColorFor(night),
                MonetColors.textColorFor(night)
        };
        ColorStateList myColorStateList = new ColorStateList(states, colors);

        setButtonTintList(myColorStateList);
    }
}
