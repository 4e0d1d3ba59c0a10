/*
 * Builds the slide-layout settings screen: it loads the slide preference XML, wires a private
 * handler to each image, text, layout, button and divider toggle, and binds font and size dialogs
 * for title, description and selftext. Every handler takes the same path: it casts the new value
 * to Boolean, writes it into one field of the current settings from SettingsSingleton, then calls
 * refreshPreview. Because refreshPreview returns true, the preference framework accepts and saves
 * each change after the preview has been redrawn.
 */
package app.settings.postview;

import android.os.Bundle;

import androidx.preference.Preference;

import app.preferences.BasePreferencesFragment;
import app.ui.common.PreferenceDialogBinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

public class SlidePostViewFragment extends BasePostViewFragment {
    /**
     * The cast expects a Boolean, as switch and checkbox preferences supply. The settings field is
     * written before the redraw so the preview sees the change.
     */
    private boolean onSlideButtonsShareChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slide_buttons_share = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsModChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slide_buttons_mod = (Boolean) newValue;
        return refreshPreview();
    }

    /**
     * Creates the fragment with the highlight key in its argument Bundle, the form in which a
     * fragment's inputs survive recreation.
     */
    public static SlidePostViewFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlightKey);

        SlidePostViewFragment fragment = new SlidePostViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private boolean onSlideImagePreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slideImagePreviews = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideSelftextPreviewsChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slideSelftextPreviews = (Boolean) newValue;
        return refreshPreview();
    }

    /**
     * The key is slide_thick_divider, but the field written is slidesThickDivider.
     */
    private boolean onSlideThickDividerChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slidesThickDivider = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideImageFullHeightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slideImageFullHeight = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideFullWidthChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slideFullWidth = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideImageTopChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slideImageTop = (Boolean) newValue;
        return refreshPreview();
    }

    /**
     * Writes the single slide_button_vote_right flag, separate from the plural slide_buttons_
     * fields below.
     */
    private boolean onSlideButtonVoteRightChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slide_button_vote_right = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsSaveChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slide_buttons_save = (Boolean) newValue;
        return refreshPreview();
    }

    private boolean onSlideButtonsHideChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().slide_buttons_hide = (Boolean) newValue;
        return refreshPreview();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded first: findPreference searches only the current hierarchy, and
        // each listener below would fail on a missing key.
        addPreferencesFromResource(R.xml.cat_post_slide_view);

        super.onCreatePreferences(savedInstanceState, rootKey);

        // Listeners are set by key, and each string must match a key in the slide XML.
        findPreference("slide_image_previews").setOnPreferenceChangeListener((preference, newValue) -> onSlideImagePreviewsChanged(preference, newValue));
        findPreference("slide_selftext_previews").setOnPreferenceChangeListener((preference, newValue) -> onSlideSelftextPreviewsChanged(preference, newValue));

        findPreference("slide_image_full_height").setOnPreferenceChangeListener((preference, newValue) -> onSlideImageFullHeightChanged(preference, newValue));
        findPreference("slide_full_width").setOnPreferenceChangeListener((preference, newValue) -> onSlideFullWidthChanged(preference, newValue));
        findPreference("slide_image_top").setOnPreferenceChangeListener((preference, newValue) -> onSlideImageTopChanged(preference, newValue));

        // Three dialog bindings, each naming the entry key, then its font key, then its size key;
        // these six keys reappear in getPreferenceKeys.
        PreferenceDialogBinder.bindPreferenceDialog(this, "slide_title", "slide_font_title", "slide_size_title");
        PreferenceDialogBinder.bindPreferenceDialog(this, "slide_description", "slide_font_description", "slide_size_description");
        PreferenceDialogBinder.bindPreferenceDialog(this, "slide_selftext", "slide_font_selftext", "slide_size_selftext");

        // Each button toggle writes its own field, so toggling one leaves the others unchanged in
        // the current settings.
        findPreference("slide_button_vote_right").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonVoteRightChanged(preference, newValue));
        findPreference("slide_buttons_save").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsSaveChanged(preference, newValue));
        findPreference("slide_buttons_hide").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsHideChanged(preference, newValue));
        findPreference("slide_buttons_share").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsShareChanged(preference, newValue));
        findPreference("slide_buttons_mod").setOnPreferenceChangeListener((preference, newValue) -> onSlideButtonsModChanged(preference, newValue));

        // Registered last. The order of registration has no effect on which handler runs, because
        // each preference holds only its own listener.
        findPreference("slide_thick_divider").setOnPreferenceChangeListener((preference, newValue) -> onSlideThickDividerChanged(preference, newValue));
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Appends the slide font and size keys to whatever the parent returns, so callers receive
        // the base keys plus these six.
        ArrayList<String> keys = super.getPreferenceKeys();
        // Slide font and size keys
        keys.add("slide_font_title");
        keys.add("slide_size_title");
        keys.add("slide_font_description");
        keys.add("slide_size_description");
        keys.add("slide_font_selftext");
        keys.add("slide_size_selftext");
        return keys;
    }
}
