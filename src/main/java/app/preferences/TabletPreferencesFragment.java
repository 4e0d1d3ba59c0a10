package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;

/**
 * Tablet screen. The option groups are shown only while tablet mode is on.
 */
public class TabletPreferencesFragment extends BasePreferencesFragment {
    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // Stored as a label index. "0" selects the first rail_gravity label.
        return new PreferenceSpec[]{
                new PreferenceSpec("rail_gravity", "0", R.array.rail_gravity_labels)
        };
    }

    public static TabletPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);
        TabletPreferencesFragment fragment = new TabletPreferencesFragment();
        fragment.a3(args);
        return fragment;
    }

    @Override
    public void C3(Bundle savedInstanceState, String rootKey) {
        t3(R.xml.cat_tablet);
        // Called after t3 so that the rail_gravity key exists when the dynamic binding looks it
        // up.
        super.C3(savedInstanceState, rootKey);

        y("tablet_options").H0(isTabletMode());
        y("tablet_options_2").H0(isTabletMode());

        y("tablet_mode").z0(new Preference.c_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                // Follows the incoming value. This assumes tablet_mode always delivers a Boolean.
                y("tablet_options").H0((Boolean) newValue);
                y("tablet_options_2").H0((Boolean) newValue);
                return true;
            }
        });
    }
}
