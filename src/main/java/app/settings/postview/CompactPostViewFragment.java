/*
 * Builds the compact-layout settings screen: it loads the compact preference XML, binds title and
 * description font dialogs, and attaches handlers for type indicators, thumbnails and thumbnail
 * alignment. Each handler writes the new value into the current settings and then redraws the
 * preview. The list and smaller-card screens write the same three settings fields, so these values
 * are shared between those layouts.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class CompactPostViewFragment extends BasePostViewFragment {
    /**
     * Stores the highlight key under the base fragment's argument key before the fragment is
     * attached.
     */
    public static CompactPostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        CompactPostViewFragment fragment = new CompactPostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_post_compact_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogBinder.bindPreferenceDialog(this, "compact_title", "compact_font_title", "compact_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "compact_description", "compact_font_description", "compact_size_description");

        // Listeners can only be attached after the XML load above. The Boolean cast assumes a
        // two-state preference.
        findPreference("type_indicators").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().typeIndicators = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("compact_thumbnails").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().compactThumbnails = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("thumbnail_align").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The thumbnail_align key feeds the alignThumbnailsRight field directly, with no
                // inversion of the value.
                SettingsSingleton.getCurrentSettings().alignThumbnailsRight = (Boolean) newValue;
                return refreshPreview();
            }
        });
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Appends the title, description and selftext font and size keys to the parent's list.
        ArrayList<String> keys = super.getPreferenceKeys();
        // Compact font and size keys
        keys.add("compact_font_title");
        keys.add("compact_size_title");
        keys.add("compact_font_description");
        keys.add("compact_size_description");
        keys.add("compact_font_selftext");
        keys.add("compact_size_selftext");
        return keys;
    }
}
