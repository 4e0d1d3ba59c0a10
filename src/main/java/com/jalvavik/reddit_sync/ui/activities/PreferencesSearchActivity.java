/*
 * Shows settings search as its own screen, the activity that PreferencesActivity.openSearch starts
 * outside the tablet layout. It adds SearchPreferenceWrapperFragment into the content container
 * once, and reruns the search results when the theme changes.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.FragmentTransactions;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.SearchPreferenceWrapperFragment;

public class PreferencesSearchActivity extends BaseMaterialDragActivity {

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public int getHeight() {
        return R.layout.activity_search_preferences;
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof SearchPreferenceWrapperFragment) {
            ((SearchPreferenceWrapperFragment) f).refreshSearchResults();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped after recreation, since the restored fragment is already in place.
        if (savedInstanceState == null) {
            FragmentTransactions.addFragment(this, SearchPreferenceWrapperFragment.newInstance(), getContentId());
        }
    }

    public int getContentId() {
        return R.id.content;
    }
}
