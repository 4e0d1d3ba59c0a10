/*
 * Builds the list-layout settings screen from the list preference XML, binding title and
 * description font dialogs and three toggles. The toggles write typeIndicators, compactThumbnails
 * and alignThumbnailsRight, the same fields the compact screen writes, so the list and compact
 * layouts share those values. Each handler updates the current settings first and then calls
 * refreshPreview, whose true result lets the framework save the value.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class ListPostViewFragment extends BasePostViewFragment {
    /**
     * Factory that carries the highlight key in the fragment arguments, so the key is still there
     * if the system recreates the fragment.
     */
    public static ListPostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        ListPostViewFragment fragment = new ListPostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loaded before super.onCreatePreferences and before every findPreference call that
        // follows.
        addPreferencesFromResource(R.xml.cat_post_list_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogBinder.bindPreferenceDialog(this, "list_title", "list_font_title", "list_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "list_description", "list_font_description", "list_size_description");

        // This list screen uses the compact_thumbnails key, the same key the compact screen uses.
        findPreference("compact_thumbnails").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().compactThumbnails = (Boolean) newValue;
                return refreshPreview();
            }
        });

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
        // Adds the title, description and selftext font and size keys.
        ArrayList<String> keys = super.getPreferenceKeys();
        // List font and size keys
        keys.add("list_font_title");
        keys.add("list_size_title");
        keys.add("list_font_description");
        keys.add("list_size_description");
        keys.add("list_font_selftext");
        keys.add("list_size_selftext");
        return keys;
    }
}
