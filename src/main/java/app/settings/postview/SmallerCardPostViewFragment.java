/*
 * Builds the smaller-card settings screen from its preference XML, binding title and description
 * font dialogs and two toggles. The toggles write the typeIndicators and alignThumbnailsRight
 * fields, which the compact and list screens also write, so those choices are shared between these
 * layouts. Each handler updates the current settings and then calls refreshPreview, so the preview
 * redraws and the change is saved.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SmallerCardPostViewFragment extends BasePostViewFragment {
    /**
     * Builds the fragment with the highlight key stored in its arguments.
     */
    public static SmallerCardPostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        SmallerCardPostViewFragment fragment = new SmallerCardPostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loaded first, so the preferences exist when findPreference runs below.
        addPreferencesFromResource(R.xml.cat_post_smaller_card_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogBinder.bindPreferenceDialog(this, "smaller_card_title", "smaller_card_font_title", "smaller_card_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "smaller_card_description", "smaller_card_font_description", "smaller_card_size_description");

        // The cast assumes a two-state preference. Writing the field before refreshPreview means
        // the redraw runs after the setting has changed.
        findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().typeIndicators = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().alignThumbnailsRight = (Boolean) newValue;
                return refreshPreview();
            }
        });
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Extends the parent's keys with the six smaller-card font and size keys.
        ArrayList<String> keys = super.getPreferenceKeys();
        // Smaller card font and size keys
        keys.add("smaller_card_font_title");
        keys.add("smaller_card_size_title");
        keys.add("smaller_card_font_description");
        keys.add("smaller_card_size_description");
        keys.add("smaller_card_font_selftext");
        keys.add("smaller_card_size_selftext");
        return keys;
    }
}
