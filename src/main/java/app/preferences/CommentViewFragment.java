/*
 * Comment-view styling screen that writes changes into the live settings object and its preview.
 * Font dialogs for the description and body text are wired through PreferenceDialogBinder. Body
 * spacing updates the in-memory setting and refreshes the preview. The three media-preview
 * checkboxes act as a radio group and their state is saved on every click. getPreferenceKeys adds
 * this screen's keys to the list from BasePostViewFragment.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import java.util.ArrayList;

import app.settings.postview.BasePostViewFragment;
import app.ui.common.PreferenceDialogBinder;

public class CommentViewFragment extends BasePostViewFragment {
    /**
     * The new value arrives as a String and is parsed to float before it is stored in the current
     * settings; refreshPreview's result decides whether the change is accepted.
     */
    private boolean onCommentBodySpaceChanged(Preference preference, Object newValue) {
        SettingsSingleton.getCurrentSettings().comments_body_space = Float.parseFloat((String) newValue);
        return refreshPreview();
    }

    /**
     * Makes the clicked checkbox the only checked one and then saves all three, so after a click
     * on any of them exactly one is set. Whatever state the clicked box had before, it ends
     * checked.
     */
    private static boolean onMediaPreviewSelected(
            SyncCheckBoxPreference thumbnail,
            SyncCheckBoxPreference cropped,
            SyncCheckBoxPreference full,
            Preference selected) {

        if (selected.equals(thumbnail)) {
            thumbnail.setChecked(true);
            cropped.setChecked(false);
            full.setChecked(false);
        } else if (selected.equals(cropped)) {
            thumbnail.setChecked(false);
            cropped.setChecked(true);
            full.setChecked(false);
        } else if (selected.equals(full)) {
            thumbnail.setChecked(false);
            cropped.setChecked(false);
            full.setChecked(true);
        }

        // Saving comes after the checkbox updates, so the stored values match what is shown;
        // returning true marks the click as handled.
        SettingsSingleton.getInstance().saveBoolean("media_preview_thumbnail", thumbnail.isChecked());
        SettingsSingleton.getInstance().saveBoolean("media_preview_cropped", cropped.isChecked());
        SettingsSingleton.getInstance().saveBoolean("media_preview_full", full.isChecked());

        return true;
    }

    /**
     * Factory that stores the highlight key under BasePreferencesFragment.HIGHLIGHT_ARG so it is
     * kept when the fragment is recreated.
     */
    public static CommentViewFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(BasePreferencesFragment.HIGHLIGHT_ARG, highlight);

        CommentViewFragment fragment = new CommentViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_comment_view_customization);
        super.onCreatePreferences(savedInstanceState, rootKey);

        PreferenceDialogBinder.bindPreferenceDialog(
                this,
                "comments_description",
                "comments_description_typeface",
                "comments_description_size");

        PreferenceDialogBinder.bindPreferenceDialog(
                this,
                "comments_body",
                "comments_body_typeface",
                "comments_body_size");

        findPreference("comments_body_space").setOnPreferenceChangeListener((preference, newValue) -> onCommentBodySpaceChanged(preference, newValue));

        SyncCheckBoxPreference thumbnail = (SyncCheckBoxPreference) findPreference("media_preview_thumbnail");
        SyncCheckBoxPreference cropped = (SyncCheckBoxPreference) findPreference("media_preview_cropped");
        SyncCheckBoxPreference full = (SyncCheckBoxPreference) findPreference("media_preview_full");
        // Initial states come from the in-memory settings fields, not from the preference store.
        thumbnail.setChecked(SettingsSingleton.getCurrentSettings().commentMediaThumbnail);
        cropped.setChecked(SettingsSingleton.getCurrentSettings().commentMediaCropped);
        full.setChecked(SettingsSingleton.getCurrentSettings().commentMediaFull);

        // All three boxes share one listener, and each call passes the whole group so that only
        // one box stays checked.
        Preference.OnPreferenceClickListener onClick = (preference) -> onMediaPreviewSelected(thumbnail, cropped, full, preference);
        thumbnail.setOnPreferenceClickListener(onClick);
        cropped.setOnPreferenceClickListener(onClick);
        full.setOnPreferenceClickListener(onClick);
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        // Extends the superclass list rather than replacing it; the typeface and size keys match
        // the second and third key arguments passed to bindPreferenceDialog above.
        ArrayList<String> list = super.getPreferenceKeys();

        list.add("comments_description_typeface");
        list.add("comments_description_size");
        list.add("comments_body_typeface");
        list.add("comments_body_size");
        list.add("comments_body_space");

        return list;
    }

    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        return new PreferenceSpec[]{
                new PreferenceSpec("comment_padding", "0", R.array.comment_padding)
        };
    }
}
