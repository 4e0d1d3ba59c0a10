/*
 * Shows a device frame image with either an icon or a SubView on top of it, and makes whichever
 * one is shown pulse in scale until it is hidden or its activity finishes. The constructor
 * inflates the layout and looks up the three children once. showIconResource and showSubViewText
 * each reveal one child and start its pulse loop. On portrait tablets the device frame is made
 * smaller and given margins.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.ui.common.DeviceUtils;

import app.util.ActivityUtils;
import app.util.DensityUtils;

public class OnboardingDeviceIconView extends FrameLayout {

	private ImageView deviceView;
	private ImageView iconView;
	private SubView subView;

	// Pulse the view's scale for as long as it stays visible
	public void pulseView(final ImageView imageView) {
		if (imageView != null) {
			// CycleInterpolator(1) maps progress t to sin(2πt), so over 4000 ms a scale starting
			// at 1 rises to 1.15, passes back through 1 down to 0.85 and ends at 1, ready for the
			// next cycle.
			imageView.animate().scaleY(1.15f).scaleX(1.15f).setDuration(4000).setInterpolator(new CycleInterpolator(1)).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Each end restarts the cycle only while the view is visible and its activity
					// is not finishing, so hiding the view stops the loop after the current cycle.
					if (imageView != null && imageView.getVisibility() == View.VISIBLE && !ActivityUtils.isActivityFinishing(imageView.getContext())) {
						pulseView(imageView);
					}
				}
			}).start();
		}
	}

	// Show an image resource
	public void showIconResource(@DrawableRes int icon) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(icon);
		pulseView(iconView);
	}

	// Show a SubView
	public void showSubViewText(String text) {
		subView.setVisibility(View.VISIBLE);
		subView.setSubreddit(text);
		subView.setCircleOutline();
		pulseView(subView);
	}

	public OnboardingDeviceIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's views as children, so the
		// findViewById calls below search them.
		inflate(getContext(), R.layout.view_onboarding_device_icon, this);

		deviceView = findViewById(R.id.device);
		iconView = findViewById(R.id.icon);
		subView = findViewById(R.id.subview);

		// Smaller device frame with margins on tablets
		if (DeviceUtils.isTablet() && !DeviceUtils.isLandscape()) {
			// Example: the frame becomes 110dp tall with 16dp margins on every side; changing the
			// params in place does nothing until the requestLayout call at the end of the block.
			deviceView.getLayoutParams().height = DensityUtils.dpToPx(110);
			int padding = DensityUtils.dpToPx(16);
			((FrameLayout.LayoutParams) deviceView.getLayoutParams()).setMargins(padding, padding, padding, padding);
			deviceView.requestLayout();
		}
	}

	public void tintIconWhite() {
		// The white tint replaces the icon's own colors and stays until another tint is set.
		iconView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
	}
}
