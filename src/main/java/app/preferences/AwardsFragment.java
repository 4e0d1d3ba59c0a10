/*
 * Shows three award display options as radio buttons that act as one exclusive choice, and keeps
 * them in step with both the in-memory settings and stored preferences. On creation, each button's
 * checked state is read from the current settings. A single shared click listener then sets the
 * clicked option true and the other two false, in the settings object and on screen. It writes all
 * three booleans back under their preference keys.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncRadioButtonPreference;

public class AwardsFragment extends BasePreferencesFragment {

    /**
     * Packs the key to highlight into the arguments Bundle under HIGHLIGHT_ARG, so it survives
     * fragment recreation along with the fragment.
     */
    public static AwardsFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlightKey);

        AwardsFragment listFragment = new AwardsFragment();
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_awards);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // These lookups need the XML added above; findPreference returns null for a missing key,
        // and the setChecked calls below would then throw.
        final SyncRadioButtonPreference modernAwards = findPreference("awards_modern");
        final SyncRadioButtonPreference minimalAwards = findPreference("awards_minimal");
        final SyncRadioButtonPreference noAwards = findPreference("awards_none");

        modernAwards.setChecked(SettingsSingleton.getCurrentSettings().awardsModern);
        minimalAwards.setChecked(SettingsSingleton.getCurrentSettings().awardsMinimal);
        noAwards.setChecked(SettingsSingleton.getCurrentSettings().awardsNone);

        // The listener finds its source with equals against the three captured buttons and forces
        // exactly one flag true; clicking minimal, for example, gives modern=false, minimal=true,
        // none=false.
        Preference.OnPreferenceClickListener listener = preference -> {
            if (preference.equals(modernAwards)) {
                SettingsSingleton.getCurrentSettings().awardsModern = true;
                SettingsSingleton.getCurrentSettings().awardsMinimal = false;
                SettingsSingleton.getCurrentSettings().awardsNone = false;
                modernAwards.setChecked(true);
                minimalAwards.setChecked(false);
                noAwards.setChecked(false);
            } else if (preference.equals(minimalAwards)) {
                SettingsSingleton.getCurrentSettings().awardsModern = false;
                SettingsSingleton.getCurrentSettings().awardsMinimal = true;
                SettingsSingleton.getCurrentSettings().awardsNone = false;
                modernAwards.setChecked(false);
                minimalAwards.setChecked(true);
                noAwards.setChecked(false);
            } else if (preference.equals(noAwards)) {
                SettingsSingleton.getCurrentSettings().awardsModern = false;
                SettingsSingleton.getCurrentSettings().awardsMinimal = false;
                SettingsSingleton.getCurrentSettings().awardsNone = true;
                modernAwards.setChecked(false);
                minimalAwards.setChecked(false);
                noAwards.setChecked(true);
            }
            // All three keys are saved on every click, including a click that matches no branch,
            // so storage always mirrors what the buttons now show.
            SettingsSingleton.getInstance().saveBoolean(modernAwards.getKey(), modernAwards.isChecked());
            SettingsSingleton.getInstance().saveBoolean(minimalAwards.getKey(), minimalAwards.isChecked());
            SettingsSingleton.getInstance().saveBoolean(noAwards.getKey(), noAwards.isChecked());
            return true;
        };

        modernAwards.setOnPreferenceClickListener(listener);
        minimalAwards.setOnPreferenceClickListener(listener);
        noAwards.setOnPreferenceClickListener(listener);
    }
}
