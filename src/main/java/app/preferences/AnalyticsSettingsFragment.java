/*
 * Builds the analytics and privacy settings screen from R.xml.cat_analytics and attaches actions
 * to its rows. The tracking switch writes its new value both to the in-memory current settings and
 * to saved settings, then opens an analytics bottom sheet. The firebase_delete row fetches the
 * Firebase installation ID asynchronously. On success it passes the ID to a bottom sheet, and on
 * failure it shows a toast. onCreatePreferences here does not call the superclass version.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.google.firebase.installations.FirebaseInstallations;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.ads2.ConsentManager;
import app.dialogs.AnalyticsDialog;
import app.dialogs.DeleteInstallationIdDialog;
import app.iap2.IapHelper;
import app.link.LinkOpener;
import bottomsheet.BottomSheetLauncher;
import app.ui.common.Toasts;

public class AnalyticsSettingsFragment extends BasePreferencesFragment {
    private void showFirebaseId(String installationId) {
        // The installation ID travels as the sheet's URL argument. The sheet is hosted by this
        // fragment's child fragment manager.
        BottomSheetLauncher.showWithUrl(DeleteInstallationIdDialog.class, getChildFragmentManager(), installationId);
    }

    private static void logFirebaseError(Exception e) {
        // The exception is passed in, but only this fixed toast text reaches the user.
        Toasts.showToast("Failed get your Firebase installation details");
    }

    private boolean deleteFirebaseInstallation(Preference preference) {
        // The ID arrives later through the Task listeners. Returning true right away reports the
        // click as handled before the lookup finishes.
        FirebaseInstallations.getInstance().getId()
                .addOnSuccessListener(installationId -> showFirebaseId(installationId))
                .addOnFailureListener(e -> logFirebaseError(e));
        return true;
    }

    /**
     * The highlight key is stored in the arguments Bundle under HIGHLIGHT_ARG. The fragment
     * framework keeps that Bundle when it re-creates the fragment.
     */
    public static AnalyticsSettingsFragment newAnalyticsInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final AnalyticsSettingsFragment fragment = new AnalyticsSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_analytics);

        Preference tracking_fabric = findPreference("tracking_fabric");
        tracking_fabric.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The cast requires the switch to deliver a Boolean. Both the in-memory flag and
                // the saved value are set before the sheet opens, so they already agree when it is
                // shown.
                final boolean newValue = (boolean) value;
                SettingsSingleton.getCurrentSettings().analyticsFabric = newValue;
                SettingsSingleton.getInstance().saveBoolean("tracking_fabric", newValue);
                BottomSheetLauncher.showDefault(AnalyticsDialog.class, getChildFragmentManager());
                return true;
            }
        });

        final Preference licenses_privacy = findPreference("licenses_privacy");
        licenses_privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinkOpener.openUrl(getActivity(), "https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID");
                return true;
            }
        });

        // "revoke" gets setVisible(false) unless ads are removed. Its click listener is attached either
        // way.
        if (!IapHelper.isAdsRemoved(getActivity())) {
            findPreference("revoke").setVisible(false);
        }
        findPreference("revoke").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Constructing a ConsentManager with true is the whole action, and the instance is
                // not kept.
                new ConsentManager(getActivity(), true);
                return true;
            }
        });

        findPreference("firebase_delete").setOnPreferenceClickListener(preference -> deleteFirebaseInstallation(preference));
    }
}
