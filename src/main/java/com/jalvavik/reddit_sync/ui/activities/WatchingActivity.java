/*
 * Shows the posts the user is watching by loading the fixed "list__watching" key into a posts
 * list. The sort and time are cleared first, and the load runs only on first creation when
 * AppState does not block it. The menu is only tinted, and the drawer toggle scrolls the list back
 * to the top.
 */
package com.jalvavik.reddit_sync.ui.activities;

import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import managers.AccentColors;

import interfaces.ScrollableContent;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import util.AppState;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

public class WatchingActivity extends BaseDrawerActivity implements ScrollableContent {
    protected ActivityDelegate delegate;

    public static void start(Context context) {
        // Needs no extras, because the list key is fixed.
        context.startActivity(new Intent(context, WatchingActivity.class));
    }

    @Override
    protected int getDrawerPosition() {
        return 2;
    }

    @Override
    protected void setupContentView() {
        delegate = new ActivityDelegateImpl(this);
        delegate.setContentView(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getToolbar().setTitle("Watching");
            // Both values are cleared before the load reads them, so no sort is passed for this
            // list.
            sort = null;
            sortTime = null;
            if (!AppState.isLoadingBlocked()) {
                // Unlike the profile and search keys, this one has no "###" fields.
                loadSubreddit("list__watching");
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so this only tints whatever the menu already holds.
        AccentColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }

    @Override
    public boolean setupDrawerToggle() {
        Fragment page = getContentFragment();
        if (page != null && page instanceof BasePostsFragment) {
            // Returns the fragment's scrollToTop result, or false when the content is not a posts
            // list.
            return ((BasePostsFragment)page).scrollToTop();
        } else {
            return false;
        }
    }
}
