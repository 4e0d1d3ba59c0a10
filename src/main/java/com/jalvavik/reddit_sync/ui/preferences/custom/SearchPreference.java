/*
 * Places a search box row in the settings list. Tapping the box's wrapper asks the hosting
 * PreferencesActivity to open its search screen. The row itself is not selectable and has a fixed
 * key, so only the search box reacts.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;

import app.util.ActivityUtils;

public class SearchPreference extends Preference {
    public static final String TAG = SearchPreference.class.getSimpleName();

    public SearchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(TAG);
        setLayoutResource(R.layout.preference_search);
        setSelectable(false);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        MonetSearchBoxView searchBox = (MonetSearchBoxView) holder.findViewById(R.id.monet_search_box);
        // Only the wrapper's click is handled, and the clicked view is not used by
        // openPreferences.
        searchBox.setWrapperClickListener(view -> openPreferences(view));
    }

    /**
     * Unwraps getContext() down to the PreferencesActivity; anything else throws ClassCastException.
     */
    private void openPreferences(View v) {
        ((PreferencesActivity) ActivityUtils.getActivity(getContext())).openSearch();
    }

}
