/*
 * Shows a theme preview and two buttons that choose between system-derived and manually chosen
 * colors, stored as the monet_system setting. Binding refreshes the preview and selects the button
 * that matches the stored setting. Each button's handler posts a theme-changed event, saves the
 * setting and mirrors it in memory, and flips both buttons so exactly one is selected. It then
 * reloads the palette and broadcasts the change.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import com.google.android.material.button.MaterialButton;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.preferences.ThemePreferencePreview;

import app.events.ThemeChangedEvent;

import app.eventbus.Bus;

public class ThemePreviewPreference extends Preference {
    public static final String TAG = ThemePreviewPreference.class.getSimpleName();

    public View rootView;

    public ThemePreviewPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_theme_preview);
        setSelectable(false);
    }

    private static void onSystemThemeSelected(MaterialButton autoButton,
                                              MaterialButton manualButton,
                                              View v) {
        // Below Android 12 the system choice is refused with a toast. Nothing is posted or saved,
        // and the button states stay as they were.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Toasts.showToast("You need to be on Android 12 for this feature");
            return;
        }

        Bus.getInstance().post(new ThemeChangedEvent());

        SettingsSingleton.getInstance().saveBoolean("monet_system", true);
        SettingsSingleton.getCurrentSettings().monet_system = true;
        autoButton.setSelected(true);
        manualButton.setSelected(false);

        // The palette is reloaded only after the flag is updated on disk and in memory; the
        // broadcast follows.
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcast();
    }

    private static void onManualThemeSelected(MaterialButton autoButton,
                                              MaterialButton manualButton,
                                              View v) {
        Bus.getInstance().post(new ThemeChangedEvent());

        SettingsSingleton.getInstance().saveBoolean("monet_system", false);
        SettingsSingleton.getCurrentSettings().monet_system = false;
        autoButton.setSelected(false);
        manualButton.setSelected(true);

        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcast();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        rootView = holder.itemView;

        // The row itself is disabled; only the two buttons carry click handling.
        rootView.setEnabled(false);

        ThemePreferencePreview themePreferencePreview = rootView.findViewById(R.id.theme_preference_preview);
        themePreferencePreview.refreshThemes();

        MaterialButton autoButton = rootView.findViewById(R.id.button_automatic);
        MaterialButton manualButton = rootView.findViewById(R.id.button_manual);

        // Exactly one of the two buttons is selected, driven by the stored setting.
        autoButton.setSelected(SettingsSingleton.getCurrentSettings().monet_system);
        manualButton.setSelected(!SettingsSingleton.getCurrentSettings().monet_system);

        // Both lambdas capture both buttons so each handler can flip the pair.
        autoButton.setOnClickListener(view -> onSystemThemeSelected(autoButton, manualButton, view));
        manualButton.setOnClickListener(view -> onManualThemeSelected(autoButton, manualButton, view));
    }

}
