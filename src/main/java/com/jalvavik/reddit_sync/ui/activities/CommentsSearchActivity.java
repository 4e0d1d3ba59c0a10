/*
 * Shows a CommentsFragment for the Comment passed under the "Post" extra and turns the toolbar
 * into a live search box. setBaseLayout builds the ActivityDelegate that the drawer, resume and
 * destroy calls all forward to, so it has to run before those. Each edit in the box looks up the
 * fragment in content_wrapper and hands it the whole current text through filterComments. Home and
 * back both call prepareForExit on the fragment before finish, and the drawer toggle decision is
 * read from the same fragment.
 */
package com.jalvavik.reddit_sync.ui.activities;

import app.util.DensityUtils;
import utils.FragmentNavigator;
import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import common.AccentColors;

import interfaces.DrawerToggleProvider;
import interfaces.DrawerToggleable;
import interfaces.FragmentProvider;

import models.Comment;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import colors.ColorContrast;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;

public class CommentsSearchActivity extends BaseDrawerActivity implements DrawerToggleable, DrawerToggleProvider, FragmentProvider {
    /**
     * Kept from onCreate; null on a fresh launch and non-null when the activity is recreated from
     * saved state.
     */
    Bundle savedState;
    ActivityDelegate drawerDelegate;

    /**
     * The "Post" key must match the one onCreate reads back, and the Comment travels as a
     * Serializable extra.
     */
    public static Intent newIntent(Context context, Comment post) {
        Intent intent = new Intent(context, CommentsSearchActivity.class);
        intent.putExtra("Post", post);
        return intent;
    }

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setBaseLayout() {
        // Created here, before onResume, setDrawerEnabled and onDestroy dereference
        // drawerDelegate.
        drawerDelegate = new ActivityDelegateImpl(this);
        drawerDelegate.setLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;
        // Only a fresh launch adds the fragment; on recreation the fragment manager brings back
        // the one already in the container.
        if (savedInstanceState == null) {
            Comment post = (Comment) getIntent().getSerializableExtra("Post");
            FragmentNavigator.replaceFragment(this, CommentsFragment.newInstance(post), getContentViewId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The transition activity skips the delegate's resume handling
        if (!getClass().equals(CommentsTransitionActivity.class)) {
            drawerDelegate.onResume(this);
        }
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        drawerDelegate.setDrawerEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        drawerDelegate.onDestroy();
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AccentColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // May be null if no CommentsFragment is in the container; the null check below still lets
        // the home button finish the activity.
        CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getContentViewId());

        if (item.getItemId() == android.R.id.home) {
            if (commentsFragment != null) {
                commentsFragment.prepareForExit();
            }
            finish();
            returnValue = true;
        } else {
            // Any other item goes to the base class, and its result is returned unchanged.
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    public int getContentViewId() {
        return R.id.content_wrapper;
    }

    @Override
    protected void setupViewListeners() {
        super.setupViewListeners();

        final EditText searchBox = new EditText(this);

        searchBox.setHint("Search comments");
        // Picks white text on a dark toolbar colour and black otherwise, so the query stays
        // readable against the toolbar.
        searchBox.setTextColor(ColorContrast.isDark(toolbar.getColor()) ? Color.WHITE : Color.BLACK);
        searchBox.setSingleLine(true);
        // Filter the comments as the query changes
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getContentViewId());
                if (commentsFragment != null) {
                    // Runs on every change, including deletions, so clearing the box passes an
                    // empty string; nothing happens if the fragment is not found.
                    commentsFragment.filterComments(searchBox.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        // Leaves 32 dp free at the right edge; DensityUtils converts that to pixels, truncated to
        // int.
        layoutParams.rightMargin = (int) DensityUtils.dpToPx(32);
        searchBox.setLayoutParams(layoutParams);

        toolbar.addView(searchBox);

        // Focusing the box and asking for a visible soft keyboard lets the user type at once;
        // ADJUST_RESIZE shrinks the window for the keyboard instead of covering the list.
        searchBox.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean usesNightTheme() {
        return false;
    }

    @Override
    public Fragment getCurrentFragment() {
        // Null when no CommentsFragment sits in content_wrapper.
        return findFragment(CommentsFragment.class, getContentViewId());
    }

    @Override
    public void onBackPressed() {
        CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getContentViewId());
        if (commentsFragment != null) {
            commentsFragment.prepareForExit();
        }
        finish();
    }

    @Override
    public boolean setupDrawerToggle() {
        CommentsFragment commentsFragment = findFragment(CommentsFragment.class, getContentViewId());
        // Without a fragment no toggle is shown.
        return commentsFragment != null ? commentsFragment.shouldShowDrawerToggle() : false;
    }
}
