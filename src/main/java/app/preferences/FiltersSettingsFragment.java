/*
 * Builds the filters settings screen from R.xml.cat_filters. Five rows each open FilterActivity
 * with a different integer: keywords 0, domains 1, subreddits 2, users 3 and flair 4. That integer
 * is the only thing the listeners differ in, and FilterActivity.createIntent decides what each
 * number selects. onCreatePreferences here does not call the superclass version.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.FilterActivity;

public class FiltersSettingsFragment extends BasePreferencesFragment {
    /**
     * The highlight key is kept in the arguments Bundle under HIGHLIGHT_ARG, so it survives
     * fragment re-creation.
     */
    public static FiltersSettingsFragment newFiltersInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final FiltersSettingsFragment fragment = new FiltersSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_filters);

        // Filter preferences
        final Preference filters_keywords = findPreference("filters_keywords");
        filters_keywords.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The activity is started through the host activity with index 0. Changing any
                // index here changes which filter list FilterActivity opens.
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 0));
                return true;
            }
        });
        final Preference filters_domains = findPreference("filters_domains");
        filters_domains.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The domains row passes 1.
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 1));
                return true;
            }
        });
        final Preference filters_subreddits = findPreference("filters_subreddits");
        filters_subreddits.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The subreddits row passes 2.
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 2));
                return true;
            }
        });
        final Preference filters_user = findPreference("filters_user");
        filters_user.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The user row passes 3.
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 3));
                return true;
            }
        });
        final Preference filters_flair = findPreference("filters_flair");
        filters_flair.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The flair row passes 4, the highest index on this screen.
                getActivity().startActivity(FilterActivity.createIntent(getActivity(), 4));
                return true;
            }
        });
    }
}
