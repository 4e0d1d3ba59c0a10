/*
 * Settings screen for dark mode that makes four preferences (follow system, force off, force on,
 * auto) behave as a single-choice group. Every change listener persists all four flags through
 * SettingsSingleton, sets each preference's checked state by hand, enables the time-range picker
 * only for auto, and then asks NightModeHelper to reapply the mode. Tapping the picker opens a
 * time-range dialog; its result comes back as a TimeSetEvent to onTimeSet, which stores the four
 * time fields and refreshes the picker summary. The summary shows start and end as zero-padded
 * "HH:MM - HH:MM".
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncRadioButtonPreference;

import app.model.TimeSetEvent;
import app.ui.timepicker.NightTimePickerFragment;
import app.ui.dialogs.TimeRangeDialog;
import app.util.AccountPreferences;
import app.util.NightModeHelper;

public class DarkModePreferencesFragment extends BasePreferencesFragment {
    /**
     * Factory that stores the preference key in the arguments under HIGHLIGHT_ARG, so the key is
     * still there when the system recreates the fragment.
     */
    public static DarkModePreferencesFragment newInstance(final String pKey) {
        final Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, pKey);
        final DarkModePreferencesFragment fragment = new DarkModePreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set the prefs
        addPreferencesFromResource(R.xml.cat_dark);

        // Hide the picker unless auto is enabled
        if (!AccountPreferences.getCurrentAccountPreferences("NightHelper").getBoolean("night_mode_auto", false)) {
            // The enabled state at start comes from the account preferences store named
            // "NightHelper", not from the listeners below; after that, the listeners switch it on
            // and off.
            findPreference("dark_auto_picker").setEnabled(false);
        }

        // Formats the stored range, e.g. start 22:0 and end 6:30 becomes "22:00 - 06:30";
        // onTimeSet rebuilds the same string after a new range is chosen.
        findPreference("dark_auto_picker").setSummary(
                String.format("%02d:%02d", SettingsSingleton.getCurrentSettings().autoNightStartHour, SettingsSingleton.getCurrentSettings().autoNightStartMin)
                        + " - " +
                        String.format("%02d:%02d", SettingsSingleton.getCurrentSettings().autoNightEndHour, SettingsSingleton.getCurrentSettings().autoNightEndMin));

        // Open the time picker on tap
        findPreference("dark_auto_picker").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // Returning true tells the framework the tap was handled; the chosen times come back
            // through onTimeSet, not through this listener.
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Launch the time picker
                TimeRangeDialog.newInstance(null, true).show(getActivity().getSupportFragmentManager(), NightTimePickerFragment.class.getSimpleName());
                return true;
            }
        });

        // Manage the different modes
        // Follow
        findPreference("night_mode_follow").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Selecting "follow" sets it and clears the other three, both in saved settings and on
            // screen, so exactly one mode ends up checked.
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Turn on follow system
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", true);
                ((SyncRadioButtonPreference) findPreference("night_mode_follow")).setChecked(true);

                // Turn off force off
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_off")).setChecked(false);

                // Turn off force on
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_on")).setChecked(false);

                // Turn off auto
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_auto")).setChecked(false);

                // Hide autopicker
                findPreference("dark_auto_picker").setEnabled(false);

                // Runs after all four flags are saved, so the helper reads the new combination and
                // never a half-updated one.
                NightModeHelper.updateNightMode(true);

                // Returning false rejects the framework's own update; the checked state was
                // already set above, and this stops the incoming value from overriding it, for
                // example unchecking an already-selected mode.
                return false;
            }
        });

        // Force off
        findPreference("night_mode_force_off").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Same pattern as "follow": force off becomes the only checked mode and the picker is
            // disabled.
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Turn off follow system
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_follow")).setChecked(false);

                // Turn on force off
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", true);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_off")).setChecked(true);

                // Turn off force on
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_on")).setChecked(false);

                // Turn off auto
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_auto")).setChecked(false);

                // Hide autopicker
                findPreference("dark_auto_picker").setEnabled(false);

                NightModeHelper.updateNightMode(true);

                // False for the same reason as above: the checked states and saved flags were
                // written by hand.
                return false;
            }
        });

        // Force on
        findPreference("night_mode_force_on").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Force on becomes the only checked mode; the picker stays disabled because a fixed
            // mode ignores the time range.
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Turn off follow system
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_follow")).setChecked(false);

                // Turn off force off
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_off")).setChecked(false);

                // Turn on force on
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", true);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_on")).setChecked(true);

                // Turn off auto
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_auto")).setChecked(false);

                // Hide autopicker
                findPreference("dark_auto_picker").setEnabled(false);

                NightModeHelper.updateNightMode(true);

                // False so the framework cannot toggle the radio that was just set explicitly.
                return false;
            }
        });

        // Auto
        findPreference("night_mode_auto").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            // Auto is the only mode that enables the time-range picker, since the stored start and
            // end times apply only here.
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Turn off follow system
                SettingsSingleton.getInstance().saveBoolean("night_mode_follow", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_follow")).setChecked(false);

                // Turn off force off
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_off", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_off")).setChecked(false);

                // Turn off force on
                SettingsSingleton.getInstance().saveBoolean("night_mode_force_on", false);
                ((SyncRadioButtonPreference) findPreference("night_mode_force_on")).setChecked(false);

                // Turn on auto
                SettingsSingleton.getInstance().saveBoolean("night_mode_auto", true);
                ((SyncRadioButtonPreference) findPreference("night_mode_auto")).setChecked(true);

                // Show autopicker
                findPreference("dark_auto_picker").setEnabled(true);

                // Called last, after the picker is enabled, so the helper sees auto together with
                // the current time range.
                NightModeHelper.updateNightMode(true);

                // False keeps the explicit checked states; without it, tapping an already-checked
                // auto could clear it.
                return false;
            }
        });
    }

    /**
     * Event handler for the range chosen in the time dialog; it stays passive until a TimeSetEvent
     * is posted to it.
     */
    @app.eventbus.Subscribe
    public void onTimeSet(final TimeSetEvent event) {
        // Persists the four fields so the range survives a restart; the saved keys are separate
        // from the in-memory fields below.
        SettingsSingleton.getInstance().saveInt("auto_night_start_hour", event.startHour);
        SettingsSingleton.getInstance().saveInt("auto_night_start_min", event.startMin);
        SettingsSingleton.getInstance().saveInt("auto_night_end_hour", event.endHour);
        SettingsSingleton.getInstance().saveInt("auto_night_end_min", event.endMin);
        // Also updates the in-memory settings, because the summary below and other readers take
        // their values from getCurrentSettings rather than from storage.
        SettingsSingleton.getCurrentSettings().autoNightStartHour = event.startHour;
        SettingsSingleton.getCurrentSettings().autoNightStartMin = event.startMin;
        SettingsSingleton.getCurrentSettings().autoNightEndHour = event.endHour;
        SettingsSingleton.getCurrentSettings().autoNightEndMin = event.endMin;

        // Must run after the fields above are assigned, since it formats from the in-memory
        // settings; for example start 7:5 shows as "07:05".
        findPreference("dark_auto_picker").setSummary(
                String.format("%02d:%02d", SettingsSingleton.getCurrentSettings().autoNightStartHour, SettingsSingleton.getCurrentSettings().autoNightStartMin)
                        + " - " +
                        String.format("%02d:%02d", SettingsSingleton.getCurrentSettings().autoNightEndHour, SettingsSingleton.getCurrentSettings().autoNightEndMin));
    }
}
