/*
 * Settings screen for purchases: it only inflates the purchases preference XML, with no listeners
 * and no base setup call.
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;

public class PurchasesPreferencesFragment extends BasePreferencesFragment {
    /**
     * Factory that stores the preference key in the arguments under HIGHLIGHT_ARG.
     */
    public static PurchasesPreferencesFragment newInstance(final String pKey) {
        final Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, pKey);
        final PurchasesPreferencesFragment fragment = new PurchasesPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set the prefs
        addPreferencesFromResource(R.xml.cat_purchases);
    }
}
