/*
 * Binding class for ThemePreferencePreview: it fills lightView and darkView from the required ids
 * light_view and dark_view, each checked to be a SingleThemePreferencePreview, and unbind clears
 * them.
 */
package com.jalvavik.reddit_sync.ui.views.preferences;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class ThemePreferencePreview_ViewBinding implements Unbinder {
    private ThemePreferencePreview target;

    public ThemePreferencePreview_ViewBinding(ThemePreferencePreview target, View source) {
        this.target = target;

        target.lightView = Utils.findRequiredViewAsType(source, R.id.light_view, "field 'lightView'", SingleThemePreferencePreview.class);
        target.darkView = Utils.findRequiredViewAsType(source, R.id.dark_view, "field 'darkView'", SingleThemePreferencePreview.class);
    }

    /**
     * Throws IllegalStateException if the bindings were already cleared; otherwise it drops the
     * target and nulls both fields.
     */
    @Override
    public void unbind() {
        ThemePreferencePreview target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lightView = null;
        target.darkView = null;
    }
}
