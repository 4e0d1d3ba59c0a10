/*
 * Marks whether a row's set of ids contains the theme ThemeUtils reports as current, and offers to
 * switch to it. Both setViews and binding call updateState, which sets the title, summary and
 * check mark and installs a click handler that re-checks at tap time. Confirming stores views[0]
 * as the current theme, raises the Settings theme-changed flag, and refreshes the row.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import utils.ThemeUtils;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import managers.Settings;

import app.ui.common.Toasts;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.PreferenceCheckedView;

public class ThemePreference extends Preference {
    /**
     * Every instance shares this key, the simple class name.
     */
    public static String keyName = ThemePreference.class.getSimpleName();

    int[] views;
    PreferenceCheckedView iconView;

    public ThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(keyName);
        setWidgetLayoutResource(R.layout.preference_view_picker);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        iconView = (PreferenceCheckedView) holder.findViewById(R.id.preview_preference_icon);

        updateState();
    }

    public void setViews(int[] views) {
        this.views = views;

        updateState();
    }

    /**
     * True when any id in views matches the current theme; for views {2, 5} and current theme 5 it
     * returns true. It assumes views is non-null, which updateState checks before calling it.
     */
    boolean isCurrentTheme() {
        boolean itFits = false;
        int pref = ThemeUtils.getCurrentTheme();
        for (int view : views) {
            if (view == pref) {
                itFits = true;
                break;
            }
        }
        return itFits;
    }

    protected void updateState() {
        // Until views is set the row keeps its layout text and has no click handler.
        if (views != null) {
            if (isCurrentTheme()) {
                setTitle("This is your current theme!");
                setSummary("You can customize it using the options below");

                if (iconView != null) {
                    iconView.setChecked(true);
                }
            } else {
                setTitle("This is not your current theme");
                setSummary("Tap to apply this theme");

                if (iconView != null) {
                    iconView.setChecked(false);
                }
            }

            // The listener is replaced on each refresh, and the check runs again at tap time, so a
            // theme switched elsewhere is caught.
            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (isCurrentTheme()) {
                        Toasts.showToastText(getContext(), "This is already your current theme!");
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Select as your current theme?")
                                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the first id is applied, so with {2, 5} the current
                                        // theme becomes 2. The Settings flag then records the
                                        // change, and updateState reads the new value through
                                        // isCurrentTheme.
                                        ThemeUtils.setCurrentTheme(getContext(), views[0]);
                                        Settings.getInstance().setThemeChanged(true);

                                        updateState();

                                        Toasts.showToastText(getContext(), "Current theme updated!");
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }

                    // Returning true consumes the click whichever branch ran.
                    return true;
                }
            });
        }
    }
}
