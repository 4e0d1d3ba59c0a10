/*
 * Settings screen for data use: it inflates the data preference XML, runs the base fragment's
 * setup, and declares six list preferences for preloading and playback, all sharing one option
 * array.
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

public class DataPreferencesFragment extends BasePreferencesFragment {
    public static DataPreferencesFragment newInstance(final String pKey) {
        final Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, pKey);
        final DataPreferencesFragment fragment = new DataPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set the prefs
        addPreferencesFromResource(R.xml.cat_data);

        // The XML is added first so its preferences already exist when the base implementation
        // runs.
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // All six entries use the images_preload_types array; only the defaults differ, "0", "1"
        // or "2" depending on the entry.
        return new PreferenceSpec[]{
                new PreferenceSpec("images_preload", "0", R.array.images_preload_types),
                new PreferenceSpec("preview_preload", "0", R.array.images_preload_types),
                new PreferenceSpec("thumbs_preload", "0", R.array.images_preload_types),
                new PreferenceSpec("gifs_preload", "1", R.array.images_preload_types),
                new PreferenceSpec("reddit_video_quality_new", "2", R.array.images_preload_types),
                new PreferenceSpec("autoplay", "1", R.array.images_preload_types)
        };
    }
}
