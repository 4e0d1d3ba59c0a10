/*
 * Builds the small-card settings screen: it loads the small-card preference XML, binds title and
 * description font dialogs, and attaches anonymous listeners for thumbnail alignment and four
 * button toggles. Each listener copies the Boolean value into its own small-card field of the
 * current settings and calls refreshPreview, which redraws the preview and returns true so the
 * value is saved. Alignment here writes its own left-side flag rather than the
 * alignThumbnailsRight field that the list, compact and smaller-card screens share.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SmallCardPostViewFragment extends BasePostViewFragment {
    /**
     * Static factory that puts the highlight key into the argument Bundle under HIGHLIGHT_ARG.
     */
    public static SmallCardPostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        SmallCardPostViewFragment fragment = new SmallCardPostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before super.onCreatePreferences and every lookup below, since findPreference
        // sees only preferences that are already loaded.
        addPreferencesFromResource(R.xml.cat_post_small_card_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogBinder.bindPreferenceDialog(this, "small_card_title", "small_card_font_title", "small_card_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "small_card_description", "small_card_font_description", "small_card_size_description");

        // Sets smallCardsAlignThumbnailsLeft, not alignThumbnailsRight, so this choice stays
        // separate from the other layouts.
        findPreference("small_cards_thumbnail_align_left").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().smallCardsAlignThumbnailsLeft = (Boolean) newValue;
                return refreshPreview();
            }
        });

        // The four button toggles write the small_card_buttons_ fields, which are kept apart from
        // the card_buttons_ fields of the full card screen. Each field is written before the
        // preview redraws.
        findPreference("small_card_buttons_save").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().small_card_buttons_save = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("small_card_buttons_hide").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().small_card_buttons_hide = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("small_card_buttons_share").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().small_card_buttons_share = (Boolean) newValue;
                return refreshPreview();
            }
        });

        findPreference("small_card_buttons_mod").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsSingleton.getCurrentSettings().small_card_buttons_mod = (Boolean) newValue;
                return refreshPreview();
            }
        });
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Returns the parent's keys plus the small-card font and size keys for title, description
        // and selftext.
        ArrayList<String> keys = super.getPreferenceKeys();
        // Small card font and size keys
        keys.add("small_card_font_title");
        keys.add("small_card_size_title");
        keys.add("small_card_font_description");
        keys.add("small_card_size_description");
        keys.add("small_card_font_selftext");
        keys.add("small_card_size_selftext");
        return keys;
    }
}
