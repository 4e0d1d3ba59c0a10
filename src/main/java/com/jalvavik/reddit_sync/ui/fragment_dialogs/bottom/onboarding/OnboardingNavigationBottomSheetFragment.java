/*
 * Supplies the onboarding navigation layout id to BaseInflateFragment and holds four views from
 * that layout: two option rows and two MaterialRadioButtons, which
 * OnboardingNavigationBottomSheetFragment_ViewBinding fills in.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.onboarding;

import android.view.View;

import butterknife.BindView;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.jalvavik.reddit_sync.R;

import app.fragment.BaseInflateFragment;

public class OnboardingNavigationBottomSheetFragment extends BaseInflateFragment {
    /**
     * These fields are package-private so the binding class in this package can assign them and
     * later null them.
     */
    @BindView(R.id.fragment_onboarding_navigation_bottom)
    View viewNavigationBottom;

    @BindView(R.id.fragment_onboarding_navigation_classic)
    View viewNavigationClassic;

    @BindView(R.id.fragment_onboarding_navigation_bottom_button)
    MaterialRadioButton buttonNavigationBottom;

    @BindView(R.id.fragment_onboarding_navigation_classic_button)
    MaterialRadioButton buttonNavigationClassic;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onboarding_navigation;
    }
}
