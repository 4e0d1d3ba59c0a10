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
    public static OtherPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);

        OtherPreferencesFragment fragment = new OtherPreferencesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The username is set on the preference, and a click opens preference.C() as a link.
     */
    private void addModerator(String prefKey, String username) {
        y(prefKey).D0(username);
        y(prefKey).A0((preference) -> openPreferenceLink(preference));
    }

    private boolean openPreferenceLink(Preference preference) {
        LinkOpener.openLink(B0(), preference.C().toString());
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_other);

        y("backers").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                BottomSheetLauncher.showDefault(PatreonBackersDialog.class, Y0());
                return true;
            }
        });

        // StringUtils.capitalize("free") gives "Free".
        y("about_preference").G0("Sync for Reddit " + StringUtils.capitalize("free"));
        y("about_preference").D0("v23.06.30-13:39 (23033)");
        y("about_preference").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                LinkOpener.openLink(B0(), "/r/exampleapp/comments/11529s5");
                return true;
            }
        });

        y("licenses_preference").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                LinkOpener.openLink(B0(), "https://app.example/licenses.html");
                return true;
            }
        });

        y("feedback_preference").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                CasualActivity.openSubredditOrMulti(B0(), "/r/exampleapp");
                return true;
            }
        });

        y("rate_preference").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                BottomSheetLauncher.showDefault(RateAppDialog.class, B0().G());
                return true;
            }
        });

        y("credit_dev").A0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference) {
                LinkOpener.openLink(B0(), "/u/exampledev");
                return true;
            }
        });

        // The order is reshuffled every time the screen is created. cat_other must define mod_0 up
        // to mod_6, one key per entry, so adding a name needs a matching key.
        ArrayList<String> mods = new ArrayList<String>();
        mods.add("/u/examplemod1");
        mods.add("/u/examplemod2");
        mods.add("/u/examplemod3");
        mods.add("/u/examplemod4");
        mods.add("/u/examplemod5");
        mods.add("/u/examplemod6");
        mods.add("/u/examplemod7");
        // Shuffling happens before the keys are assigned, so mod_0 is not tied to any particular
        // name.
        Collections.shuffle(mods);

        for (int i = 0; i < mods.size(); i++) {
            addModerator("mod_" + i, mods.get(i));
        }
    }
}
