/*
 * Shows one filter preferences screen, chosen by an int "mode" extra. onCreate rejects an intent
 * without a mode and otherwise puts a FilterFragment for that mode into R.id.content on first
 * creation. A DefaultMediaHost created in setupContentView supplies the basic layout and receives
 * resume and destroy events.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.filters.FilterFragment;

import app.ui.common.Toasts;
import app.util.FragmentTransactions;

import presenter.DefaultMediaHost;
import presenter.MediaHost;

public class FilterActivity extends LegacyActivity {
    /**
     * Assigned only in setupContentView; onResume and onDestroy dereference it, so that method
     * must have run first.
     */
    protected MediaHost delegate;

    public static String EXTRA_MODE = "mode";

    /**
     * Default passed to getIntExtra, so -1 marks an intent without a mode; a caller passing -1 on
     * purpose is rejected the same way.
     */
    public static int DEFAULT_MODE = -1;

    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mode = getIntent().getIntExtra(EXTRA_MODE, DEFAULT_MODE);
        // Without a mode there is nothing to show, so the screen shows a toast and closes before
        // any fragment is added.
        if (mode == DEFAULT_MODE) {
            Toasts.showToastText(getActivity(), "Invalid mode");
            finish();
            return;
        }

        // Add the new fragment
        if (savedInstanceState == null) {
            FragmentTransactions.addFragment(this, FilterFragment.newInstance(mode), R.id.content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.resume(this);
    }

    @Override
    protected void setupContentView() {
        delegate = new DefaultMediaHost();
        delegate.attach(this, R.layout.activity_basic);
    }
}
