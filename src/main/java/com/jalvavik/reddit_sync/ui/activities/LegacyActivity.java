package com.jalvavik.reddit_sync.ui.activities;

import android.content.res.Configuration;

import app.util.NightModeHelper;

public class LegacyActivity extends BaseActivity {

    /**
     * Handle system configuration changes by refreshing the night mode and recreating the activity.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refresh the night mode state
        NightModeHelper.updateNightMode(false);
        // Every configuration change that reaches here recreates the activity so the refreshed
        // night mode applies.
        recreate();
    }
}
