/*
 * Tablet layout settings screen: it binds the rail_gravity summary through the base class, and
 * shows the two tablet option groups only while tablet mode is on.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;

public class TabletPreferencesFragment extends BasePreferencesFragment {
    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // rail_gravity stores an index string, default "0", whose label comes from
        // rail_gravity_labels.
        return new PreferenceSpec[]{
                new PreferenceSpec("rail_gravity", "0", R.array.rail_gravity_labels)
        };
    }

    public static TabletPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);
        TabletPreferencesFragment fragment = new TabletPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_tablet);
        // Called after addPreferencesFromResource so that the rail_gravity key exists when the dynamic binding looks it
        // up.
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Initial visibility follows the stored flag through isTabletMode.
        findPreference("tablet_options").setVisible(isTabletMode());
        findPreference("tablet_options_2").setVisible(isTabletMode());

        findPreference("tablet_mode").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // tablet_mode delivers a Boolean; the groups follow the new value at once, and
                // true lets it be saved.
                findPreference("tablet_options").setVisible((Boolean) newValue);
                findPreference("tablet_options_2").setVisible((Boolean) newValue);
                return true;
            }
        });
    }
}
