/*
 * Builds the card-layout settings screen: it loads the card preference XML, attaches a change
 * handler to each toggle and column count, and binds font and size dialogs for title, description
 * and selftext. Each handler copies the new value into the current settings from
 * SettingsSingleton, calls refreshPreview so the preview redraws, and returns its true result so
 * the framework persists the change. newInstance creates the fragment, and getPreferenceKeys
 * extends the parent's key list with the card font and size keys.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class CardPostViewFragment extends BasePostViewFragment {
    /**
     * The cast expects a Boolean, which two-state preferences supply. The field is written before
     * the redraw, so anything reading the current settings during the redraw sees the new value.
     */
    private boolean onCardButtonsHideChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().card_buttons_hide = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardButtonsShareChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().card_buttons_share = (Boolean) newValue;
        return refreshPreview();
    }

    /**
     * Puts the key to highlight into the argument Bundle, which the fragment keeps when the system
     * recreates it; a null key is stored as is.
     */
    public static CardPostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        CardPostViewFragment fragment = new CardPostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private boolean onCardImageAboveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().cardImageAbove = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardImageFullHeightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().cardImageFullHeight = (Boolean) newValue;
        return refreshPreview();

    }

    private boolean onCardButtonsModChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().card_buttons_mod = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardTextLabelsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().cardTextLabels = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardSelftextPreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().cardSelftextPreviews = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onCardFullWidthChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().cardFullWidth = (Boolean) newValue;
        return refreshPreview();
    }


    private boolean onPostColumnsPortraitChanged(Preference preference, Object newValue) {
        // A list preference hands over its selected value as a String, so it is parsed: an entry
        // of "2" sets two portrait columns. A value that is not a whole number would throw
        // NumberFormatException.
        SettingsSingleton.getCurrentSettings().postColumnsPortrait = Integer.parseInt((String) newValue);
        return refreshPreview();
    }

    private boolean onPostColumnsLandscapeChanged(Preference preference, Object newValue) {
        // Parsed the same way as portrait but stored separately, so the column count can differ by
        // orientation.
        SettingsSingleton.getCurrentSettings().postColumnsLandscape = Integer.parseInt((String) newValue);
        return refreshPreview();
    }

    private boolean onCardButtonsSaveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().card_buttons_save = (Boolean) newValue;
        return refreshPreview();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before any findPreference call below, because lookup only
        // searches preferences already in this screen.
        addPreferencesFromResource(R.xml.cat_post_card_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // Each lambda forwards to a private handler; the key strings must match the card XML,
        // since findPreference returns null for an unknown key.
        findPreference("card_image_above").setOnPreferenceChangeListener((preference, newValue) -> onCardImageAboveChanged(preference, newValue));
        findPreference("card_image_full_height").setOnPreferenceChangeListener((preference, newValue) -> onCardImageFullHeightChanged(preference, newValue));
        findPreference("card_text_labels").setOnPreferenceChangeListener((preference, newValue) -> onCardTextLabelsChanged(preference, newValue));
        findPreference("card_selftext_previews").setOnPreferenceChangeListener((preference, newValue) -> onCardSelftextPreviewsChanged(preference, newValue));
        findPreference("card_full_width").setOnPreferenceChangeListener((preference, newValue) -> onCardFullWidthChanged(preference, newValue));

        findPreference("post_columns_portrait").setOnPreferenceChangeListener((preference, newValue) -> onPostColumnsPortraitChanged(preference, newValue));
        findPreference("post_columns_landscape").setOnPreferenceChangeListener((preference, newValue) -> onPostColumnsLandscapeChanged(preference, newValue));

        // Each call passes the entry key followed by the font key and the size key it edits; the
        // same pairs are listed in getPreferenceKeys.
        PreferenceDialogBinder.bindPreferenceDialog(this, "card_title", "card_font_title", "card_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "card_description", "card_font_description", "card_size_description");
        PreferenceDialogBinder.bindPreferenceDialog(this, "card_selftext", "card_font_selftext", "card_size_selftext");

        findPreference("card_buttons_save").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsSaveChanged(preference, newValue));
        findPreference("card_buttons_hide").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsHideChanged(preference, newValue));
        findPreference("card_buttons_share").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsShareChanged(preference, newValue));
        findPreference("card_buttons_mod").setOnPreferenceChangeListener((preference, newValue) -> onCardButtonsModChanged(preference, newValue));
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Starts from the parent's list and appends six keys, one font and size pair for each of
        // the three text kinds bound above.
        ArrayList<String> keys = super.getPreferenceKeys();
        // Card font and size keys
        keys.add("card_font_title");
        keys.add("card_size_title");

        keys.add("card_font_description");
        keys.add("card_size_description");

        keys.add("card_font_selftext");
        keys.add("card_size_selftext");
        return keys;
    }
}
