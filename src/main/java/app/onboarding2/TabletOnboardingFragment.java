/*
 * Shows the tablet onboarding page from cat_onboarding_tablet and binds its one checkbox to the
 * tabletMode setting. The box starts from the current in-memory value, and each click copies the
 * checked state into that value and saves it under tablet_mode.
 */
package app.onboarding2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import app.preferences.BasePreferencesFragment;

public class TabletOnboardingFragment extends BasePreferencesFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_onboarding_tablet);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // The lookup runs after the XML is added; a missing key would make findPreference return
        // null and setChecked throw.
        SyncCheckBoxPreference tabletMode = findPreference("onboarding_tablet");
        tabletMode.setChecked(SettingsSingleton.getCurrentSettings().tabletMode);

        findPreference("onboarding_tablet").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    SettingsSingleton.getCurrentSettings().tabletMode = p.isChecked();
                    SettingsSingleton.getInstance().saveBoolean("tablet_mode", p.isChecked());
                }
                // Returning false leaves the click unconsumed, so the preference's own click
                // handling carries on.
                return false;
            }
        });
    }

    public static TabletOnboardingFragment newInstance() {
        return new TabletOnboardingFragment();
    }
}
