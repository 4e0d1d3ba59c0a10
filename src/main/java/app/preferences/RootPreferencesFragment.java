/*
 * Top-level settings screen that inflates the category list and hides some categories depending on
 * account state. Categories are found by keys made from integer resources converted to strings.
 * Developer options appear only for a fixed list of usernames, and the purchases entry is always
 * made visible. Web preferences and messaging are hidden without a stored login, and the Ultra
 * entry is hidden when purchase checks are on for an Ultra user whose stored token is empty or
 * lacks ".AO-".
 */
package app.preferences;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

import app.ads2.HashUtil;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.RemoteConfigHelper;

public class RootPreferencesFragment extends BasePreferencesFragment {
    /**
     * Factory that stores the highlight key in the arguments bundle under HIGHLIGHT_ARG.
     */
    public static RootPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);

        RootPreferencesFragment fragment = new RootPreferencesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_root);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // Developer options are only shown to the listed accounts
        findPreference(Integer.toString(RedditApplication.getIntegerResource(R.integer.DEVELOPER_OPTIONS))).setVisible(StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getUsername(), "exampledev", "examplemod1", "examplemod2", "examplemod3", "examplemod4", "examplemod5", "examplemod6", "examplemod7", "exampletester"));

        Integer.toString(RedditApplication.getIntegerResource(R.integer.LEGACY));
        findPreference(Integer.toString(RedditApplication.getIntegerResource(R.integer.PURCHASES))).setVisible(true);

        // Account-only categories need a stored login
        if (!AccountSingleton.hasStoredLogin(requireContext())) {
            findPreference(Integer.toString(RedditApplication.getIntegerResource(R.integer.WEB_PREFERENCES))).setVisible(false);
            findPreference(Integer.toString(RedditApplication.getIntegerResource(R.integer.MESSAGING))).setVisible(false);
        }

        // Remote config and the local Ultra flag must both hold before the token is read; if
        // either is off, the Ultra entry keeps whatever visibility it already had.
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            // Check if Ultra
            String token = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
            // Unlike the check on the backup screen, this match ignores case; a null or empty
            // token also hides the entry.
            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                findPreference(Integer.toString(RedditApplication.getIntegerResource(R.integer.ULTRA))).setVisible(false);
            }
        }

    }

    /**
     * Empty override: nothing runs when this category is shown.
     */
    @Override
    public void onCategoryShown() {}
}
