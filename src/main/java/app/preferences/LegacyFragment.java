/*
 * Lists three legacy actions, each opening a different bottom-sheet dialog class through the
 * parent fragment manager when its preference is clicked.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;

import app.legacy.RestoreCommentsDialog;
import app.legacy.LegacySubredditsDialog;
import app.legacy.RestoreAppDialog;

import bottomsheet.BottomSheetLauncher;

public class LegacyFragment extends BasePreferencesFragment {

    /**
     * Stores the key to highlight in the arguments Bundle under HIGHLIGHT_ARG, which is kept when
     * the fragment is recreated.
     */
    public static LegacyFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlightKey);

        LegacyFragment listFragment = new LegacyFragment();
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Unlike the awards screen, this does not call the base onCreatePreferences after adding
        // the XML.
        addPreferencesFromResource(R.xml.cat_legacy);

        findPreference("legacy_subs").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                BottomSheetLauncher.showDefault(LegacySubredditsDialog.class, getParentFragmentManager());
                // Returning false reports the click as unhandled, so the preference's default
                // click behaviour still runs after the sheet is shown.
                return false;
            }
        });

        findPreference("restore_legacy_comments").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                BottomSheetLauncher.showDefault(RestoreCommentsDialog.class, getParentFragmentManager());
                return false;
            }
        });

        findPreference("restore_legacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                BottomSheetLauncher.showDefault(RestoreAppDialog.class, getParentFragmentManager());
                return false;
            }
        });
    }
}
