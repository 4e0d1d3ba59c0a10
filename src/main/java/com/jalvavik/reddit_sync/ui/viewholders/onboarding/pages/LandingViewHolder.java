/*
 * First onboarding page. It clears the shared layout's main content and inflates its own landing
 * layout there. It then wires a long press on the title, an info line that opens a privacy policy
 * link, two looping logo animations, and a greeting chosen by ChangelogHelper. It opts out of
 * tablet side spaces and returns no icon or title, so the base class leaves the icon as inflated
 * and hides the shared title if present.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.link.LinkOpener;

import app.util.ActivityUtils;
import app.util.ChangelogHelper;

public class LandingViewHolder extends AbstractOnboardingViewHolder {
    public LandingViewHolder(final ViewGroup parent) {
        super(parent);

        ((RelativeLayout) itemView.findViewById(R.id.main_content)).removeAllViews();

        // Attached directly into main_content, so the views below can be found from itemView by
        // id.
        LayoutInflater.from(itemView.getContext()).inflate(
                R.layout.viewholder_landing,
                (RelativeLayout) itemView.findViewById(R.id.main_content),
                true
        );

        ((TextView) itemView.findViewById(R.id.title)).setOnLongClickListener(v -> {
            // Acts only when the host is an OnboardingActivity, asking it to launch the main
            // screen with a delay of 150. Returning false leaves the long press unconsumed.
            BaseActivity activity = ActivityUtils.getBaseActivity(parent.getContext());
            if (activity instanceof OnboardingActivity) {
                ((OnboardingActivity) activity).launchMainDelayed(150);
            }
            return false;
        });

        TextView info = itemView.findViewById(R.id.info);
        info.setText("v23.06.30-13:39 (23033) \u2022 Privacy policy");
        // The whole info line is the tap target; the link opens through the base activity of this
        // row's context.
        info.setOnClickListener(view -> LinkOpener.openLink(
                ActivityUtils.getBaseActivity(itemView.getContext()),
                "https://www.iubenda.com/privacy-policy/00000000"
        ));

        // Each logo runs its own loop independently.
        animate((ImageView) itemView.findViewById(R.id.logo_top));
        animate((ImageView) itemView.findViewById(R.id.logo_bottom));

        TextView description = itemView.findViewById(R.id.description);
        // true gives the get-started greeting; false gives the update notice.
        if (ChangelogHelper.isFirstRunAfterUpdate(itemView.getContext())) {
            description.setText("Let's get started!");
        } else {
            description.setText("Sync has had an update!");
        }
    }

    /**
     * Animates towards translation 0 over 8000 ms with a one-cycle CycleInterpolator, whose
     * fraction runs 0, 1, 0, -1, 0. A logo starting at translationX 40 therefore moves 40, 0, 40,
     * 80, 40 and ends where it began. On each end the animation restarts itself until the activity
     * is finishing.
     */
    public void animate(final ImageView view) {
        view.animate()
                .translationX(0)
                .translationY(0)
                .setDuration(8000)
                .setInterpolator(new CycleInterpolator(1f))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            if (!ActivityUtils.isActivityFinishing(view.getContext())) {
                                animate(view);
                            }
                        }
                    }
                })
                .start();
    }

    @Override
    public boolean applyTabletPadding() {
        // Keeps the tablet side spaces hidden for this page.
        return false;
    }

    @Override
    public int getIconRes() {
        // 0 leaves the icon as inflated.
        return 0;
    }

    @Override
    public String getTitle() {
        // null hides the base class's title view, if the layout has one.
        return null;
    }
}
