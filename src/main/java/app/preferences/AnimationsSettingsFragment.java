/*
 * Shows the animations settings category by inflating R.xml.cat_animations and then running the
 * base-class setup. It attaches no listeners of its own.
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

public class AnimationsSettingsFragment extends BasePreferencesFragment {
    /**
     * The highlight key goes into the arguments Bundle under HIGHLIGHT_ARG, which survives
     * fragment re-creation.
     */
    public static AnimationsSettingsFragment newAnimationsInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final AnimationsSettingsFragment fragment = new AnimationsSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_animations);

        // addPreferencesFromResource runs before the super call, so the base-class setup runs against this category's
        // preferences.
        super.onCreatePreferences(savedInstanceState, rootKey);
    }
}
