/*
 * Marks whether a row's set of view ids contains the default view held by the LayoutUtils
 * singleton, and lets the user make it the default. Both setViews and onBindViewHolder call
 * updateState, which rewrites the title, summary and check mark and installs the click handler.
 * The check mark only changes once a view is bound, and nothing happens until views is set.
 * Confirming the dialog stores the first id, saves, and refreshes the row.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import managers.LayoutUtils;

import app.ui.common.Toasts;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.PreferenceCheckedView;

public class PreviewPreference extends Preference {

    /**
     * Every instance gets the same key, the simple class name.
     */
    public static String keyName = PreviewPreference.class.getSimpleName();
    int[] views;
    PreferenceCheckedView iconView;

    public PreviewPreference(Context context, AttributeSet attrs) {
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
     * Linear scan that is true if any id in views equals the current default; for views {3, 7} and
     * default 7 it returns true. It is reached only after the views null check in updateState.
     */
    boolean isDefaultView() {
        boolean itFits = false;
        int pref = LayoutUtils.getInstance().getDefaultView();
        for (int view : views) {
            if (view == pref) {
                itFits = true;
                break;
            }
        }
        return itFits;
    }

    protected void updateState() {
        // Without views there is nothing to compare, so the row keeps its layout text and gets no
        // click handler.
        if (views != null) {
            if (isDefaultView()) {
                setTitle("This is your current default view!");
                setSummary("You can customize it using the options below");

                if (iconView != null) {
                    iconView.setChecked(true);
                }
            } else {
                setTitle("This is not your default view");
                setSummary("Tap to select this view");

                if (iconView != null) {
                    iconView.setChecked(false);
                }
            }

            // The handler is replaced on every refresh and re-checks the default at tap time
            // rather than trusting the state last shown.
            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (isDefaultView()) {
                        Toasts.showToastText(getContext(), "This is already your default view!");
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Select as your default view?")
                                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only views[0] becomes the default, so with {3, 7} the
                                        // stored default is 3. save persists it before updateState
                                        // reads it back through isDefaultView.
                                        LayoutUtils.getInstance().setDefaultView(views[0]);
                                        LayoutUtils.getInstance().save();

                                        updateState();

                                        Toasts.showToastText(getContext(), "Default view updated!");
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }

                    // Returning true marks the click as handled in both branches.
                    return true;
                }
            });
        }
    }
}
