/*
 * Settings row whose restore button opens PurchaseRestoreSheet as a bottom sheet. The row itself
 * is not selectable, so only the button responds.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingRestoreButton;

import bottomsheet.BottomSheetLauncher;

import app.util.ActivityUtils;
import app.iap.PurchaseRestoreSheet;

public class UltraRestorePreference extends Preference {

    /**
     * Doubles as the preference key.
     */
    public static final String TAG = UltraRestorePreference.class.getSimpleName();

    public UltraRestorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_ultra_restore);
        setSelectable(false);

        setKey(TAG);
    }

    /**
     * The fragment manager comes from the bound row's view context rather than from the
     * preference's own context.
     */
    private static void onRestoreClick(PreferenceViewHolder holder, View view) {
        BottomSheetLauncher.showDefault(PurchaseRestoreSheet.class, ActivityUtils.getFragmentManager(holder.itemView.getContext()));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        OnboardingRestoreButton restoreButton = holder.itemView.findViewById(R.id.ultra_restore);
        // The lambda captures the holder from this bind, and each bind replaces the listener with
        // one tied to the current row.
        restoreButton.setOnClickListener(view -> onRestoreClick(holder, view));
        restoreButton.applyTheme();
    }
}
