/*
 * Makes tapping a preference open a TextStyleDialog with the given title and text. The dialog
 * targets the preference fragment and is shown under the tag that PreferenceFragmentCompat uses
 * for its own dialogs. The listener returns true so the click counts as handled.
 */
package app.ui.common;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.typeface.TextStyleDialog;

public final class PreferenceDialogBinder {

    private static boolean showPreferenceDialog(String title, String text, PreferenceFragmentCompat preferenceFragment, Preference preference) {
        TextStyleDialog textStyleDialog = TextStyleDialog.newInstance(title, text);
        textStyleDialog.setTargetFragment(preferenceFragment, 0);
        textStyleDialog.show(preferenceFragment.getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        return true;
    }

    /**
     * findPreference returns null for an unknown key, so prefKey must exist in the fragment's
     * hierarchy or this call throws.
     */
    public static final void bindPreferenceDialog(PreferenceFragmentCompat preferenceFragment, String prefKey, String title, String text) {
        preferenceFragment.findPreference(prefKey).setOnPreferenceClickListener(preference -> showPreferenceDialog(title, text, preferenceFragment, preference));
    }
}
