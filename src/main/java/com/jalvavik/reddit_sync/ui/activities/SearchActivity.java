/*
 * Shows search results as a posts list. startSearch puts the term and restriction into the intent.
 * onCreate reads them and, on first creation, sets a default sort and loads a
 * "search###restrict###term" key. updateSearchTerm writes a new term into the intent and reloads
 * with the same key format. A restriction of "subs" also removes both sort items from the menu.
 */
package com.jalvavik.reddit_sync.ui.activities;

import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import managers.AccentColors;

import interfaces.Refreshable;
import interfaces.ScrollableContent;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import util.AppState;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

public class SearchActivity extends BaseDrawerActivity implements Refreshable, ScrollableContent {
    protected ActivityDelegate delegate;
    /**
     * Both fields mirror the intent extras, and restrict may be null.
     */
    protected String term, restrict;

    @Override
    protected int getDrawerPosition() {
        return 2;
    }

    @Override
    protected void setupContentView() {
        delegate = new ActivityDelegateImpl(this);
        delegate.setContentView(this, R.layout.activity_base_drawer);
    }

    public static void startSearch(Context context, String restrict, String term) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("term", term);
        intent.putExtra("restrict", restrict);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the search term
        term = getIntent().getStringExtra("term");

        // Setup the search restrictions
        restrict = getIntent().getStringExtra("restrict");

        // Update some other things
        if (savedInstanceState == null) {
            getToolbar().setTitle("Search");
            // The default sort is set only on first creation, before the first load reads it.
            sort = "Relevance";
            sortTime = "t=All";

            // When loading is blocked nothing is loaded here, and nothing retries later.
            if (!AppState.isLoadingBlocked()) {
                // A null restriction becomes an empty field. For example, restrict null and term
                // "cats" give "search######cats".
                loadSubreddit("search###" + (restrict != null ? restrict : "") + "###" + term);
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
        if (isDualPane()) {
            getMenuInflater().inflate(R.menu.search_dual, menu);
        } else {
            getMenuInflater().inflate(R.menu.search, menu);
        }

        // Comparing against the literal keeps this check from failing on a null restriction.
        // Results limited to subs get no sort choices in either the single-pane or the dual-pane
        // menu.
        if ("subs".equals(restrict)) {
            menu.removeItem(R.id.menu_sort_dual_pane);
            menu.removeItem(R.id.menu_sort);
        }

        AccentColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }

    public void updateSearchTerm(String newTerm) {
        // Update the intent
        getIntent().putExtra("term", newTerm);

        // Update the search term
        term = newTerm;

        // Update the search restrictions
        restrict = getIntent().getStringExtra("restrict");

        // Update the list
        loadSubreddit("search###" + (restrict != null ? restrict : "") + "###" + term);
    }

    @Override
    public boolean setupDrawerToggle() {
        Fragment page = getContentFragment();
        // Returns the fragment's scrollToTop result, or false when the content is not a posts
        // list.
        if (page != null && page instanceof BasePostsFragment) {
            return ((BasePostsFragment)page).scrollToTop();
        } else {
            return false;
        }
    }

    @Override
    public void setRefreshing(boolean loading) {
        delegate.setRefreshing(loading);
    }
}
