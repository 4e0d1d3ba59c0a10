/*
 * Checkbox preference whose row can be marked with a translucent accent background. setHighlighted
 * records the flag and paints the row straight away if it is already bound. onBindViewHolder
 * stores the row view and repaints it, so a highlight requested before the row exists appears once
 * it is shown.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import managers.ThemeManager;

public class SyncCheckBoxPreference extends CheckBoxPreference implements HighlightablePreference {
    /**
     * Once set to true it stays true; nothing in this class clears it.
     */
    public boolean highlighted;
    public View rowView;

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SyncCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncCheckBoxPreference(Context context) {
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

        // Each bind replaces the stored row with the newly bound one, which is the one
        // setHighlighted paints.
        rowView = holder.itemView;

        if (highlighted) {
            rowView.setBackgroundColor(highlightColor());
        }
    }

    protected int highlightColor() {
        int resource = ThemeManager.getAccentColor(I());
        // The accent's RGB is kept and alpha is set to 60 of 255. For example, accent 0xFF2196F3
        // gives 0x3C2196F3.
        return Color.argb(60, Color.red(resource), Color.green(resource), Color.blue(resource));
    }
}
