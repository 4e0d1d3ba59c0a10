/*
 * Supplies a non-selectable preference row that only inflates the divider layout. It reads no
 * attributes and adds nothing at bind time beyond the base class, so its whole appearance comes
 * from that layout.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;

public class DividerPreference extends Preference {
    public static final String TAG = DividerPreference.class.getSimpleName();

    public DividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_divider);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

    }

}
