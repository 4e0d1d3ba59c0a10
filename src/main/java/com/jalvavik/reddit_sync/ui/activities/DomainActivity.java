/*
 * Shows a post listing for a single link domain inside the drawer layout. openPostDomain and
 * openDomain both start the activity with a bare domain under the "url" extra; onCreate decodes
 * it, uses it as the toolbar title and loads the listing. Lifecycle calls are forwarded to the
 * ActivityDelegate built in setBaseLayout.
 */
package com.jalvavik.reddit_sync.ui.activities;

import app.util.NightModeHelper;

import links.UrlDecoder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import common.AccentColors;

import interfaces.DrawerToggleProvider;

import models.Comment;

import app.ui.common.Toasts;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import core.AppState;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

public class DomainActivity extends BaseDrawerActivity implements DrawerToggleProvider {
    protected ActivityDelegate drawerDelegate;

    @Override
    protected int getActivityIndex() {
        return 2;
    }

    public static void openPostDomain(Context context, Comment post) {
        // An empty or null domain only shows a toast and starts nothing.
        if (!TextUtils.isEmpty(post.getDomain())) {
            Intent intent = new Intent(context, DomainActivity.class);
            intent.putExtra("url", post.getDomain());
            context.startActivity(intent);
        } else {
            Toasts.showToastText(context, "This post has no domain!");
        }
    }

    public static void openDomain(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, DomainActivity.class);

            // Keep only the domain that follows "/domain/"
            String go = url.split("/domain/")[1];

            if (go.contains("/")) {
                go = go.split("/")[0];
            }

            if (go.contains("?")) {
                go = go.split("\\?")[0];
            }

            intent.putExtra("url", go);
            context.startActivity(intent);
        } else {
            Toasts.showToastText(context, "Empty domain!");
        }
    }

    @Override
    protected void setBaseLayout() {
        drawerDelegate = new ActivityDelegateImpl(this);
        drawerDelegate.setLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation neither the title nor the listing is set up again here.
        if (savedInstanceState == null) {
            // The extra is run through UrlDecoder before it becomes both the title and the listing
            // key.
            String url = UrlDecoder.decode(getIntent().getStringExtra("url"));

            getToolbar().setTitle(url);

            if (!AppState.isLoadingBlocked()) {
                // Loads the listing keyed by "domain###" followed by the decoded domain, unless
                // loading is blocked.
                loadSubreddit("domain###" + url);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the base class's onPostCreate, using the delegate created in setBaseLayout.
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

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AccentColors.tintMenu(menu, toolbar);

        return true;
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }

    @Override
    public boolean setupDrawerToggle() {
        Fragment fragment = getContentFragment();
        // False when there is no content fragment or it is not a BasePostsFragment; otherwise the
        // fragment decides.
        return fragment != null && fragment instanceof BasePostsFragment ? ((BasePostsFragment) fragment).canShowDrawerToggle() : false;
    }
}
