/*
 * List preference that can show a translucent accent highlight behind its row. The highlight flag
 * and the last bound row view are shared between setHighlighted and onBindViewHolder. Whichever of
 * the two runs later paints the row, so the order of the calls does not matter.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import managers.ThemeManager;

public class SyncListPreference extends ListPreference implements HighlightablePreference {
    /**
     * Never reset here, so a highlighted row keeps its background across every later bind.
     */
    public boolean highlighted;
    public View rowView;

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SyncListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyncListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncListPreference(Context context) {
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

        // The stored row is replaced on every bind, so setHighlighted paints the row that is
        // currently bound.
        rowView = holder.itemView;

        if (highlighted) {
            rowView.setBackgroundColor(highlightColor());
        }
    }

    protected int highlightColor() {
        int resource = ThemeManager.getAccentColor(I());
        // Only the alpha channel changes. Alpha 60 over accent 0xFF4CAF50 gives 0x3C4CAF50.
        return Color.argb(60, Color.red(resource), Color.green(resource), Color.blue(resource));
    }
}
