/*
 * Security settings screen that lets the two biometric switches change only when the device
 * reports biometric support, and opens a sheet when doh changes. Each listener's return value
 * decides whether the library saves the new value.
 */
package app.preferences;

import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;

import app.ui.common.Toasts;
import app.dialogs.DnsRestartDialog;
import bottomsheet.BottomSheetLauncher;
import biometrics.BiometricStatus;

public class SecurityPreferencesFragment extends BasePreferencesFragment {
    /**
     * Only authentication status BIOMETRIC_SUCCESS accepts the change. Any other status shows a
     * toast and returns false.
     */
    private boolean onBiometricStartChanged(Preference preference, Object newValue) {
        BiometricStatus sStatus = BiometricStatus.create(getActivity());
        switch (sStatus.getAuthenticationStatus()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            default:
                Toasts.showToastText(getActivity(), "This feature is unavailable on your device");
                return false;
        }
    }

    /**
     * Same check as onBiometricStartChanged, for the "biometric" key: the change is kept only on
     * BIOMETRIC_SUCCESS; otherwise a toast is shown and false leaves the stored value unchanged.
     */
    private boolean onBiometricChanged(Preference preference, Object newValue) {
        BiometricStatus sStatus = BiometricStatus.create(getActivity());
        switch (sStatus.getAuthenticationStatus()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            default:
                Toasts.showToastText(getActivity(), "This feature is unavailable on your device");
                return false;
        }
    }

    /**
     * The highlight is passed as an argument so that addPreferencesFromResource in the base class can pick it up.
     */
    public static SecurityPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);
        SecurityPreferencesFragment fragment = new SecurityPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base onCreatePreferences is not called; this screen defines no array-backed preferences,
     * so that binding would return at once.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_security);

        // Biometric
        findPreference("biometric_start").setOnPreferenceChangeListener(this::onBiometricStartChanged);
        findPreference("biometric").setOnPreferenceChangeListener(this::onBiometricChanged);

        // DoH
        findPreference("doh").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The sheet is shown from the child fragment manager, and true lets the new doh
                // value be saved.
                BottomSheetLauncher.showDefault(DnsRestartDialog.class, getChildFragmentManager());
                return true;
            }
        });
    }
}
