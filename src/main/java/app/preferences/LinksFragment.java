/*
 * Sets up the link handling screen: a help entry opens a wiki page, another opens the bypass
 * screen, and the default browser choice shows its current label as its summary. The summary is
 * set once at creation from storage and again on each change from the incoming value. A YouTube
 * embed switch keeps an in-memory flag and a stored boolean in step.
 */
package app.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BypassActivity;

import app.link.LinkHandler;
import app.util.AccountPreferences;

public class LinksFragment extends BasePreferencesFragment {

    public static LinksFragment newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlightKey);

        LinksFragment listFragment = new LinksFragment();
        listFragment.setArguments(args);
        return listFragment;
    }

    /**
     * Turns a browser choice into its display label. The value is a numeric string used as an
     * index into the browser_types array, e.g. "2" shows the third entry. It must parse as a
     * decimal within the array's bounds.
     */
    private void updateDefaultBrowser(Object newValue) {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("PreferencesLinksFragment");
        String value;
        // The incoming value is used when present because change listeners run before the new
        // value is persisted, so reading storage here would still give the old choice.
        if (newValue != null) {
            value = (String) newValue;
        } else {
            // With no new value, the stored choice is read, falling back to the settings' default
            // browser value when none is saved.
            value = sharedPreferences.getString("default_browser", SettingsSingleton.getInstance().getDefaultBrowserValue());
        }
        String[] browserTypes = getResources().getStringArray(R.array.browser_types);
        findPreference("default_browser").setSummary(browserTypes[Integer.parseInt(value)]);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_links);

        findPreference("help").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkHandler.openWikiLink(getActivity(), "https://www.reddit.com/r/redditsync/wiki/incognito");
                return true;
            }
        });

        findPreference("default_browser").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateDefaultBrowser(newValue);
                // Returning true accepts the change, so the preference framework persists the new
                // value.
                return true;
            }
        });

        findPreference("bypass_browser").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getActivity().startActivity(BypassActivity.createIntent(getActivity()));
                return true;
            }
        });

        // Show the current value as the summary
        updateDefaultBrowser(null);

        findPreference("youtubeembed_preference").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener ignores newValue and instead flips the in-memory flag, saving the
                // opposite of its previous state under the same key. Both branches return true, so
                // the framework also stores the switch's own value.
                if (!SettingsSingleton.getCurrentSettings().embedYouTube) {
                    SettingsSingleton.getCurrentSettings().embedYouTube = true;
                    SettingsSingleton.getInstance().saveBoolean("youtubeembed_preference", true);
                    return true;
                } else {
                    SettingsSingleton.getCurrentSettings().embedYouTube = false;
                    SettingsSingleton.getInstance().saveBoolean("youtubeembed_preference", false);
                    return true;
                }
            }
        });
    }
}
