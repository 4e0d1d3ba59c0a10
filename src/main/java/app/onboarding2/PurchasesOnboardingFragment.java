/*
 * Shows the preferences in the cat_onboarding_purchases resource as an onboarding page, adding
 * them before the base onCreatePreferences runs; newInstance simply calls the constructor.
 */
package app.onboarding2;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

import app.preferences.BasePreferencesFragment;

public class PurchasesOnboardingFragment extends BasePreferencesFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_onboarding_purchases);

        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    public static PurchasesOnboardingFragment newInstance() {
        return new PurchasesOnboardingFragment();
    }
}
