/*
 * Shows a non-selectable header row whose title is not stored on the preference. It is read from a
 * tag that the bound item view carries under the preferences_key_title id, so that tag must be on
 * the view by the time this binds.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.common.MonetColors;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class HeaderPreference extends Preference {

    public static final String TAG = HeaderPreference.class.getSimpleName();
    public View headerView;

    public HeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every instance gets the same fixed key, the class's simple name.
        setKey(TAG);
        setLayoutResource(R.layout.preference_header);
        setSelectable(false);
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        headerView = holder.itemView;

        ProductSansTextView titleView = headerView.findViewById(R.id.title);

        titleView.setTextColor(MonetColors.primaryTextColor());
        titleView.setText((String) holder.itemView.getTag(R.id.preferences_key_title));
        holder.itemView.setEnabled(false);
    }
}
