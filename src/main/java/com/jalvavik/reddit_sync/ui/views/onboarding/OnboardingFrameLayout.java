/*
 * A frame layout with 12dp rounded, clipped corners and the Monet card background that can also be
 * switched to swallow every touch meant for its children. Both constructors run the same setup,
 * and a theme change reapplies only the background color.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

public class OnboardingFrameLayout extends FrameLayout implements ThemeAware {

	public OnboardingFrameLayout(Context context) {
		super(context);

		initView();
	}

	private void initView() {
		// Round corners
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
			}
		});
		setClipToOutline(true);

		applyBackground();
	}

	/**
	 * Once blockTouchEvents sets this, nothing in this class clears it.
	 */
	boolean touchBlocked = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts each event, so children receive none and the events go to this
		// layout's own onTouchEvent instead.
		return touchBlocked || super.onInterceptTouchEvent(ev);
	}

	public OnboardingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void applyBackground() {
		setBackgroundColor(MonetColors.cardColor());
	}

	public void blockTouchEvents() {
		touchBlocked = true;
	}

	@Override
	public void onThemeChanged() {
		applyBackground();
	}
}
