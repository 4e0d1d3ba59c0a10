/*
 * Shows the settings onboarding page and binds three checkboxes to the shared settings held by
 * SettingsSingleton. Each box starts from the in-memory current settings. A click writes the new
 * state both to those fields and, through saveBoolean, under matching keys. The flair and awards
 * boxes each switch a group of three flags between the modern and minimal options. The crashlytics
 * box maps straight onto analyticsFabric and the tracking_fabric key.
 */
package app.onboarding2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import app.preferences.BasePreferencesFragment;

public class SettingsOnboardingFragment extends BasePreferencesFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_onboarding_settings);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // These lookups need the preferences already added from the XML; a key missing from
        // cat_onboarding_settings makes findPreference return null, and the setChecked call then
        // throws.
        SyncCheckBoxPreference flair = findPreference("onboarding_flair");
        flair.setChecked(SettingsSingleton.getCurrentSettings().flairModern);

        SyncCheckBoxPreference awards = findPreference("onboarding_awards");
        awards.setChecked(SettingsSingleton.getCurrentSettings().awardsModern);

        SyncCheckBoxPreference crashlytics = findPreference("onboarding_crashlytics");
        crashlytics.setChecked(SettingsSingleton.getCurrentSettings().analyticsFabric);

        findPreference("onboarding_flair").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The cast is guarded, so a preference of another type is ignored and the click
                // still returns false.
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    // Checked selects modern and unchecked selects minimal; both branches clear
                    // the none flag, so after any click exactly one of the three flair flags is
                    // true.
                    if (p.isChecked()) {
                        SettingsSingleton.getCurrentSettings().flairModern = true;
                        SettingsSingleton.getCurrentSettings().flairMinimal = false;
                        SettingsSingleton.getCurrentSettings().flairNone = false;
                        // The saved keys get the same three values as the in-memory fields, so the
                        // two stay in step.
                        SettingsSingleton.getInstance().saveBoolean("flair_modern", true);
                        SettingsSingleton.getInstance().saveBoolean("flair_minimal", false);
                        SettingsSingleton.getInstance().saveBoolean("flair_none", false);
                    } else {
                        SettingsSingleton.getCurrentSettings().flairModern = false;
                        SettingsSingleton.getCurrentSettings().flairMinimal = true;
                        SettingsSingleton.getCurrentSettings().flairNone = false;
                        SettingsSingleton.getInstance().saveBoolean("flair_modern", false);
                        SettingsSingleton.getInstance().saveBoolean("flair_minimal", true);
                        SettingsSingleton.getInstance().saveBoolean("flair_none", false);
                    }
                }

                // Returning false leaves the click unconsumed, so the preference's own click
                // handling still carries on.
                return false;
            }
        });

        // Same pattern as flair, applied to the awards flags and the awards_modern, awards_minimal
        // and awards_none keys.
        findPreference("onboarding_awards").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    if (p.isChecked()) {
                        SettingsSingleton.getCurrentSettings().awardsModern = true;
                        SettingsSingleton.getCurrentSettings().awardsMinimal = false;
                        SettingsSingleton.getCurrentSettings().awardsNone = false;
                        SettingsSingleton.getInstance().saveBoolean("awards_modern", true);
                        SettingsSingleton.getInstance().saveBoolean("awards_minimal", false);
                        SettingsSingleton.getInstance().saveBoolean("awards_none", false);
                    } else {
                        SettingsSingleton.getCurrentSettings().awardsModern = false;
                        SettingsSingleton.getCurrentSettings().awardsMinimal = true;
                        SettingsSingleton.getCurrentSettings().awardsNone = false;
                        SettingsSingleton.getInstance().saveBoolean("awards_modern", false);
                        SettingsSingleton.getInstance().saveBoolean("awards_minimal", true);
                        SettingsSingleton.getInstance().saveBoolean("awards_none", false);
                    }
                }

                return false;
            }
        });

        findPreference("onboarding_crashlytics").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (preference instanceof SyncCheckBoxPreference) {
                    SyncCheckBoxPreference p = (SyncCheckBoxPreference) preference;
                    // This box has no alternatives to clear, so the checked state is copied into
                    // analyticsFabric and saved as is.
                    SettingsSingleton.getCurrentSettings().analyticsFabric = p.isChecked();
                    SettingsSingleton.getInstance().saveBoolean("tracking_fabric", p.isChecked());
                }

                return false;
            }
        });
    }

    public static SettingsOnboardingFragment newInstance() {
        return new SettingsOnboardingFragment();
    }
}
