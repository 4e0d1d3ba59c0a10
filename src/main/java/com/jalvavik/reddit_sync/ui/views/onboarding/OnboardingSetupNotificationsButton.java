/*
 * A pill-shaped onboarding button whose text and enabled state follow the notification permission.
 * When NotificationPermission says no runtime permission is needed, it is disabled with "Not
 * required"; otherwise it is enabled and labeled by whether POST_NOTIFICATIONS is granted. The
 * state is read at construction and again whenever a NotificationPermissionEvent reaches it over
 * the app bus, which happens only while the view is attached. Theme changes reapply colors only.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.eventbus.Subscribe;

import app.ui.common.MonetColors;

import notifications.NotificationPermissionEvent;

import compat.NotificationPermission;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

import app.util2.DrawableUtils;

import app.eventbus.Bus;

public class OnboardingSetupNotificationsButton extends AppCompatTextView implements ThemeAware {

	public OnboardingSetupNotificationsButton(Context context, AttributeSet attrs) {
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
		updateNotificationState();
	}

	private void updateNotificationState() {
		if (NotificationPermission.isRequired()) {
			// It stays enabled even after the permission is granted, so it can still be tapped
			// while showing "Notifications are setup".
			setEnabled(true);

			// checkSelfPermission reads the current grant each time, so the label follows a change
			// made in system settings once an event triggers a refresh.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				setText("Notifications are setup");
			} else {
				setText("Setup");
			}
		} else {
			setText("Not required");
			setEnabled(false);
		}
	}

	private void applyTheme() {
		int bgColor = MonetColors.navColor();
		int textColor = MonetColors.accentColor();

		setBackgroundColor(bgColor);
		setTextColor(textColor);

		// The ripple tint uses the card color, so it changes with the theme along with the
		// background.
		setForeground(DrawableUtils.getSelectableBackgroundTinted(MonetColors.cardColor()));
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Bus.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering comes before the superclass detach, the reverse of the order used on
		// attach.
		Bus.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	@Subscribe
	public void onNotificationPermissionEvent(NotificationPermissionEvent event) {
		// Ignores the event's contents and checks the permission again directly.
		updateNotificationState();
	}
}
