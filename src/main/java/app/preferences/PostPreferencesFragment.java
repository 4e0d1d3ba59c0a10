/*
 * Settings screen for post display. It inflates the post XML, runs the base setup, and then adds
 * its own listeners. Two swipe checkboxes exclude each other, and the sort preference's summary
 * shows the label that matches its stored value. Three flair checkboxes act as one single choice
 * through a shared click listener that updates SettingsSingleton and storage.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import org.apache.commons.lang3.StringUtils;

import app.util.AccountPreferences;

public class PostPreferencesFragment extends BasePreferencesFragment {
    /**
     * Click handler shared by the three flair checkboxes: it marks only the clicked one as
     * selected in the in-memory settings and on screen, then saves all three states.
     */
    private static boolean updateFlairSelection(
            final SyncCheckBoxPreference modern,
            final SyncCheckBoxPreference minimal,
            final SyncCheckBoxPreference none,
            final Preference clicked) {

        // Matching uses equals against each checkbox; a click from any other preference changes
        // nothing, but the current states are still saved below.
        if (clicked.equals(modern)) {
            SettingsSingleton.getCurrentSettings().flairModern = true;
            SettingsSingleton.getCurrentSettings().flairMinimal = false;
            SettingsSingleton.getCurrentSettings().flairNone = false;
            modern.setChecked(true);
            minimal.setChecked(false);
            none.setChecked(false);
        } else if (clicked.equals(minimal)) {
            SettingsSingleton.getCurrentSettings().flairModern = false;
            SettingsSingleton.getCurrentSettings().flairMinimal = true;
            SettingsSingleton.getCurrentSettings().flairNone = false;
            modern.setChecked(false);
            minimal.setChecked(true);
            none.setChecked(false);
        } else if (clicked.equals(none)) {
            SettingsSingleton.getCurrentSettings().flairModern = false;
            SettingsSingleton.getCurrentSettings().flairMinimal = false;
            SettingsSingleton.getCurrentSettings().flairNone = true;
            modern.setChecked(false);
            minimal.setChecked(false);
            none.setChecked(true);
        }

        // Saves from each checkbox's final checked state, so storage matches the screen; tapping
        // minimal, for example, saves flair_modern false, flair_minimal true and flair_none false.
        SettingsSingleton.getInstance().saveBoolean(modern.getKey(), modern.isChecked());
        SettingsSingleton.getInstance().saveBoolean(minimal.getKey(), minimal.isChecked());
        SettingsSingleton.getInstance().saveBoolean(none.getKey(), none.isChecked());
        // True marks the click as handled.
        return true;
    }

    /**
     * Factory that stores the preference key in the arguments under HIGHLIGHT_ARG for the base
     * class.
     */
    public static PostPreferencesFragment newInstance(final String pKey) {
        final Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, pKey);
        final PostPreferencesFragment fragment = new PostPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the label for a stored sort value by position, which relies on post_sort_values and
     * post_sort being parallel arrays of the same order.
     */
    private void setSortSummary(final Preference preference, final String newValue) {
        final String[] keys = getResources().getStringArray(R.array.post_sort_values);
        final String[] labels = getResources().getStringArray(R.array.post_sort);

        // Go through the list of sorts to find the matching label
        for (int i = 0; i < keys.length; i++) {
            // StringUtils.equals treats null safely; the loop does not stop at a match, so with
            // duplicate keys the last label wins, and with no match the summary stays as it was.
            if (StringUtils.equals(keys[i], newValue)) {
                // Set the summary
                preference.setSummary(labels[i]);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set the prefs
        addPreferencesFromResource(R.xml.cat_posts);

        // Runs after the XML is inflated, so findPreference below finds the keys from cat_posts.
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Only allow one of "swipe to hide" or "swipe for post actions"
        findPreference("swipe_hide_posts_new").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Only turning one option on clears the other; turning it off leaves the other as
                // it is, so both may end up off.
                if ((Boolean) newValue) {
                    ((SyncCheckBoxPreference) findPreference("post_swipe_actions")).setChecked(false);
                }

                // True lets the framework store the new value.
                return true;
            }
        });

        findPreference("post_swipe_actions").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if ((Boolean) newValue) {
                    ((SyncCheckBoxPreference) findPreference("swipe_hide_posts_new")).setChecked(false);
                }

                return true;
            }
        });

        // Get the current post sort
        final Preference sortPreference = findPreference("post_sort_preference");

        // Update the summary when the sort changes
        sortPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Uses newValue because the change listener runs before the value is stored, so
                // reading storage here would still give the old sort.
                setSortSummary(sortPreference, (String) newValue);

                return true;
            }
        });

        // Sets the first summary from the account preferences store named
        // "PreferencesPostsFragment", falling back to "sort_0" when nothing is stored.
        setSortSummary(sortPreference,
                AccountPreferences.getCurrentAccountPreferences("PreferencesPostsFragment").getString("post_sort_preference", "sort_0"));

        final SyncCheckBoxPreference flairModernPref = (SyncCheckBoxPreference) findPreference("flair_modern");
        final SyncCheckBoxPreference flairMinimalPref = (SyncCheckBoxPreference) findPreference("flair_minimal");
        final SyncCheckBoxPreference flairNonePref = (SyncCheckBoxPreference) findPreference("flair_none");

        // The checkboxes are synced from the in-memory settings, which the flair handler keeps
        // equal to what it saves.
        flairModernPref.setChecked(SettingsSingleton.getCurrentSettings().flairModern);
        flairMinimalPref.setChecked(SettingsSingleton.getCurrentSettings().flairMinimal);
        flairNonePref.setChecked(SettingsSingleton.getCurrentSettings().flairNone);

        // Keep exactly one flair style checked
        final Preference.OnPreferenceClickListener flairListener =
                clicked -> updateFlairSelection(flairModernPref, flairMinimalPref, flairNonePref, clicked);
        // One listener instance serves all three checkboxes; the clicked preference tells it which
        // one to select.
        flairModernPref.setOnPreferenceClickListener(flairListener);
        flairMinimalPref.setOnPreferenceClickListener(flairListener);
        flairNonePref.setOnPreferenceClickListener(flairListener);
    }

    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // Defaults for the three swipe slots, "0", "1" and "5", all taken from the post_swipe
        // option array.
        return new PreferenceSpec[]{
                new PreferenceSpec("post_navigation_first", "0", R.array.post_swipe),
                new PreferenceSpec("post_navigation_second", "1", R.array.post_swipe),
                new PreferenceSpec("post_navigation_third", "5", R.array.post_swipe)
        };
    }
}
