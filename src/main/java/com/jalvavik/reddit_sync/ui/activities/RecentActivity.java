/*
 * Shows the recently viewed list by hosting a SidebarRecentFragment in the plain base layout,
 * titled "Recently viewed". The fragment is added only on first creation, and the resume,
 * post-create and destroy calls are forwarded to the delegate made in setupContentView.
 */
package com.jalvavik.reddit_sync.ui.activities;

import helpers.FragmentNavigator;
import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.SidebarRecentFragment;

public class RecentActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        // The intent carries no extras, because the list needs no input.
        return new Intent(context, RecentActivity.class);
    }

    protected ActivityDelegate delegate;

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupContentView() {
        delegate = new ActivityDelegateImpl(this);
        delegate.setContentView(this, R.layout.activity_base);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setTitle("Recently viewed");

        // Android restores the fragment after recreation, so adding it only when there is no saved
        // state avoids stacking a second copy.
        if (savedInstanceState == null) {
            FragmentNavigator.replace(this, SidebarRecentFragment.newInstance(null, false), R.id.content_wrapper);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
