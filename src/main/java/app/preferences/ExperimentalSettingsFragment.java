/*
 * Shows the experimental settings category by inflating R.xml.cat_experimental and then running
 * the base-class setup. It adds no listeners.
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

public class ExperimentalSettingsFragment extends BasePreferencesFragment {
    /**
     * Stores the highlight key under HIGHLIGHT_ARG in the arguments Bundle, which the fragment
     * framework restores on re-creation.
     */
    public static ExperimentalSettingsFragment newExperimentalInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final ExperimentalSettingsFragment fragment = new ExperimentalSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * addPreferencesFromResource runs before the super call, so the base-class setup runs against this category's
     * preferences.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_experimental);

        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
