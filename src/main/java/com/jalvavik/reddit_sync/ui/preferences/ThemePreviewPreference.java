/*
 * Draws a live preview of the light or dark accent palette. The whole row layout is the ThemeView.
 * Binding prepares it and replays setTheme with the last stored dark flag, while calls made before
 * binding only store the flag because themeView is still null.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import managers.AccentColors;

import models.Theme;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ThemeView;

public class ThemePreviewPreference extends Preference {

    public static String keyName = ThemePreviewPreference.class.getSimpleName();

    private ThemeView themeView;
    private boolean dark;

    public ThemePreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(keyName);

        setLayoutResource(R.layout.preference_theme_preview);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The cast relies on the layout's root view being a ThemeView, and prepare runs before the
        // first setTheme reaches it.
        themeView = (ThemeView) holder.itemView;
        themeView.prepare();

        // Binding never animates, so a rebound row snaps straight to the stored palette.
        setTheme(dark, false);
    }
    public void setTheme(boolean dark, boolean animate) {
        this.dark = dark;

        // Set up the theme
        final int primaryColor = AccentColors.getPrimaryColor(dark);
        final int accentColor = AccentColors.getAccentColor(dark);
        final int primaryDarkColor = AccentColors.getHighlightColor(dark);
        final int textPrimaryColor = AccentColors.getPrimaryTextColor(getContext(), false, dark);
        final int textSecondaryColor = AccentColors.getSecondaryTextColor(dark);
        final int windowBackgroundColor = AccentColors.getWindowColor(getContext(), dark);
        final int contentBackgroundColor = AccentColors.getContentColor(dark);

        final boolean autoSubredditTheme = AccentColors.getAutoSubredditThemes(dark);

        // Colors are read from AccentColors on each call, so the preview reflects the settings at
        // call time. The name is a fixed label and both mode arguments are 0.
        if (themeView != null) {
            themeView.setTheme(new Theme("Primary color",
                    primaryColor, accentColor, 0, primaryDarkColor, 0,
                    textPrimaryColor, textSecondaryColor, windowBackgroundColor, contentBackgroundColor, autoSubredditTheme), animate);
        }
    }
}
