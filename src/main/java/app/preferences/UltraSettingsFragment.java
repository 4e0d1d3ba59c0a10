/*
 * Builds the Ultra subscription settings screen from R.xml.cat_ultra. refreshUltraSettings reads
 * UltraHelper.isUltra() and switches rows between the subscriber and non-subscriber layouts. It
 * also binds perk rows to sheets or activities, applies remote-config visibility, and can finish
 * the host activity when the purchase check is on and the stored token fails it. It runs once
 * after inflation and base setup. onResume reloads subscription details, and a SkusLoadedEvent
 * triggers scheduleRefresh.
 */
package app.preferences;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.preferences.custom.ultra.UltraManagePreference;
import com.jalvavik.reddit_sync.ui.preferences.custom.ultra.UltraResetPreference;
import com.jalvavik.reddit_sync.ui.preferences.custom.ultra.UltraRestorePreference;
import com.jalvavik.reddit_sync.ui.preferences.custom.ultra.UltraSignupPreference;

import org.apache.commons.lang3.StringUtils;

import app.ads2.HashUtil;
import app.billing.SkusLoadedEvent;
import bottomsheet.BottomSheetLauncher;
import app.link.LinkHandler;
import app.util2.AppLog;
import app.paints.UserPaintSelectionSheet;
import app.promo.EyesSheet;
import app.promo.SupportDevSheet;
import app.ultra.UltraHelper;
import usertags.UserTagSearchDialog;
import app.util.AccountPreferences;
import app.util.RemoteConfigHelper;

public class UltraSettingsFragment extends BasePreferencesFragment {
    private boolean openUltraPaint(Preference preference) {
        BottomSheetLauncher.showDefault(UserPaintSelectionSheet.class, getParentFragmentManager());
        return true;
    }

    private boolean openUltraTag(Preference preference) {
        BottomSheetLauncher.showDefault(UserTagSearchDialog.class, getParentFragmentManager());
        return true;
    }

    private boolean openUltraSupport(Preference preference) {
        BottomSheetLauncher.showDefault(SupportDevSheet.class, getParentFragmentManager());
        return true;
    }

    private boolean openUltraTranslate(Preference preference) {
        // Opens the translation service in an external app rather than inside this one.
        LinkHandler.openInExternalApp(requireContext(), "https://translate.google.com");
        return true;
    }

    private boolean openUltraRemoved(Preference preference) {
        BottomSheetLauncher.showDefault(EyesSheet.class, getParentFragmentManager());
        return true;
    }

    private boolean openUltraCloud(Preference preference) {
        final Intent intent = new Intent(requireContext(), PreferencesActivity.class);
        // Passes the integer resource R.integer.BACKUP as the "mode" extra of the
        // PreferencesActivity intent.
        intent.putExtra("mode", getResources().getInteger(R.integer.BACKUP));
        startActivity(intent);
        return true;
    }

    public static UltraSettingsFragment newUltraInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final UltraSettingsFragment fragment = new UltraSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each call sets every row's visibility from the current subscription state and reassigns the
     * click listeners, replacing any set before. Calling it again therefore repeats the whole
     * setup.
     */
    private void refreshUltraSettings() {
        final boolean isUltra = UltraHelper.isUltra();

        // Reset and restore are complements: exactly one of them gets setVisible(true).
        findPreference(UltraResetPreference.TAG).setVisible(isUltra);
        findPreference(UltraRestorePreference.TAG).setVisible(!isUltra);
        findPreference("ultra_cloud_section").setVisible(isUltra);
        findPreference("ultra_enhancements").setVisible(isUltra);
        findPreference("ultra_perks_title").setVisible(isUltra);
        findPreference("ultra_perks").setEnabled(isUltra);

        // Every key that starts with "ultra_disabled" is visible only to non-subscribers. For
        // example, a key "ultra_disabled_1" is shown when isUltra is false and hidden when it is
        // true.
        for (final String key : getPreferenceKeys()) {
            if (StringUtils.startsWith(key, "ultra_disabled")) {
                findPreference(key).setVisible(!isUltra);
            }
        }

        findPreference("ultra_paint").setOnPreferenceClickListener(p1 -> openUltraPaint(p1));
        findPreference("ultra_tag").setOnPreferenceClickListener(p1 -> openUltraTag(p1));
        findPreference("ultra_support").setOnPreferenceClickListener(p1 -> openUltraSupport(p1));
        findPreference("ultra_removed").setOnPreferenceClickListener(p1 -> openUltraRemoved(p1));
        findPreference("ultra_translate").setOnPreferenceClickListener(p1 -> openUltraTranslate(p1));
        findPreference("ultra_cloud").setOnPreferenceClickListener(p1 -> openUltraCloud(p1));

        // These two rows depend only on remote config, not on subscription state.
        findPreference("ultra_removed").setVisible(RemoteConfigHelper.isUltraRestore());
        findPreference("ultra_translate").setVisible(RemoteConfigHelper.isUltraTranslate());

        // Subscribers get the manage row with its subscription info loaded. Everyone else gets the
        // signup row with its billing client set up.
        if (UltraHelper.isUltra()) {
            findPreference("ultra_manage_preference").setVisible(true);
            ((UltraManagePreference) findPreference("ultra_manage_preference")).loadSubscriptionInfo();
            findPreference("ultra_signup_preference").setVisible(false);
        } else {
            findPreference("ultra_manage_preference").setVisible(false);
            findPreference("ultra_signup_preference").setVisible(true);
            ((UltraSignupPreference) findPreference("ultra_signup_preference")).setupBillingClient();
        }

        // Close the screen when an ultra user has no valid purchase token stored
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            // The token is read from the default account preferences, while the developer screen
            // reads it from the "UltraHelper" generic preferences.
            final String token = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
            // A null or empty token, or one without ".AO-" in any case, finishes the host
            // activity. By then the rest of the row setup above has already run.
            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_ultra);

        // Base setup runs after inflation and before refreshUltraSettings, which looks up rows by
        // key.
        super.onCreatePreferences(savedInstanceState, rootKey);

        refreshUltraSettings();
    }

    @Override
    public void onResume() {
        // Subscription info is reloaded each time onResume runs, but only for Ultra users. The cast
        // assumes "ultra_manage_preference" is an UltraManagePreference.
        super.onResume();

        if (UltraHelper.isUltra()) {
            ((UltraManagePreference) findPreference("ultra_manage_preference")).loadSubscriptionInfo();
        }
    }

    @app.eventbus.Subscribe
    public void onSkusLoaded(final SkusLoadedEvent event) {
        AppLog.logDebugTagged("iap_helper", "Refreshing settings");
        // Rather than calling refreshUltraSettings directly, the handler goes through
        // scheduleRefresh from the base class.
        scheduleRefresh();
    }
}
