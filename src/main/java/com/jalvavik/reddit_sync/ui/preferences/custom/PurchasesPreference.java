/*
 * Renders the purchases card: a non-selectable row with a restore button and a pulsing logo. Its
 * padding depends on whether it sits in the onboarding activity. Binding stores the preview
 * wrapper and restore layout in fields that the restore click handler uses later, so that handler
 * relies on a prior bind. The pulse chains one four-second animation after another from its end
 * listener, and each frame fades a white tint on the icon with the animation's value.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.dialogs.RemoveAdsDialog;
import app.iap2.IapHelper;
import app.util.ActivityUtils;
import app.util.ViewPadding;
import bottomsheet.BottomSheetLauncher;
import androidx.core.graphics.ColorUtils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingRestoreLinearLayout;

public class PurchasesPreference extends Preference {

    public static final String TAG = PurchasesPreference.class.getSimpleName();

    View restoreView;

    OnboardingFrameLayout previewWrapper;

    OnboardingRestoreLinearLayout restoreLayout;

    public PurchasesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_purchases);
        setSelectable(false);
    }

    /**
     * Maps the animated value to tint alpha. The one-cycle interpolator swings the value between
     * -1 and 1, and the clamp turns negative values into full opacity.
     */
    private static void updateIconTint(ImageView icon, ValueAnimator valueAnimator) {
        float ratio = Float.valueOf((Float) valueAnimator.getAnimatedValue());

        // Clamp the animated value to [0, 1]
        ratio = Float.valueOf(Math.min(1.0f, ratio));
        ratio = Float.valueOf(Math.max(0.0f, ratio));

        // Worked example: a value of 0.25 gives 255 - (int) 63.75 = 192. A value of 0 leaves the
        // white tint opaque and 1 removes it.
        int newAlpha = 255 - (int) (255.0f * ratio);

        icon.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, newAlpha)));
        icon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * After the purchase helper is cleared, this shows the preview, lets the restore layout
     * recompute its visibility and opens the remove-ads bottom sheet. previewWrapper and
     * restoreLayout come from the latest bind.
     */
    private void onRestoreClicked(final View v) {
        IapHelper.clearPurchases();
        previewWrapper.setVisibility(View.VISIBLE);
        restoreLayout.refreshVisibility();

        BottomSheetLauncher.showDefault(
                RemoveAdsDialog.class,
                ActivityUtils.getFragmentManager(v.getContext()));
    }

    /**
     * Each run scales the icon toward 1.05 and back over four seconds, because a one-cycle
     * interpolator ends where it started. The end listener restarts the animation only while the
     * icon is visible and its activity is not finishing, which is what ends the loop.
     */
    public void startPulse(final ImageView icon) {
        icon.animate()
                .scaleY(1.05f)
                .scaleX(1.05f)
                .setDuration(4000L)
                .setInterpolator(new CycleInterpolator(1))
                .setUpdateListener(valueAnimator -> updateIconTint(icon, valueAnimator))
        .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (icon != null && icon.getVisibility() == View.VISIBLE) {
                    if (!ActivityUtils.isActivityFinishing(icon.getContext())) {
                        startPulse(icon);
                    }
                }
            }
        })
        .start();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.itemView.setEnabled(false);

        // In onboarding the row gets 32 on both horizontal sides; elsewhere it gets 16 left and
        // right and 32 on top.
        if (isOnboardingActivity()) {
            ViewPadding.setPaddingHorizontal(holder.itemView, 32, 32);
        } else {
            ViewPadding.setPaddingLeftTopRight(holder.itemView, 16, 32, 16);
        }


        previewWrapper = holder.itemView.findViewById(R.id.preview_wrapper);
        restoreLayout = holder.itemView.findViewById(R.id.restore_linear_layout);

        restoreView = holder.itemView.findViewById(R.id.restore);
        restoreView.setOnClickListener(view -> onRestoreClicked(view));

        // Pulse the sync logo
        final ImageView icon = holder.itemView.findViewById(R.id.sync_icon);
        // Each bind starts a pulse chain on the freshly looked-up icon.
        startPulse(icon);
    }

    private boolean isOnboardingActivity() {
        return ActivityUtils.getActivity(getContext()) instanceof OnboardingActivity;
    }
}
