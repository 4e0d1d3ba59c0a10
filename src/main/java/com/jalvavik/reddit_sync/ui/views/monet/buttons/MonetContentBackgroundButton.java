/*
 * A Material button that draws itself in one of two Monet color schemes depending on its selected
 * state, with the dark or light variant chosen from the night-mode setting. Construction,
 * setSelected and theme changes all go through the same selected and unselected color setters, so
 * colors are reapplied whenever selection or theme changes.
 */
package com.jalvavik.reddit_sync.ui.views.monet.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.ViewPadding;

import themeListeners.ThemeAware;

public class MonetContentBackgroundButton extends MaterialButton implements ThemeAware {

	public MonetContentBackgroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public void setUnselectedColors(boolean doDark) {
		// Set background/text colors
		setBackgroundColor(MonetColors.isDarkMode() ? MonetColors.inputColorFor(doDark) : MonetColors.cardColorFor(doDark));
		setTextColor(MonetColors.primaryTextColorFor(doDark));
	}

	public void setSelectedColors(boolean doDark) {
		setBackgroundColor(MonetColors.navColorFor(doDark));
		setTextColor(MonetColors.accentColorFor(doDark));
	}

	public void initView() {
		ViewPadding.setPaddingTopBottom(this, 14, 14);
		setCornerRadius(DensityUtils.dpToPx(12));

		if (isSelected()) {
			setSelectedState();
		} else {
			setUnselectedState();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// The superclass call comes first so that isSelected reports the new value before the
		// colors are chosen.
		super.setSelected(selected);
		if (isSelected()) {
			setSelectedState();
		} else {
			setUnselectedState();
		}
	}

	public void setUnselectedState() {
		setUnselectedColors(NightModeHelper.isNightModeOn());
	}

	public void setSelectedState() {
		setSelectedColors(NightModeHelper.isNightModeOn());
	}

	@Override
	public void onThemeChanged() {
		// Reruns the whole setup, so padding and corner radius are reapplied along with the colors
		// for the new theme.
		initView();
	}
}
