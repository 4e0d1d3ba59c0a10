/*
 * A pill-shaped onboarding text button with the Monet card background, link-colored text and a
 * selectable foreground ripple; a theme change reapplies the same three settings.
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

import themeListeners.ThemeAware;

import app.util2.DrawableUtils;

public class OnboardingBackButton extends AppCompatTextView implements ThemeAware {

	public OnboardingBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Round corners
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The outline is rebuilt from the view's current width and height, so the 32dp
				// rounding follows its size; clipToOutline then cuts the background and the
				// foreground to it.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
			}
		});
		setClipToOutline(true);

		applyTheme();
	}

	public void applyTheme() {
		setBackgroundColor(MonetColors.cardColor());
		setTextColor(MonetColors.linkColor());
		setForeground(DrawableUtils.getSelectableBackground());
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}
}
