/*
 * Builds the general settings screen from R.xml.cat_general and runs the base-class setup after
 * inflation. On tablets the drawer and bottom rows are hidden. The swipe-sensitivity list uses as
 * its summary a label from a parallel string array, set once at creation and again on each change,
 * and the chosen value is parsed into the current settings. getPreferenceDefinitions declares one
 * PreferenceSpec, for main_fab_action.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;
import java.util.Collections;

import bottomsheet.BottomSheetLauncher;
import app.dialogs.AppIconBottomSheet;

public class GeneralSettingsFragment extends BasePreferencesFragment {
    public static GeneralSettingsFragment newGeneralInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Finds a label by index. Position i in R.array.swipe_sens must correspond to position i in
     * R.array.swipe_sens_labels.
     */
    private void updateSwipeSensitivityLabel(ListPreference pref, Object value) {
        final String[] labels = getResources().getStringArray(R.array.swipe_sens_labels);
        final ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.swipe_sens));
        // A null value falls back to pref.getValue(). The first call in onCreatePreferences takes this
        // path.
        if (value == null) {
            value = pref.getValue();
        }
        // "1.00" is normalized to "1.0" before the lookup, so "1.00" yields the label at the index
        // of "1.0". A value absent from swipe_sens gives indexOf -1, and indexing labels with -1
        // throws ArrayIndexOutOfBoundsException.
        pref.setSummary(labels[list.indexOf(value.equals("1.00") ? "1.0" : value)]);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_general);

        super.onCreatePreferences(savedInstanceState, rootKey);

        if (isTabletMode()) {
            findPreference("drawer").setVisible(false);
            findPreference("bottom").setVisible(false);
        }

        findPreference("icon_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(AppIconBottomSheet.class, getParentFragmentManager());
                return true;
            }
        });

        updateSwipeSensitivityLabel((ListPreference) findPreference("swipe_sens"), null);
        findPreference("swipe_sens").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue must parse as a float. The setting is updated before the label is refreshed.
                SettingsSingleton.getCurrentSettings().swipeSensitivity = Float.parseFloat((String) newValue);
                updateSwipeSensitivityLabel((ListPreference) preference, newValue);
                return true;
            }
        });
    }

    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // Declares main_fab_action with default "0" and its labels from R.array.fab_labels.
        return new PreferenceSpec[]{
                new PreferenceSpec("main_fab_action", "0", R.array.fab_labels)
        };
    }
}
