/*
 * Shows the bypass preferences screen. setupContentView creates a DefaultMediaHost and attaches it
 * with the basic layout. onCreate puts a BypassFragment into R.id.content, and onResume and
 * onDestroy pass their events on to the host.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.FragmentTransactions;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.bypass.BypassFragment;

import presenter.DefaultMediaHost;
import presenter.MediaHost;

public class BypassActivity extends LegacyActivity {
    /**
     * Assigned only in setupContentView; onResume and onDestroy dereference it, so that method
     * must have run before either of them.
     */
    protected MediaHost delegate;

    public static Intent createIntent(Context context) {
        return new Intent(context, BypassActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored state already holds the fragment, so adding it again on recreation would
        // stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransactions.addFragment(this, BypassFragment.newInstance(), R.id.content);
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
