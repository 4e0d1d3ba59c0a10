/*
 * A frame layout with 32dp rounded corners that clip its content, filled with the Monet header
 * color. A theme change reapplies only the color, because the outline provider reads the size each
 * time it builds the outline.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

public class OnboardingBackgroundFrameLayout extends FrameLayout implements ThemeAware {

	public OnboardingBackgroundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		// Round corners
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
			}
		});
		// Clipping to the outline also trims child views at the rounded corners.
		setClipToOutline(true);

		applyBackground();
	}

	private void applyBackground() {
		setBackgroundColor(MonetColors.headerColor());
	}

	@Override
	public void onThemeChanged() {
		// Only the color depends on the theme, so the outline setup is not repeated.
		applyBackground();
	}
}
