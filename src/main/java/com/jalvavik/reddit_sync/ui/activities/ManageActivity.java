/*
 * Hosts a NewManageFragment in the activity_basic layout and forwards post-create, resume and
 * destroy calls to an ActivityDelegate created in setBaseLayout.
 */
package com.jalvavik.reddit_sync.ui.activities;

import utils.FragmentNavigator;
import app.util.NightModeHelper;

import android.os.Bundle;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.manage.ui.NewManageFragment;

public class ManageActivity extends BaseActivity {
    protected ActivityDelegate drawerDelegate;

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setBaseLayout() {
        // Created here, before the lifecycle methods below dereference it.
        drawerDelegate = new ActivityDelegateImpl(this);
        drawerDelegate.setLayout(this, R.layout.activity_basic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh launch adds the fragment to R.id.content; after recreation the fragment
        // manager restores the one already there.
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(this, NewManageFragment.newInstance(), R.id.content);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        drawerDelegate.onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        drawerDelegate.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        drawerDelegate.onDestroy();
    }
}
