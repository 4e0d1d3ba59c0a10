/*
 * Settings row with a button that clears the stored subscription state through
 * UltraHelper.clearUltraState. The row is not selectable, so only the button reacts to taps.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingBackButton;

import app.ultra.UltraHelper;

public class UltraResetPreference extends Preference {

    /**
     * Doubles as the preference key.
     */
    public static final String TAG = UltraResetPreference.class.getSimpleName();

    public UltraResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_ultra_reset);
        setSelectable(false);

        setKey(TAG);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        OnboardingBackButton buyButton = holder.itemView.findViewById(R.id.ultra_reset);
        // A static method reference, so the listener captures no preference instance; the theme is
        // re-applied on each bind.
        buyButton.setOnClickListener(UltraResetPreference::onResetClick);
        buyButton.applyTheme();
    }

    private static void onResetClick(View view) {
        UltraHelper.clearUltraState();
    }
}
