/*
 * Plain preference row that can be highlighted with a translucent accent background.
 * setHighlighted sets the flag and paints the row when one has already been bound. Otherwise the
 * next onBindViewHolder paints it after storing the row view, so the highlight shows whichever of
 * the two calls comes first.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import managers.ThemeManager;

public class SyncPreference extends Preference implements HighlightablePreference {
    /**
     * Only set to true in this class; no code here turns it off.
     */
    public boolean highlighted;
    public View rowView;

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncPreference(Context context) {
        super(context);
    }

    @Override
    public void setHighlighted() {
        highlighted = true;
        if (rowView != null) {
            rowView.setBackgroundColor(highlightColor());
            j();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Keeps the most recently bound row so that a later setHighlighted can paint it without
        // waiting for a rebind.
        rowView = holder.itemView;

        if (highlighted) {
            rowView.setBackgroundColor(highlightColor());
        }
    }

    protected int highlightColor() {
        int resource = ThemeManager.getAccentColor(I());
        // Drops the accent's own alpha and uses 60 instead. For example, 0xFFFF5722 becomes
        // 0x3CFF5722.
        return Color.argb(60, Color.red(resource), Color.green(resource), Color.blue(resource));
    }
}
