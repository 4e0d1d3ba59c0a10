/*
 * Shows a user's profile as a set of listings picked from a spinner in the action bar. Each pick
 * builds a key of the form "user###tab###name###filter" and passes it to loadSubreddit, which
 * replaces the content with a new BasePostsFragment. The username comes from the "user" extra, or
 * from the signed-in account if that extra is empty, and it decides whether the private tabs are
 * offered. selectedIndex is shared state: it is saved across recreation, decides which menu items
 * survive onCreateOptionsMenu, and names the tab that saved-item filter events from the bus reload
 * while the activity is registered between onStart and onStop.
 */
package com.jalvavik.reddit_sync.ui.activities;

import events.SavedCategoryEvent;
import events.SavedSubredditEvent;

import helpers.FragmentNavigator;
import helpers.MenuItemHelper;
import app.util.NightModeHelper;
import helpers.UserTags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import managers.AccentColors;
import managers.Accounts;
import app.eventbus.Bus;
import managers.LayoutUtils;
import managers.Settings;

import adapters.TabAdapter;

import interfaces.Refreshable;
import interfaces.ScrollableContent;

import app.ui.common.Toasts;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import util.AppState;
import app.util2.AppLog;
import org.apache.commons.lang3.StringUtils;

import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.ResponsiveSpinner;

import app.eventbus.Subscribe;

import java.util.ArrayList;

public class ProfileActivity extends BaseDrawerActivity implements Refreshable, ScrollableContent {
    private String username;
    protected ActivityDelegate delegate;
    /**
     * selectedIndex is the tab currently loaded, or -1 before the first load. initialIndex is the
     * tab to preselect on a fresh start, taken from the "initial" or "current" extra.
     */
    private int selectedIndex, initialIndex;

    /**
     * Maps each spinner position to the tab name used inside the load key. Keys 4 to 7 exist only
     * on the signed-in user's own profile, so on any other profile get returns null for them.
     */
    private SparseArray<String> tabTitles = new SparseArray<>();

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Restoring this value lets the spinner come back on the same tab, and its first callback
        // then matches selectedIndex, so the tab is not reloaded.
        bundle.putInt("current", selectedIndex);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void setupContentView() {
        AppLog.logDebug("Creating content view");
        // The lifecycle methods below call this delegate without a null check, so they rely on
        // setupContentView having run.
        delegate = new ActivityDelegateImpl(this);
        delegate.setContentView(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initialIndex = getIntent().getIntExtra("initial", 0);
        // These fields are assigned before super.onCreate, so any setup that call triggers already
        // sees the username and both indices.
        username = getIntent().getStringExtra("user");

        if (StringUtils.isEmpty(username)) {
            // A missing or empty "user" extra opens the signed-in account's own profile, which
            // then also gets the four private tabs.
            username = Accounts.getInstance().getUsername();
        }

        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("current");
        } else {
            // -1 means no tab was loaded yet. An explicit "current" extra replaces initialIndex,
            // which defaults to 0 (Overview), and the spinner's first callback then loads that tab.
            initialIndex = getIntent().getIntExtra("current", initialIndex);
            selectedIndex = -1;
        }

        super.onCreate(savedInstanceState);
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
    protected int getDrawerMode() {
        return 0;
    }

    @Override
    protected void setupViewListeners() {
        super.setupViewListeners();

        // items and tabTitles are filled in step, so spinner position n shows the same title that
        // the load key uses for n.
        ArrayList<String> items = new ArrayList<>();
        items.add("Overview");
        tabTitles.put(0, "Overview");
        items.add("Comments");
        tabTitles.put(1, "Comments");
        items.add("Submitted");
        tabTitles.put(2, "Submitted");
        items.add("Gilded");
        tabTitles.put(3, "Gilded");
        // The private listings are only offered on the signed in user's own profile
        if (Accounts.getInstance().getUsername().equalsIgnoreCase(username)) {
            items.add("Upvoted");
            tabTitles.put(4, "Upvoted");
            items.add("Downvoted");
            tabTitles.put(5, "Downvoted");
            items.add("Hidden");
            tabTitles.put(6, "Hidden");
            items.add("Saved");
            tabTitles.put(7, "Saved");
        }
        TabAdapter adapter = new TabAdapter(getContext(), items);
        adapter.setUsername(username);

        ResponsiveSpinner tabs = new ResponsiveSpinner(getThemedContext());
        tabs.setAdapter(adapter);

        // A restored tab wins over initialIndex. On a fresh start selectedIndex is -1, so for
        // example "initial" set to 2 preselects Submitted, and the first listener call loads it
        // because 2 differs from -1.
        if (selectedIndex > -1) {
            tabs.setSelection(selectedIndex);
        } else if (initialIndex > -1) {
            tabs.setSelection(initialIndex);
        }

        tabs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Repeat callbacks for the tab already shown are ignored. Before each real change
                // the sort goes back to its default, and the menu is rebuilt for the new index.
                if (position != selectedIndex) {
                    selectedIndex = position;
                    resetSort(null);
                    invalidateOptionsMenu();
                    // Concatenating null yields the text "null" as the filter field, which is the
                    // same key the filter reset item builds.
                    loadSubreddit("user###" + tabTitles.get(position) + "###" + username + "###" + null);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Passing only DISPLAY_SHOW_CUSTOM replaces the title with the spinner. Home-as-up is
        // switched on again right after that.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tabs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isDualPane()) {
            getMenuInflater().inflate(R.menu.profile_dual, menu);
        } else {
            getMenuInflater().inflate(R.menu.profile, menu);
        }

        MenuItemHelper.updateSortItems(menu, sort, sortTime);

        // Sorting is kept only for Overview, Comments and Submitted (indices 0 to 2), and also
        // while nothing is loaded (-1). Gilded and the private tabs lose the sort item.
        if (selectedIndex > 2) {
            menu.removeItem(R.id.profile_sort);
        }

        // The saved filter item is offered only on the Saved tab, index 7.
        if (selectedIndex != 7) {
            menu.removeItem(R.id.saved_filter);
        }

        if (Settings.getInstance().hideMessagesCompose) {
            menu.removeItem(R.id.messages_compose);
        }

        // When the user already has a tag, the same item is retitled to offer removal and shows
        // the current tag.
        if (UserTags.getInstance().hasTag(username)) {
            menu.findItem(R.id.profile_tag).setTitle("Remove user tag: " + UserTags.getInstance().getTag(username));
        }

        AccentColors.tintMenu(menu, getToolbar());

        return true;
    }

    @Override
    protected void resetSort(String sub) {
        // The sub argument is ignored. Every tab switch starts from no sort and "sort=new" as the
        // time value.
        sort = null;
        sortTime = "sort=new";
    }

    @Override
    protected void loadSubreddit(String sub) {
        // Each guard returns without any signal to the caller, so the fragment already shown stays
        // in place.
        if (sub == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        if (AppState.isLoadingBlocked()) {
            return;
        }

        // Every load builds a fresh fragment with the current sort and layout mode. Tab changes
        // and filters therefore rebuild the list instead of updating it.
        Fragment fragment = BasePostsFragment.newInstance(sub, sort, sortTime, LayoutUtils.getInstance(getThemedContext()).getLayoutMode());
        FragmentNavigator.replace(this, fragment, R.id.content_wrapper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saved_filter_subreddit) {
            // Both filter dialogs use the tag "saved_fragment". Their choice comes back as a bus
            // event, handled by the subscriber methods at the end of this class.
            SavedFragment.newSubredditFilter().show(getSupportFragmentManager(), "saved_fragment");
            return true;
        } else if (item.getItemId() == R.id.saved_filter_category) {
            SavedFragment.newCategoryFilter().show(getSupportFragmentManager(), "saved_fragment");
            return true;
        } else if (item.getItemId() == R.id.saved_filter_reset) {
            Toasts.showToastText(getThemedContext(), "Filters removed");
            loadSubreddit("user###" + tabTitles.get(selectedIndex) + "###" + username + "###null");
            return true;
        } else if (item.getItemId() == R.id.profile_share) {
            // Shares the username together with its public profile link.
            ClipboardHelper.share(this, username, "https://reddit.com/u/" + username);
            return true;
        } else if (item.getItemId() == R.id.profile_tag) {
            UserTags.showTagDialog(getThemedContext(), username);
            return true;
        } else if (item.getItemId() == R.id.messages_compose) {
            // Composing a message needs a login. The item counts as handled either way.
            if (Accounts.getInstance().isLoggedIn()) {
                EditFragment.newInstance(username).show(getSupportFragmentManager(), "EditFragment");
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            }
            return true;
        } else if (MenuItemHelper.isSortItem(item)) {
            // Unlike a tab change, a sort choice updates the shown fragment in place. If the
            // content is not a BasePostsFragment, only the stored sort changes, and it applies at
            // the next load.
            Pair<String, String> sorts = MenuItemHelper.getSort(item);
            sort = sorts.first;
            sortTime = sorts.second;

            // Update the action bar stuff
            invalidateOptionsMenu();

            // Update the posts in the fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (fragment != null && fragment instanceof BasePostsFragment) {
                AppLog.logDebug("Updating the subreddit sort & access");
                ((BasePostsFragment) fragment).updateSort(sort, sortTime);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean setupDrawerToggle() {
        // Returns the fragment's scrollToTop result, or false when the content is not a posts
        // list.
        Fragment page = getContentFragment();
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

    @Override
    public void onStart() {
        super.onStart();
        Bus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so filter
        // events arrive only while the activity is started.
        Bus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSavedSubredditFilterApplied(SavedSubredditEvent event) {
        Toasts.showToastText(getThemedContext(), "Filtering by sub: " + event.subreddit);
        // The filter field gets an "sr_" or "cat_" prefix. For example, subreddit "pics" on the
        // Saved tab of user "bob" gives "user###Saved###bob###sr_pics".
        loadSubreddit("user###" + tabTitles.get(selectedIndex) + "###" + username + "###sr_" + event.subreddit);
    }

    @Subscribe
    public void onSavedCategoryFilterApplied(SavedCategoryEvent event) {
        Toasts.showToastText(getThemedContext(), "Filtering by category: " + event.category);
        loadSubreddit("user###" + tabTitles.get(selectedIndex) + "###" + username + "###cat_" + event.category);
    }
}
