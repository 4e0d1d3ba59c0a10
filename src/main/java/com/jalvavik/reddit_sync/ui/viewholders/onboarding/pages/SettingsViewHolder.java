/*
 * Settings onboarding page that hosts a settings fragment inside a container in its inner layout.
 * The fragment is inserted only after the container's first layout pass.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.onboarding2.SettingsOnboardingFragment;

import app.util.ActivityUtils;

public class SettingsViewHolder extends AbstractOnboardingViewHolder {
    public SettingsViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_settings;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    @Override
    public String getDescription() {
        return "Sync has more than the average number of settings but here are a final few to check before starting.";
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_settings_24;
    }

    @Override
    protected void setup() {
        // Waits for a global layout so the container is attached to the window before the
        // transaction resolves it by id. Removing the listener inside the callback keeps later
        // layouts from replacing the fragment again. commit() is asynchronous, so the fragment
        // appears on a later frame.
        itemView.findViewById(R.id.settings_content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemView.findViewById(R.id.settings_content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ActivityUtils.getFragmentManager(itemView.getContext()).
                        beginTransaction().
                        replace(R.id.settings_content, SettingsOnboardingFragment.newInstance()).
                        commit();
            }
        });
    }
}
