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
     * The value arrives as a String. A non-numeric value throws NumberFormatException, which
     * nothing here catches.
     */
    private boolean onCommentBodySpaceChanged(Preference p, Object newValue) {
        SettingsSingleton.getCurrentSettings().comments_body_space = Float.parseFloat((String) newValue);
        return refreshPreview();
    }

    /**
     * The three checkboxes act as a radio group. After a click on any of them exactly one is
     * checked, including a click on the one already checked. All three states are saved every
     * time.
     */
    private static boolean onMediaPreviewSelected(
            SyncCheckBoxPreference thumbnail,
            SyncCheckBoxPreference cropped,
            SyncCheckBoxPreference full,
            Preference selected) {

        if (selected.equals(thumbnail)) {
            thumbnail.P0(true);
            cropped.P0(false);
            full.P0(false);
        } else if (selected.equals(cropped)) {
            thumbnail.P0(false);
            cropped.P0(true);
            full.P0(false);
        } else if (selected.equals(full)) {
            thumbnail.P0(false);
            cropped.P0(false);
            full.P0(true);
        }

        // Saved after the states are set, so the stored flags always match the group.
        SettingsSingleton.getInstance().saveBoolean("media_preview_thumbnail", thumbnail.O0());
        SettingsSingleton.getInstance().saveBoolean("media_preview_cropped", cropped.O0());
        SettingsSingleton.getInstance().saveBoolean("media_preview_full", full.O0());

        return true;
    }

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

        y("comments_body_space").z0((p, nv) -> onCommentBodySpaceChanged(p, nv));

        SyncCheckBoxPreference thumbnail = (SyncCheckBoxPreference) y("media_preview_thumbnail");
        SyncCheckBoxPreference cropped = (SyncCheckBoxPreference) y("media_preview_cropped");
        SyncCheckBoxPreference full = (SyncCheckBoxPreference) y("media_preview_full");
        // Initial states are taken as stored and not normalised. If several flags are true, they
        // all show checked until the first click.
        thumbnail.P0(SettingsSingleton.getCurrentSettings().commentMediaThumbnail);
        cropped.P0(SettingsSingleton.getCurrentSettings().commentMediaCropped);
        full.P0(SettingsSingleton.getCurrentSettings().commentMediaFull);

        // One shared listener, so every click goes through the same exclusive selection.
        Preference.d_2 onClick = (preference) -> onMediaPreviewSelected(thumbnail, cropped, full, preference);
        thumbnail.A0(onClick);
        cropped.A0(onClick);
        full.A0(onClick);
    }

    @Override
    public ArrayList<String> getPreferenceKeys() {
        ArrayList<String> list = super.getPreferenceKeys();

        // These keys are edited through the dialogs bound above. Appending them means callers of
        // getPreferenceKeys also see them.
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
