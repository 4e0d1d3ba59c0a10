/*
 * Settings screen for comment options: it inflates the comment preference XML, runs the base
 * fragment's setup, and declares five list preferences, each with a key, a default value and an
 * array resource for its choices.
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

public class CommentPreferencesFragment extends BasePreferencesFragment {
    /**
     * Factory that puts the given preference key in the arguments under HIGHLIGHT_ARG; arguments
     * set this way are kept when the system recreates the fragment.
     */
    public static CommentPreferencesFragment newInstance(final String pKey) {
        final Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, pKey);
        final CommentPreferencesFragment fragment = new CommentPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set the prefs
        addPreferencesFromResource(R.xml.cat_comments);

        // The XML is added before the base call, so the base setup runs once these preferences
        // exist.
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public PreferenceSpec[] getPreferenceDefinitions() {
        // The three navigation slots share one swipe array and default to "0", "1" and "2", so a
        // fresh install starts with a different choice in each slot.
        return new PreferenceSpec[]{
                new PreferenceSpec("comment_sort_preference", "6", R.array.comment_sort),
                new PreferenceSpec("comment_navigation_position", "1", R.array.nav_position),
                new PreferenceSpec("comment_navigation_first", "0", R.array.comment_swipe),
                new PreferenceSpec("comment_navigation_second", "1", R.array.comment_swipe),
                new PreferenceSpec("comment_navigation_third", "2", R.array.comment_swipe)
        };
    }
}
