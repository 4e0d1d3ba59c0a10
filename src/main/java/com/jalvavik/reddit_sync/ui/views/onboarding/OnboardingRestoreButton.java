/*
 * A pill-shaped onboarding text button with the Monet nav background, accent text, a press ripple
 * whose tint depends on night mode, and a typeface taken from TypefaceManager. A theme change
 * reapplies every one of these.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.TypefaceManager;
import app.util.NightModeHelper;

import themeListeners.ThemeAware;

import app.util2.DrawableUtils;

public class OnboardingRestoreButton extends AppCompatTextView implements ThemeAware {

	public OnboardingRestoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Round corners
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
			}
		});
		setClipToOutline(true);

		applyTheme();
	}

	public void applyTheme() {
		// Match notification buttons
		int bgColor = MonetColors.navColor();
		int textColor = MonetColors.accentColor();

		setBackgroundColor(bgColor);
		setTextColor(textColor);

		// The tint is chosen when the theme is applied, so a night-mode switch changes it only
		// after onThemeChanged runs.
		setForeground(DrawableUtils.getSelectableBackgroundTinted(NightModeHelper.isNightModeOn() ? 0x11FFFFFF : 0x33FFFFFF));
		// Set in code and again on each theme change, so it replaces any typeface given in XML.
		setTypeface(TypefaceManager.getTypeface(11));
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}
}
