package app.onboarding2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import app.preferences.BasePreferencesFragment;

/**
 * Onboarding page whose checkboxes mirror the flair, awards and crash-reporting values held in
 * SettingsSingleton.
 */
public class SettingsOnboardingFragment extends BasePreferencesFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_onboarding_settings);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // These keys must exist in cat_onboarding_settings. findPreference returns null otherwise,
        // and setChecked would throw.
        SyncCheckBoxPreference flair = findPreference("onboarding_flair");
        flair.setChecked(SettingsSingleton.get().flairModern);

        SyncCheckBoxPreference awards = findPreference("onboarding_awards");
        awards.setChecked(SettingsSingleton.get().awardsModern);

        SyncCheckBoxPreference crashlytics = findPreference("onboarding_crashlytics");
        crashlytics.setChecked(SettingsSingleton.get().analyticsFabric);

        // Checked selects modern flair and unchecked selects minimal. Exactly one style flag ends
        // up true, and flair_none is always cleared here.
        findPreference("onboarding_flair").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click listener runs after the checkbox toggles, so isChecked is the new
                // state. Non-checkbox preferences are ignored.
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    if (p.isChecked()) {
                        SettingsSingleton.get().flairModern = true;
                        SettingsSingleton.get().flairMinimal = false;
                        SettingsSingleton.get().flairNone = false;
                        // Each field is written to its matching stored key so memory and storage
                        // agree.
                        SettingsSingleton.prefs().putBoolean("flair_modern", true);
                        SettingsSingleton.prefs().putBoolean("flair_minimal", false);
                        SettingsSingleton.prefs().putBoolean("flair_none", false);
                    } else {
                        SettingsSingleton.get().flairModern = false;
                        SettingsSingleton.get().flairMinimal = true;
                        SettingsSingleton.get().flairNone = false;
                        SettingsSingleton.prefs().putBoolean("flair_modern", false);
                        SettingsSingleton.prefs().putBoolean("flair_minimal", true);
                        SettingsSingleton.prefs().putBoolean("flair_none", false);
                    }
                }

                // Returning false lets the default click handling continue.
                return false;
            }
        });

        // Same rule as flair: checked means modern, unchecked means minimal, and awards_none is
        // always cleared.
        findPreference("onboarding_awards").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    if (p.isChecked()) {
                        SettingsSingleton.get().awardsModern = true;
                        SettingsSingleton.get().awardsMinimal = false;
                        SettingsSingleton.get().awardsNone = false;
                        SettingsSingleton.prefs().putBoolean("awards_modern", true);
                        SettingsSingleton.prefs().putBoolean("awards_minimal", false);
                        SettingsSingleton.prefs().putBoolean("awards_none", false);
                    } else {
                        SettingsSingleton.get().awardsModern = false;
                        SettingsSingleton.get().awardsMinimal = true;
                        SettingsSingleton.get().awardsNone = false;
                        SettingsSingleton.prefs().putBoolean("awards_modern", false);
                        SettingsSingleton.prefs().putBoolean("awards_minimal", true);
                        SettingsSingleton.prefs().putBoolean("awards_none", false);
                    }
                }

                return false;
            }
        });

        // This checkbox drives analyticsFabric, stored under the key tracking_fabric.
        findPreference("onboarding_crashlytics").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    SettingsSingleton.get().analyticsFabric = p.isChecked();
                    SettingsSingleton.prefs().putBoolean("tracking_fabric", p.isChecked());
                }

                return false;
            }
        });
    }

    public static SettingsOnboardingFragment newInstance() {
        return new SettingsOnboardingFragment();
    }
}
