/*
 * Moderator screen with a bottom navigation bar whose three items map to sections 0, 1 and 2
 * through showSection. Section 0 places a MessagingFragment in content_wrapper titled "Modmail";
 * sections 1 and 2 remove whatever fragment is there and set a title. The bottom bar is bound by
 * ButterKnife and coloured from the toolbar in onPostCreate, and lifecycle and drawer calls go to
 * the ActivityDelegate built in setBaseLayout.
 */
package com.jalvavik.reddit_sync.ui.activities;

import utils.FragmentNavigator;
import app.util.NightModeHelper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import common.AccentColors;

import butterknife.BindView;
import butterknife.ButterKnife;

import interfaces.DrawerToggleProvider;
import interfaces.DrawerToggleable;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import colors.ColorContrast;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

public class NewModActivity extends BaseDrawerActivity implements DrawerToggleable, DrawerToggleProvider {
    protected ActivityDelegate drawerDelegate;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setBaseLayout() {
        drawerDelegate = new ActivityDelegateImpl(this);
        drawerDelegate.setLayout(this, R.layout.activity_new_mod);
    }

    @Override
    protected void setupViewListeners() {
        super.setupViewListeners();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setupNavigation();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        drawerDelegate.onPostCreate(this, savedInstanceState);

        // Binding has to come before any use of bottomNavigation below, which is null until then.
        ButterKnife.bind(this);

        // Example: on a light toolbar colour isDark is false, so icons and labels turn black; on a
        // dark one they turn white. The bar then takes the toolbar's own colour.
        if (!ColorContrast.isDark(toolbar.getColor())) {
            bottomNavigation.setItemIconTintList(ColorStateList.valueOf(Color.BLACK));
            bottomNavigation.setItemTextColor(ColorStateList.valueOf(Color.BLACK));
        } else {
            bottomNavigation.setItemIconTintList(ColorStateList.valueOf(Color.WHITE));
            bottomNavigation.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
        }

        bottomNavigation.setBackgroundColor(toolbar.getColor());

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Unknown item ids show no section, yet the listener still returns true, so the
                // item is displayed as selected.
                if (item.getItemId() == R.id.action_mail) {
                    showSection(0);
                } else if (item.getItemId() == R.id.action_queue) {
                    showSection(1);
                } else if (item.getItemId() == R.id.action_modlog) {
                    showSection(2);
                }

                return true;
            }
        });

        // Only a fresh launch selects section 0; a restored activity keeps the fragment the
        // manager brings back.
        if (savedInstanceState == null) {
            showSection(0);
        }
    }

    /**
     * Any section value other than 0, 1 or 2 changes nothing.
     */
    protected void showSection(int section) {
        if (section == 0) {
            FragmentNavigator.replaceFragment(this, MessagingFragment.newInstance(7), R.id.content_wrapper);
            getToolbar().setTitle("Modmail");
        } else if (section == 1) {
            // Only clears the current content
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (current != null) {
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved, at the cost of it not being recorded in that saved state.
                getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
            }
            getToolbar().setTitle("Modmail");
        } else if (section == 2) {
            // Only clears the current content
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
            }
            getToolbar().setTitle("Modlog");
        }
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
    protected int getDrawerMode() {
        return 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AccentColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    public boolean setupDrawerToggle() {
        Fragment fragment = getContentFragment();
        // False unless the content fragment is a BasePostsFragment, which then decides.
        return fragment != null && fragment instanceof BasePostsFragment ? ((BasePostsFragment) fragment).canShowDrawerToggle() : false;
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        drawerDelegate.setDrawerEnabled(enabled);
    }
}
