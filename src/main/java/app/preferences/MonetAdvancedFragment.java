/*
 * Advanced Monet theme screen: a manual theme colour, forced AMOLED, dark and light boosts, a
 * palette sheet, and JSON theme export and import. Each change follows one order: persist through
 * SettingsSingleton, update the in-memory settings field, call MonetColors.reloadPalette, then
 * broadcast through MonetThemeReceiver. Whether the automatic or the manual group is visible
 * depends on monet_system, and this is recomputed on creation and whenever dark mode changes.
 * Export builds a JSON object from the monet_-prefixed keys and hands its text to the export
 * dialog.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import app.events.ThemeChangedEvent;
import app.theme.ThemeExportDialog;
import app.theme.ThemeImportDialog;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.ui.dialogs.ColorPickerDialog;
import app.util.ActivityUtils;
import app.util2.AppLog;
import app.util.ColorUtils;
import bottomsheet.MonetBottomSheetFragment;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import bottomsheet.BottomSheetLauncher;

public class MonetAdvancedFragment extends BasePreferencesFragment {

    /**
     * Opens a colour picker set to the current manual colour and sends the chosen colour through
     * onManualColorPicked; returning true marks the click as handled.
     */
    private boolean handleManualColorClick(Preference preference) {
        // Dialog to pick manual color
        final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(
                SettingsSingleton.getCurrentSettings().monet_manual_theme_color,
                null,
                true);
        colorPickerDialog.setColorListener((color) -> onManualColorPicked(color));

        colorPickerDialog.show(ActivityUtils.getFragmentManager(requireContext()), ColorPickerDialog.TAG);
        return true;
    }

    public static MonetAdvancedFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);

        MonetAdvancedFragment fragment = new MonetAdvancedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both the stored hex string and the in-memory field are updated before reloadPalette and the
     * broadcast run, so those steps see the new colour.
     */
    private void applyManualThemeColor(int color) {
        String hexCode = ColorUtils.toHexString(color);

        SettingsSingleton.getInstance().saveString("monet_manual_theme_color", hexCode);
        SettingsSingleton.getCurrentSettings().monet_manual_theme_color = color;

        MonetColors.reloadPalette();

        MonetThemeReceiver.broadcast();
    }

    /**
     * Exactly one of the automatic and manual groups is visible; the colour row's summary shows
     * the current manual colour in hex.
     */
    private void refreshMonetPrefs() {
        boolean monetSystem = SettingsSingleton.getCurrentSettings().monet_system;

        findPreference("automatic").setVisible(monetSystem);
        findPreference("manual").setVisible(!monetSystem);
        findPreference("monet_manual_theme_color").setSummary(ColorUtils.toHexString(SettingsSingleton.getCurrentSettings().monet_manual_theme_color));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_monet_advanced);
        super.onCreatePreferences(savedInstanceState, rootKey);

        refreshMonetPrefs();

        findPreference("monet_manual_theme_color").setOnPreferenceClickListener((preference) -> handleManualColorClick(preference));
        // force_amoled and both boost switches repeat the same steps of save, set field, reload
        // and broadcast. The Boolean cast expects two-state preferences, and returning true lets
        // the preference keep the new value.
        findPreference("force_amoled").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getInstance().saveBoolean(preference.getKey(), (Boolean) newValue);
                SettingsSingleton.getCurrentSettings().monetForceAmoled = (Boolean) newValue;

                MonetColors.reloadPalette();

                MonetThemeReceiver.broadcast();
                return true;
            }
        });

        findPreference("monet_boost_dark_color").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getInstance().saveBoolean(preference.getKey(), (Boolean) newValue);
                SettingsSingleton.getCurrentSettings().monet_boost_dark_color = (Boolean) newValue;

                MonetColors.reloadPalette();

                MonetThemeReceiver.broadcast();
                return true;
            }
        });

        findPreference("monet_boost_light_color").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getInstance().saveBoolean(preference.getKey(), (Boolean) newValue);
                SettingsSingleton.getCurrentSettings().monet_boost_light_color = (Boolean) newValue;

                MonetColors.reloadPalette();

                MonetThemeReceiver.broadcast();
                return true;
            }
        });

        findPreference("palette").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shown with the child fragment manager, while the export and import dialogs use
                // the parent's.
                BottomSheetLauncher.showDefault(MonetBottomSheetFragment.class, getChildFragmentManager());

                return false;
            }
        });

        findPreference("share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Collects the value of every key from getPreferenceKeys that starts with monet_,
                // reading both type and value through SettingsSingleton by field name.
                ArrayList<String> keys = getPreferenceKeys();
                JSONObject jsonObject = new JSONObject();
                try {
                    for (String key : keys) {
                        if (StringUtils.startsWith(key, "monet_")) {
                            AppLog.logDebug("Key: " + key + " - " + SettingsSingleton.getInstance().getFieldType(key));

                            // int fields are written as hex strings via ColorUtils.toHexString,
                            // except 0, which is written as the plain number 0.
                            if (SettingsSingleton.getInstance().getFieldType(key) == Integer.TYPE) {
                                Integer value = ((Integer) SettingsSingleton.getInstance().getFieldValue(key));
                                AppLog.logDebug("VALUE: " + value);
                                if (value == 0) {
                                    jsonObject.put(key, SettingsSingleton.getInstance().getFieldValue(key));
                                } else {
                                    jsonObject.put(key, ColorUtils.toHexString(value));
                                }
                            } else {
                                jsonObject.put(key, SettingsSingleton.getInstance().getFieldValue(key));
                            }
                        }
                    }

                    // monet_system is added after the loop, so it is present even if
                    // getPreferenceKeys does not list it; if it is listed, the same field is
                    // written again.
                    jsonObject.put("monet_system", SettingsSingleton.getCurrentSettings().monet_system);

                    AppLog.logDebugTagged("THEME", jsonObject.toString(4));
                    // The dialog gets the JSON indented by two spaces, while the logged copy uses
                    // four.
                    BottomSheetLauncher.showWithUrl(ThemeExportDialog.class, getParentFragmentManager(), jsonObject.toString(2));
                } catch (Exception e) {
                    // Any JSON or field-lookup failure stops the export and shows a toast instead
                    // of the dialog.
                    Toasts.showToast("Error exporting thtme");
                    AppLog.logError(e);
                }

                return true;
            }
        });

        findPreference("load").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(ThemeImportDialog.class, getParentFragmentManager());
                return true;
            }
        });
    }

    @Override
    public void onDarkModeChanged() {
        // The base handling runs first, then group visibility and the colour summary are
        // refreshed.
        super.onDarkModeChanged();

        refreshMonetPrefs();
    }

    private void onManualColorPicked(int color) {
        applyManualThemeColor(color);
    }

    /**
     * The list scrolls back to the top on every ThemeChangedEvent.
     */
    @app.eventbus.Subscribe
    public void onScrollToTopEvent(ThemeChangedEvent event) {
        scrollToTop();
    }
}
