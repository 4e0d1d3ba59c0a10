/*
 * Base for the app's fragments: it keeps a paused flag in step with the lifecycle, registers the
 * fragment on the shared event bus only while it is resumed (skipped under Robolectric), and finds
 * a toolbar either on the fragment itself or on its hosting BaseActivity.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.fragment.app.Fragment;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.eventbus.Bus;

import app.util2.AppLog;
import app.util2.TestUtils;

import themeListeners.LayoutProvider;

/**
 * A base class for the fragments here.
 */
public abstract class RedditFragment extends Fragment implements LayoutProvider {
    protected MaterialYouToolbar toolbar;
    protected boolean paused;
    private int classNameHash = getClass().getSimpleName().hashCode();

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logDebugTagged("RedditFragment", "Fragment paused");
        // Set the paused flag
        paused = true;
        // Possibility to not run this in tests
        if (!TestUtils.isRobolectric()) {
            // Paired with the register call in onResume, so the bus reaches this fragment only
            // between resume and pause.
            Bus.getInstance().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logDebugTagged("RedditFragment", "Fragment resumed");
        // Set the paused flag
        paused = false;
        // Possibility to not run this in tests
        if (!TestUtils.isRobolectric()) {
            Bus.getInstance().register(this);
        }
    }

    public MaterialYouToolbar getToolbar() {
        // A toolbar set by a subclass wins, then the host activity's toolbar; null means neither
        // exists, so callers must check the result.
        if (toolbar != null) {
            return toolbar;
        } else if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbar();
        } else {
            return null;
        }
    }

    public boolean canInteract() {
        // True only while attached to a live activity and not being removed; the download dialog
        // checks this before acting.
        return isAdded() && getActivity() != null && !isRemoving();
    }
}
