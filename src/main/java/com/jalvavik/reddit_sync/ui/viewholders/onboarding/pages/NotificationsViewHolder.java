/*
 * Onboarding page that asks the user to allow notifications. A mail icon pulses in a loop that
 * restarts itself on each end, until the icon is no longer visible or notifications are enabled. A
 * button hands the permission request to the hosting OnboardingActivity. setup runs the base setup
 * first, then starts the pulse and wires the button.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingSetupNotificationsButton;

import androidx.core.graphics.ColorUtils;

import app.util.ActivityUtils;

public class NotificationsViewHolder extends AbstractOnboardingViewHolder {

    public NotificationsViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Scales toward 1.05 over 4000 ms with a one-cycle CycleInterpolator. Its sine output rises,
     * returns, dips below zero and returns, so the icon grows, comes back, shrinks to about 0.95
     * and settles at normal size.
     */
    public void animate(ImageView view) {
        view.animate()
                .scaleY(1.05f)
                .scaleX(1.05f)
                .setDuration(4000)
                .setInterpolator(new CycleInterpolator(1f))
                .setUpdateListener((va) -> {
                    // The value is clamped to 0..1 because the cycle interpolator goes negative.
                    // Tint alpha is 255 minus 255 times the value: 0 gives an opaque white tint,
                    // 0.5 gives 255 - 127 = 128, and 1 removes the tint at the peak of the swell.
                    float fraction = Math.max(0.0f, Math.min(1.0f, (float) va.getAnimatedValue()));
                    view.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, 255 - (int) (255.0f * fraction))));
                    // SRC_ATOP draws the white only over the icon's own opaque pixels, so the
                    // transparent background stays untinted.
                    view.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Keep pulsing while visible and notifications are still not enabled
                        if (view != null && view.getVisibility() == View.VISIBLE && !NotificationManagerCompat.from(view.getContext()).areNotificationsEnabled()) {
                            animate(view);
                        }
                    }
                })
                .start();
    }

    @Override
    protected void setup() {
        super.setup();

        ImageView mailIcon = itemView.findViewById(R.id.mail_icon);
        animate(mailIcon);

        OnboardingSetupNotificationsButton setupButton = itemView.findViewById(R.id.setup);
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context can wrap the activity, so it is resolved first. Outside an
                // OnboardingActivity the click does nothing.
                if (ActivityUtils.getActivity(itemView.getContext()) instanceof OnboardingActivity) {
                    ((OnboardingActivity) ActivityUtils.getActivity(itemView.getContext())).requestNotificationPermission();
                }
            }
        });
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_notifications;
    }

    @Override
    public String getTitle() {
        return "Notifications";
    }

    @Override
    public String getDescription() {
        return "Android 13 requires you to manually accept notifications from Sync. Notifications are shown when you download images and receive messages on Reddit.";
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_mail_24;
    }
}
