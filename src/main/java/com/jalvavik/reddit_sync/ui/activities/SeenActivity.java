/*
 * Lists other discussions of a comment's link. openDiscussions URL-encodes the comment's URL into
 * the "url" extra, or shows a toast and starts nothing when the URL is null or empty. On first
 * creation onCreate loads "seen###" plus that encoded URL into a posts list, unless loading is
 * blocked. The menu is only tinted, and the drawer toggle scrolls the list back to the top.
 */
package com.jalvavik.reddit_sync.ui.activities;

import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import managers.AccentColors;

import interfaces.ScrollableContent;

import models.Comment;

import app.ui.common.Toasts;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import util.AppState;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import java.net.URLEncoder;

public class SeenActivity extends BaseDrawerActivity implements ScrollableContent {
    protected ActivityDelegate delegate;

    public static void openDiscussions(Context context, Comment c) {
        if (!TextUtils.isEmpty(c.getUrl())) {
            Intent intent = new Intent(context, SeenActivity.class);
            // Encoding turns '#' into "%23", so the URL cannot add a "###" separator to the load
            // key. The one-argument encode uses the platform default charset.
            intent.putExtra("url", URLEncoder.encode(c.getUrl()));
            context.startActivity(intent);
        } else {
            Toasts.showToastText(context, "This post has no URL!");
        }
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
            // The title and the first load happen only on a fresh start, not after recreation.
            getToolbar().setTitle("Other discussions");

            String url = getIntent().getStringExtra("url");

            if (!AppState.isLoadingBlocked()) {
                // If the activity was started without the "url" extra, the key ends in the text
                // "null".
                loadSubreddit("seen###" + url);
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
