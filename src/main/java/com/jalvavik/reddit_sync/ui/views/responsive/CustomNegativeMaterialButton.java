/*
 * An outlined MaterialButton for secondary actions. It has a faint text-colored border, a
 * card-colored fill and link-colored text. Both constructors apply the current night mode, and
 * callers can restyle it for either mode with applyTheme.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.util.DensityUtils;
import app.util.NightModeHelper;

public class CustomNegativeMaterialButton extends MaterialButton {
    public CustomNegativeMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(NightModeHelper.isNightModeOn());
    }

    public void applyTheme(boolean night) {
        // An alpha of 85 out of 255 makes the 1 dp outline a third-opacity version of the text
        // color.
        setStrokeColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.textColorFor(night), 85)));
        setStrokeWidth(DensityUtils.dpToPx(1));
        setBackgroundColor(MonetColors.cardColorFor(night));
        setTextColor(MonetColors.linkColorFor(night));

        setAllCaps(false);

        setElevation(0f);
        // Removing the state list animator stops the button from rising on press, so it stays flat
        // to match the zero elevation.
        setStateListAnimator(null);

        // Uses the same semi-transparent gray ripple as the cards.
        setRippleColor(ColorStateList.valueOf(0x55777777));
        setClickable(true);
    }

    /**
     * Used when the button is created with a style attribute. It applies the same theme as the
     * two-argument constructor.
     */
    public CustomNegativeMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme(NightModeHelper.isNightModeOn());
    }
}
