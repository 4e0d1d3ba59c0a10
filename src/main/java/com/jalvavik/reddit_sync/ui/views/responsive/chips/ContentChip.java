/*
 * Styles a Material chip from the Monet palette according to its selection state and the current
 * night mode. Construction, setSelected, updateColors and onThemeChanged each choose the selected
 * or unselected path and repaint the background, icon tint, ripple, text and stroke. The
 * fixedColors flag comes from the XML attribute or from setFixedColors. It changes only the
 * unselected look, to the input and subtitle colours, and the selected look ignores it.
 */
package com.jalvavik.reddit_sync.ui.views.responsive.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.chip.Chip;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import themeListeners.ThemeAware;

public class ContentChip extends Chip implements ThemeAware {
    /**
     * When true, an unselected chip gets the input and subtitle colours with no stroke, and its
     * ripple colour is left as it was. Stays false unless the XML attribute or setFixedColors sets
     * it.
     */
    boolean fixedColors = false;

    public ContentChip(Context context) {
        super(context);
        updateColors();
    }

    public ContentChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ContentChip);
        // The fixed-colours flag defaults to false; the array is recycled before colours are
        // applied.
        fixedColors = typedArray.getBoolean(R.styleable.ContentChip_fixedColors, false);
        typedArray.recycle();
        updateColors();
    }

    /**
     * No call clears the flag once set. The chip is recoloured at once, so one already on screen
     * takes the fixed look.
     */
    public void setFixedColors() {
        fixedColors = true;
        updateColors();
    }

    @Override
    public void onThemeChanged() {
        updateColors();
    }

    /**
     * Hides the close icon on every call, including each theme change, so a close icon shown by
     * other code disappears here.
     */
    public void updateColors() {
        setCloseIconVisible(false);

        if (isSelected()) {
            applyDefaultSelectedColors();
        } else {
            applyDefaultUnselectedColors();
        }
    }

    /**
     * Recolours after the superclass stores the new state, so isSelected() matches the argument.
     * Unlike updateColors, this leaves the close icon as it is.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (isSelected()) {
            applyDefaultSelectedColors();
        } else {
            applyDefaultUnselectedColors();
        }
    }

    public void applyUnselectedColors(boolean nightMode) {
        // This branch ignores nightMode and returns before the ripple or the AMOLED stroke is
        // touched.
        if (fixedColors) {
            int background = MonetColors.inputColor();
            int text = MonetColors.subtitleColor();
            setChipBackgroundColor(ColorStateList.valueOf(background));
            setChipIconTint(ColorStateList.valueOf(text));
            setTextColor(text);
            setChipStrokeWidth(DensityUtils.dpToPxFloat(0));
            return;
        }

        int background = MonetColors.cardColorFor(nightMode);
        int unselectedColor = MonetColors.primaryTextColorFor(nightMode);

        setChipBackgroundColor(ColorStateList.valueOf(background));
        if (shouldTintIcon()) {
            setChipIconTint(ColorStateList.valueOf(unselectedColor));
        }
        setRippleColor(ColorStateList.valueOf(unselectedColor));
        setTextColor(unselectedColor);

        // This checks the global night-mode state rather than the nightMode argument. The stroke
        // is 1dp, in the night primary text colour at alpha 50 out of 255 (about 20% opacity). The
        // else branch resets the width to zero, so an earlier outline does not remain.
        if (SettingsSingleton.getCurrentSettings().monetForceAmoled && NightModeHelper.isNightModeOn()) {
            setChipStrokeWidth(DensityUtils.dpToPxFloat(1));
            setChipStrokeColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50)));
        } else {
            setChipStrokeWidth(DensityUtils.dpToPxFloat(0));
        }
    }

    /**
     * Night mode is read when the call is made, so each recolour follows the current theme.
     */
    public void applyDefaultUnselectedColors() {
        applyUnselectedColors(NightModeHelper.isNightModeOn());
    }

    /**
     * The stroke width is always zero here, which removes any AMOLED outline left from the
     * unselected state.
     */
    public void applySelectedColorsFor(boolean nightMode) {
        int activeBackground = MonetColors.navColorFor(nightMode);
        int activeForeground = MonetColors.accentColorFor(nightMode);

        setChipBackgroundColor(ColorStateList.valueOf(activeBackground));
        if (shouldTintIcon()) {
            setChipIconTint(ColorStateList.valueOf(activeForeground));
        }
        setRippleColor(ColorStateList.valueOf(activeForeground));
        setTextColor(activeForeground);
        setChipStrokeWidth(DensityUtils.dpToPxFloat(0));
    }

    public void applyDefaultSelectedColors() {
        applySelectedColorsFor(NightModeHelper.isNightModeOn());
    }

    /**
     * Subclasses return false to skip the setChipIconTint call and keep their own icon colours; background and
     * text are still set.
     */
    protected boolean shouldTintIcon() {
        return true;
    }
}
