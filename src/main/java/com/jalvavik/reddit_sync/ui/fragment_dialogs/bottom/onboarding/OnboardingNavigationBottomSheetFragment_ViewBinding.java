/*
 * Copies four views out of an inflated layout into the matching fields of
 * OnboardingNavigationBottomSheetFragment, and clears them again. The constructor does the lookup
 * once. unbind undoes it and may run only once per binding, because it drops its target reference
 * on the first call and throws on any later one.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.onboarding;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class OnboardingNavigationBottomSheetFragment_ViewBinding implements Unbinder {
    private OnboardingNavigationBottomSheetFragment target;

    public OnboardingNavigationBottomSheetFragment_ViewBinding(OnboardingNavigationBottomSheetFragment target, View source) {
        this.target = target;

        target.viewNavigationBottom = Utils.findRequiredView(source, R.id.fragment_onboarding_navigation_bottom, "field 'viewNavigationBottom'");
        target.viewNavigationClassic = Utils.findRequiredView(source, R.id.fragment_onboarding_navigation_classic, "field 'viewNavigationClassic'");
        // Unlike the two rows above, the buttons must also be MaterialRadioButton instances.
        // ButterKnife's Utils throws IllegalStateException, naming the field from the description
        // string, if a view is missing or has another class.
        target.buttonNavigationBottom = Utils.findRequiredViewAsType(source, R.id.fragment_onboarding_navigation_bottom_button, "field 'buttonNavigationBottom'", MaterialRadioButton.class);
        target.buttonNavigationClassic = Utils.findRequiredViewAsType(source, R.id.fragment_onboarding_navigation_classic_button, "field 'buttonNavigationClassic'", MaterialRadioButton.class);
    }

    @Override
    public void unbind() {
        OnboardingNavigationBottomSheetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewNavigationBottom = null;
        target.viewNavigationClassic = null;
        target.buttonNavigationBottom = null;
        target.buttonNavigationClassic = null;
    }
}
