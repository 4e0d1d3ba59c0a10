/*
 * A pill-shaped onboarding text button with a half-transparent link-color background, accent text
 * and a selectable foreground, all reapplied on a theme change.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.graphics.ColorUtils;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

import app.util2.DrawableUtils;

public class OnboardingNextButton extends AppCompatTextView implements ThemeAware {

	public OnboardingNextButton(Context context, AttributeSet attrs) {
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
		// Half transparent link color background
		int bgColor = ColorUtils.setAlphaComponent(MonetColors.linkColor(), 127);
		int textColor = MonetColors.accentColor();

		setBackgroundColor(bgColor);
		setTextColor(textColor);

		// Putting the ripple in the foreground keeps the solid background color while still
		// showing press feedback, which the rounded outline clips.
		setForeground(DrawableUtils.getSelectableBackground());
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}
}
