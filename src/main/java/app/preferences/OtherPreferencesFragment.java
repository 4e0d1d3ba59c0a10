/*
 * About and credits screen: each row opens a link, a community or a dialog when clicked. Each time
 * the screen is created, seven moderator names are assigned to rows mod_0 through mod_6 in random
 * order. Each moderator row holds its name as the summary, and the shared click handler opens
 * whatever that summary contains.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import app.dialogs.PatreonBackersDialog;
import app.dialogs.RateAppDialog;
import app.link.LinkOpener;
import bottomsheet.BottomSheetLauncher;

public class OtherPreferencesFragment extends BasePreferencesFragment {
    /**
     * Factory that stores the highlight key in the arguments bundle under HIGHLIGHT_ARG.
     */
    public static OtherPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);

        OtherPreferencesFragment fragment = new OtherPreferencesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The username is set on the preference, and a click opens preference.getSummary() as a link.
     */
    private void addModerator(String prefKey, String username) {
        // The XML must define a row for every mod_ index the caller uses, or findPreference
        // returns null here.
        findPreference(prefKey).setSummary(username);
        findPreference(prefKey).setOnPreferenceClickListener((preference) -> openPreferenceLink(preference));
    }

    private boolean openPreferenceLink(Preference preference) {
        // The summary is never null here, because addModerator sets it before attaching this
        // listener.
        LinkOpener.openLink(getActivity(), preference.getSummary().toString());
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_other);

        findPreference("backers").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(PatreonBackersDialog.class, getParentFragmentManager());
                return true;
            }
        });

        // The title ends with the word "Free", capitalised by StringUtils; the summary is a fixed
        // build string.
        findPreference("about_preference").setTitle("Sync for Reddit " + StringUtils.capitalize("free"));
        findPreference("about_preference").setSummary("v23.06.30-13:39 (23033)");
        findPreference("about_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "/r/exampleapp/comments/11529s5");
                return true;
            }
        });

        findPreference("licenses_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "https://app.example/licenses.html");
                return true;
            }
        });

        findPreference("feedback_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Feedback opens through CasualActivity, not through LinkOpener like the other
                // rows.
                CasualActivity.openSubredditOrMulti(getActivity(), "/r/exampleapp");
                return true;
            }
        });

        findPreference("rate_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Uses the activity's fragment manager, while the backers dialog uses the parent
                // fragment's.
                BottomSheetLauncher.showDefault(RateAppDialog.class, getActivity().getSupportFragmentManager());
                return true;
            }
        });

        findPreference("credit_dev").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openLink(getActivity(), "/u/exampledev");
                return true;
            }
        });

        ArrayList<String> mods = new ArrayList<String>();
        mods.add("/u/examplemod1");
        mods.add("/u/examplemod2");
        mods.add("/u/examplemod3");
        mods.add("/u/examplemod4");
        mods.add("/u/examplemod5");
        mods.add("/u/examplemod6");
        mods.add("/u/examplemod7");
        // Shuffling before assignment changes which name lands in each of mod_0 to mod_6 every
        // time the screen is created.
        Collections.shuffle(mods);

        for (int i = 0; i < mods.size(); i++) {
            addModerator("mod_" + i, mods.get(i));
        }
    }
}
