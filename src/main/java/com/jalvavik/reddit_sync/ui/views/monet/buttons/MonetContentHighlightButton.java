/*
 * A Material button like the background variant, but with its own unselected colors, an initial
 * selected state read from XML, and an updateColors entry point that takes the dark flag from the
 * caller. Colors normally come from the night-mode setting through setSelected, initView or a
 * theme change. updateColors overrides that until the next of those calls reapplies the night-mode
 * colors. MonetActionButtons uses updateColors for its highlight flag.
 */
package com.jalvavik.reddit_sync.ui.views.monet.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.ViewPadding;

import themeListeners.ThemeAware;
import com.jalvavik.reddit_sync.R;

public class MonetContentHighlightButton extends MaterialButton implements ThemeAware {

	public MonetContentHighlightButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Get our attributes
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.monetHighlightButton);

		// Defaults to unselected when the attribute is absent.
		setSelected(a.getBoolean(R.styleable.MonetHighlightButton_initiallySelected, false));

		// Recycling returns the typed array to the framework, so it must not be read after this.
		a.recycle();

		// Adds top and bottom padding of 12 and the 12dp corner radius, then reapplies the colors
		// for the state just set.
		initView();
	}

	public void setUnselectedColors(boolean doDark) {
		// Set background/text colors
		setBackgroundColor(MonetColors.inputColorFor(doDark));
		setTextColor(MonetColors.subtitleColorFor(doDark));
	}

	public void setSelectedColors(boolean doDark) {
		setBackgroundColor(MonetColors.navColorFor(doDark));
		setTextColor(MonetColors.accentColorFor(doDark));
	}

	public void initView() {
		ViewPadding.setPaddingTopBottom(this, 12, 12);
		setCornerRadius(DensityUtils.dpToPx(12));

		if (isSelected()) {
			setSelectedState();
		} else {
			setUnselectedState();
		}
	}

	public void updateColors(boolean doDarkTint) {
		// Picks colors from the caller's flag rather than from night mode. Example: with night
		// mode off, updateColors(true) on an unselected button gives the dark input and subtitle
		// colors.
		setCornerRadius(DensityUtils.dpToPx(12));

		if (isSelected()) {
			setSelectedColors(doDarkTint);
		} else {
			setUnselectedColors(doDarkTint);
		}
	}

	@Override
	public void setSelected(boolean selected) {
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
		initView();
	}
}
