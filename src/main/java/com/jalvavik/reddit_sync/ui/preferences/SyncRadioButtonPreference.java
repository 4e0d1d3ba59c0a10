/*
 * Checkbox preference built in every constructor with the preference_widget_radiobutton layout
 * passed to b(). It can be highlighted with a translucent accent background, with the flag and the
 * last bound row view shared between setHighlighted and onBindViewHolder. Its click override
 * returns early while b() is true and otherwise defers to the base class.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import managers.ThemeManager;

import com.jalvavik.reddit_sync.R;

public class SyncRadioButtonPreference extends CheckBoxPreference implements HighlightablePreference {
    /**
     * Set only by setHighlighted and never cleared, so the highlight is repeated on every bind.
     */
    public boolean highlighted;
    public View rowView;

    public SyncRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // All four constructors pass the same layout, so the row looks the same whichever
        // constructor inflation uses.
        b(R.layout.preference_widget_radiobutton);
    }

    public SyncRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        b(R.layout.preference_widget_radiobutton);
    }

    public SyncRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        b(R.layout.preference_widget_radiobutton);
    }

    public SyncRadioButtonPreference(Context context) {
        super(context);

        b(R.layout.preference_widget_radiobutton);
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

        // The stored row is what setHighlighted paints when it is called after binding.
        rowView = holder.itemView;

        if (highlighted) {
            rowView.setBackgroundColor(highlightColor());
        }
    }

    protected int highlightColor() {
        int resource = ThemeManager.getAccentColor(I());
        // The accent color with its alpha set to 60, for example 0xFF3F51B5 becomes 0x3C3F51B5.
        return Color.argb(60, Color.red(resource), Color.green(resource), Color.blue(resource));
    }

    // A checked radio button stays checked when clicked again
    @Override
    public void h() {
        if (b()) {
            return;
        }
        super.h();
    }
}
