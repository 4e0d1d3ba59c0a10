/*
 * Hosts a posts area between two slide-out drawers and handles the shared options menu, sort
 * state, view mode, back key and volume keys. onCreate restores or defaults sort, sortTime and
 * uiMode, then sizes and colors the drawers. It also installs an ActionBarDrawerToggle whose
 * callbacks relock the drawers, notify sidebar fragments and move the status bar color between the
 * window and the drawer layout. Menu actions change these fields, then push them into the posts
 * fragment in content_wrapper through updateSubreddit, updateSubredditSort, refreshUiMode or
 * loadSubreddit, which also swap the matching panel into the drawer container. Subclasses adjust
 * behaviour by overriding getDrawerMode and onSubredditChanged.
 */
package com.jalvavik.reddit_sync.ui.activities;

import events.VolumeDownEvent;
import events.VolumeUpEvent;

import utils.ColorShades;
import utils.MenuItemHelper;
import utils.SyncHelper;
import utils.DisplayUtils;
import utils.ImageUtils;
import utils.ThemeUtils;
import utils.SearchMenuHelper;
import utils.ConnectivityUtils;
import utils.ErrorReporter;
import utils.FragmentNavigator;

import subreddits.SubredditTheme;
import subreddits.SortUtils;
import subreddits.ViewModeUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import managers.Accounts;
import app.eventbus.Bus;
import managers.Settings;
import managers.ThemeManager;
import managers.AccentColors;
import managers.LayoutUtils;

import listeners.DrawerStateListener;

import app.ui.common.Toasts;

import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.service.CacheService;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ExitFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.CasualDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SearchFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SearchSubsFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ViewUserFragment;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarFriendsFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarMultiFragment;
import com.jalvavik.reddit_sync.ui.fragments.SidebarSubredditFragment;
import com.jalvavik.reddit_sync.ui.fragments.TrendingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

import common.AppState;
import org.apache.commons.lang3.StringUtils;
import colors.ColorContrast;
import links.LinkOpener;

/**
 * Implements ExitFragment.ExitListener so the exit confirmation dialog can call back into onExit,
 * which the back handling also calls directly.
 */
public class BaseDrawerActivity extends BaseActivity implements ExitFragment.ExitListener {
    /*
     * Drawers
     */
    protected DrawerLayout drawerLayout;
    /**
     * Both stay null when the layout lacks these views, and onCreate then skips all drawer setup,
     * including creation of drawerToggle.
     */
    protected FrameLayout leftDrawer, rightDrawer;

    /*
     * Subreddit details
     */
    protected String sort;
    /**
     * Activity-level sort and time; getSort and getSortTime prefer the posts fragment's own values
     * when one is shown, while new or updated posts fragments receive these fields.
     */
    protected String sortTime;

    /*
     * UI mode
     */
    private int uiMode;

    /*
     * Misc vars
     */
    protected String accountName;

    /*
     * Drawer toggle (i.e. the hamburger button)
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * uiMode, sort and sortTime are saved. The keys must match the ones read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // sort and sortTime may be null; the bundle keeps the null and onCreate hands it back
        // through setSortParams unchanged.
        outState.putInt("ui_mode", uiMode);
        outState.putString("sort", sort);
        outState.putString("sort_time", sortTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * See if we had saved some instance state
         */
        if (savedInstanceState != null) {
            // uiMode is only overwritten when the key exists, otherwise it keeps the int default
            // of 0, because setUiModeForSubreddit does not run on a restore.
            if (savedInstanceState.containsKey("ui_mode")) {
                uiMode = savedInstanceState.getInt("ui_mode");
            }
            // Both sort values are copied even when absent from the bundle, in which case both
            // fields become null.
            setSortParams(savedInstanceState.getString("sort"), savedInstanceState.getString("sort_time"));
        }

        // Set the accountName
        accountName = Settings.get().accountName;

        // Set the default sort values if none exist
        if (savedInstanceState == null) {
            // Defaults apply only on a fresh start. On a restore, sort and sortTime are read
            // from the bundle above.
            resetSort(null);
            // Passing null mirrors resetSort(null): the sort and the view mode are both looked up
            // without a particular subreddit.
            setUiModeForSubreddit(null);
        }

        prepareContent();

        // Fill the drawer views
        leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
        rightDrawer = (FrameLayout) findViewById(R.id.right_drawer);

        // Setup the drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawer colors, shadows, widths, the toggle and the status bar color are set up only when
        // both drawer frames were found.
        if (leftDrawer != null && rightDrawer != null) {
            // When MainActivity swaps drawers, the accent background goes to the left frame and
            // the day or night drawer color to the right. getSidebarId and getDrawerContainerId
            // swap their container ids under the same condition, so each color follows its
            // fragment.
            if (getActivity() instanceof MainActivity && Settings.get().swapDrawers) {
                leftDrawer.setBackgroundDrawable(new ColorDrawable(AccentColors.getBackgroundColor(getContext())));
                rightDrawer.setBackgroundDrawable(new ColorDrawable(app.util.NightModeHelper.isNightModeOn() ? Settings.get().nightDrawerColor : Settings.get().dayDrawerColor));
            } else {
                leftDrawer.setBackgroundDrawable(new ColorDrawable(app.util.NightModeHelper.isNightModeOn() ? Settings.get().nightDrawerColor : Settings.get().dayDrawerColor));
                rightDrawer.setBackgroundDrawable(new ColorDrawable(AccentColors.getBackgroundColor(getContext())));
            }
            // Each edge gets its own shadow drawable so the shadow falls toward the content from
            // either side.
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, GravityCompat.START);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END);

            // Both drawers share one width, the smaller of two bounds. Example: a 1080 px screen
            // with a 168 px action bar gives 912 and (int) 957.6 = 957, so 912 px is used; a 1600
            // px screen gives 1432 and 957, so 957 px is used.
            int width = Math.min(
                    // Always leave a bit of the content view (the screen width minus the hamburger button)
                    ImageUtils.getScreenWidth() - app.util.WindowSizes.getActionBarSize(this),
                    // At most 5.7 times the action bar size
                    (int) (5.7 * app.util.WindowSizes.getActionBarSize(this)));
            ((DrawerLayout.LayoutParams) leftDrawer.getLayoutParams()).width = width;
            ((DrawerLayout.LayoutParams) rightDrawer.getLayoutParams()).width = width;

            // Create the drawer toggle instance
            setupDrawerToggle();

            // Reset the status bar color
            updateStatusBarColor();
        }
    }

    /**
     * Tints the toolbar and, on API 21 and up, darkens the color for the status bar. A window
     * status bar color of 0 means moveStatusBarColorToDrawer has already handed the color to the
     * drawer layout, so the new shade goes there and the bar stays transparent while a drawer is
     * in use.
     */
    public void setPrimaryColor(int color) {
        this.toolbar.setColor(color);
        if (Build.VERSION.SDK_INT >= 21) {
            int darkColor = ColorShades.darken(color);

            // Drawer open color
            // Make sure the status bar was transparent before
            if (getWindow().getStatusBarColor() == 0) {
                drawerLayout.setStatusBarBackgroundColor(darkColor);
            } else {
                getWindow().setStatusBarColor(darkColor);
            }

            // The navigation bar gets the undarkened color, and only when the user setting asks
            // for it.
            if (Settings.get().tintNavigationBar) {
                getWindow().setNavigationBarColor(color);
            }
        }
    }

    /**
     * Puts a darkened copy of the current scheme's primary color straight on the window. The
     * drawer callbacks call this once both drawers are idle and closed, and onCreate calls it
     * after setup.
     */
    public void updateStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ColorShades.darken(getColorScheme().getPrimaryColor()));
        }
    }

    /**
     * Moves the window's status bar color onto the drawer layout and sets the window color to 0,
     * so the drawer is drawn beneath a transparent bar. The nonzero check means that later calls
     * during the same drag do nothing and the drawer keeps the color.
     */
    public void moveStatusBarColorToDrawer() {
        if (Build.VERSION.SDK_INT >= 21 && getWindow().getStatusBarColor() != 0) {
            int statusBarColor = getWindow().getStatusBarColor();
            getWindow().setStatusBarColor(0);
            drawerLayout.setStatusBarBackgroundColor(statusBarColor);
        }
    }

    private void setupDrawerToggle() {
        // A scrim alpha of 136 out of 255 dims the content behind an open drawer by about 53
        // percent.
        drawerLayout.setScrimColor(Color.argb(136, 0, 0, 0));
        // Both content descriptions use app_name. The anonymous subclass adds drawer locking,
        // fragment notifications and status bar color moves, while the super calls keep the
        // toggle's own indicator handling.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(final View view) {
                // Reapplies the lock modes for the current drawer mode; passing the closed view
                // lets mode 2 turn the hamburger indicator back on after the right drawer closes.
                lockDrawersFor(view);

                // Notify the subreddit sidebar
                Fragment leftFragment = getSupportFragmentManager().findFragmentById(getDrawerContainerId());
                if (leftFragment instanceof SidebarSubredditFragment) {
                    ((SidebarSubredditFragment) leftFragment).onDrawerClosed();
                }

                // Clear search in trending fragment
                Fragment trendingFragment = getSupportFragmentManager().findFragmentById(getDrawerContainerId());
                if (trendingFragment instanceof TrendingFragment) {
                    ((TrendingFragment) trendingFragment).clearSearch();
                }

                // Notify the sidebar
                Fragment rightFragment = getSupportFragmentManager().findFragmentById(getSidebarId());
                if (rightFragment instanceof SidebarFragment) {
                    ((SidebarFragment) rightFragment).onDrawerClosed();
                }
                super.onDrawerClosed(view);
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(final View view) {
                // Lock the other drawer
                if (view.equals(leftDrawer)) {
                    // Opening one drawer locks the other one closed. Opening the right drawer also
                    // unlocks the right drawer itself, so it can be swiped shut even where
                    // lockDrawersFor had locked it.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
                }

                // Update sidebar info
                if (view.equals(leftDrawer)) {
                    // The SidebarFragment is notified only when the left frame opens, and it is
                    // looked up in whichever frame getSidebarId names.
                    final SidebarFragment sidebarFragment = findFragment(SidebarFragment.class, getSidebarId());
                    if (sidebarFragment != null) {
                        sidebarFragment.onDrawerOpened();
                    }
                }
            }

            /**
             * Called when a drawer's position changes.
             *
             * @param slideOffset The new offset of this drawer within its range, from 0-1
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            /**
             * Called when the drawer motion state changes. The new state will be one of {@link DrawerLayout#STATE_IDLE}, {@link DrawerLayout#STATE_DRAGGING} or {@link DrawerLayout#STATE_SETTLING}.
             *
             * @param newState The new drawer motion state
             */
            @Override
            public void onDrawerStateChanged(int newState) {
                // Listeners receive true while a drawer is dragging or settling. At STATE_IDLE
                // they receive the actual open state of either edge, so they learn that the drawer
                // is closed only once it has fully settled.
                if (getContext() instanceof DrawerStateListener) {
                    if (newState == DrawerLayout.STATE_IDLE) {
                        ((DrawerStateListener) BaseDrawerActivity.this).onDrawerOpenChanged(drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END));
                    } else {
                        ((DrawerStateListener) BaseDrawerActivity.this).onDrawerOpenChanged(true);
                    }
                }

                // At rest with both drawers closed, the window takes the scheme color again; in
                // every other state the color is handed to the drawer layout.
                if (newState == DrawerLayout.STATE_IDLE && !drawerLayout.isDrawerOpen(GravityCompat.START) && !drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    updateStatusBarColor();
                } else {
                    moveStatusBarColorToDrawer();
                }

                super.onDrawerStateChanged(newState);
            }
        };

        // Set the ActionBarDrawerToggle
        drawerLayout.setDrawerListener(drawerToggle);

        // Drawer modes 0 and 1 hide the hamburger indicator. In mode 2 it stays shown, and
        // lockDrawersFor turns it back on after the right drawer closes.
        if (getDrawerMode() == 1 || getDrawerMode() == 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Drawer mode read by the toggle setup, onResume, lockDrawersFor and the home button. Mode 0
     * locks both drawers in onResume, mode 1 locks the left drawer and unlocks the right after a
     * close, and mode 2 unlocks the left drawer and lets the home button open it. The base class
     * returns 1.
     */
    protected int getDrawerMode() {
        return 1;
    }

    @Override
    protected void setBaseLayout() {
        // onCreate looks up drawer_layout, left_drawer and right_drawer in this layout.
        setContentView(R.layout.activity_base_drawer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock modes are reapplied on every resume; in mode 2 the current locks are left in
        // place.
        if (getDrawerMode() == 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
        }
        if (getDrawerMode() == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
        }
    }

    /**
     * Sets the lock modes after a drawer closes, or after a subreddit loads, when the view is
     * null. Mode 1 unlocks only the right drawer. Mode 2 unlocks the left drawer, and the right
     * one too unless LayoutUtils reports layout state 5. Mode 0 changes nothing here and keeps the
     * locks set in onResume.
     */
    private void lockDrawersFor(View view) {
        if (view != null && view.equals(rightDrawer) && getDrawerMode() == 2) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }

        if (getDrawerMode() == 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
        } else if (getDrawerMode() == 2) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);

            // Lock the right drawer for layout state 5
            if (LayoutUtils.from(getActivity()).getState() == 5) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
            }
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // Syncs here because the open state of the drawers is known only after restoration.
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppLog.logDebug("Creating options menu!");
        try {
            // Dual-pane layouts use a separate menu resource. An inflate failure is only logged,
            // and the rest of the method then works on whatever the menu holds.
            if (isDualPane()) {
                getMenuInflater().inflate(R.menu.main_dual, menu);
            } else {
                getMenuInflater().inflate(R.menu.main, menu);
            }
        } catch (final Exception e) {
            AppLog.logError(e);
        }

        // The extra profile, messaging, moderator and user items become visible only in
        // MainActivity, and only when their hide setting is off; elsewhere they keep the
        // visibility from the menu resource.
        if (getActivity() instanceof MainActivity) {
            // Profile
            if (!Settings.get().hideMenuProfile) {
                menu.findItem(R.id.menu_extra_profile).setVisible(true);
            }

            // Messaging
            if (!Settings.get().hideMenuMessaging) {
                menu.findItem(R.id.menu_extra_messaging).setVisible(true);
            }

            // Moderator
            if (!Settings.get().hideMenuModerator) {
                menu.findItem(R.id.menu_extra_moderator).setVisible(true);
            }

            // User
            if (!Settings.get().hideMenuUser) {
                menu.findItem(R.id.menu_extra_user).setVisible(true);
            }
        }

        // Hide NSFW options
        if (Settings.get().hideNsfw) {
            // The random NSFW item is removed from the view submenu, not merely hidden.
            menu.findItem(R.id.menu_view_group).getSubMenu().removeItem(R.id.menu_nsfw_random);
        }

        // Read-only mode removes submit, reply and compose unless posting is still allowed in
        // read-only mode.
        if (Settings.get().readOnly && !Settings.get().readOnlyPosting) {
            menu.removeItem(R.id.menu_submit);
            menu.removeItem(R.id.menu_comment_reply);
            menu.removeItem(R.id.messages_compose);
        }

        // Check the menu item for the current view mode
        if (uiMode == 5) {
            // Only the radio item for the current uiMode is checked, and other values check
            // nothing. onOptionsItemSelected uses the same item-to-mode pairs in reverse, for
            // example ui_compact with 4.
            menu.findItem(R.id.ui_cards_swipe).setChecked(true);
        } else if (uiMode == 0) {
            menu.findItem(R.id.ui_cards_full).setChecked(true);
        } else if (uiMode == 1) {
            menu.findItem(R.id.ui_cards_fixed).setChecked(true);
        } else if (uiMode == 2) {
            menu.findItem(R.id.ui_cards_small).setChecked(true);
        } else if (uiMode == 7) {
            menu.findItem(R.id.ui_cards_smaller).setChecked(true);
        } else if (uiMode == 4) {
            menu.findItem(R.id.ui_compact).setChecked(true);
        } else if (uiMode == 9) {
            menu.findItem(R.id.ui_list).setChecked(true);
        }

        // Night mode 2 checks night_auto or night_on depending on autoNight, and mode 1 checks
        // night_off. These are the values the night items write through ThemeUtils.setNightMode.
        if (app.util.NightModeHelper.getNightMode() == 2) {
            if (Settings.get().autoNight) {
                menu.findItem(R.id.night_auto).setChecked(true);
            } else {
                menu.findItem(R.id.night_on).setChecked(true);
            }
        } else if (app.util.NightModeHelper.getNightMode() == 1) {
            menu.findItem(R.id.night_off).setChecked(true);
        }

        // Remove the night mode button outside of MainActivity
        if (!getClass().getSimpleName().equalsIgnoreCase("MainActivity")) {
            // The check uses the runtime class's simple name, so a subclass of MainActivity with
            // another name loses the night item.
            menu.removeItem(R.id.menu_night);
        }

        // Update the colors of the menu just for looks
        AccentColors.tintMenu(menu, !ColorContrast.isDark(SubredditTheme.forSubreddit(getCurrentSubreddit())) ? Color.BLACK : Color.WHITE);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handlers are checked in sequence. Most return true once handled, but the night,
        // customize, search, comment refresh and submit branches fall through to later checks and
        // finally to the superclass.
        if (item.getItemId() == R.id.menu_extra_profile) {
            LinkOpener.openUser(getActivity(), Accounts.get().getUsername());
            return true;
        } else if (item.getItemId() == R.id.menu_extra_messaging) {
            startActivity(new Intent(getActivity(), MessagingActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_extra_moderator) {
            startActivity(ModActivity.newIntent(getActivity()));
            return true;
        } else if (item.getItemId() == R.id.menu_extra_user) {
            ViewUserFragment.newInstance().show(getSupportFragmentManager(), "view_user_fragment");
            return true;
        } else if (item.getItemId() == R.id.menu_gallery) {
            // The gallery receives the activity-level sort fields, not the values from getSort and
            // getSortTime.
            CasualGalleryActivity.start(getActivity(), getCurrentSubreddit(), sort, sortTime);
            return true;
        } else if (item.getItemId() == R.id.menu_sidebar) {
            drawerLayout.openDrawer(rightDrawer);
            return true;
        } else if (item.getItemId() == R.id.menu_recently_viewed) {
            startActivity(RecentActivity.newIntent(getActivity()));
            return true;
        } else if (item.getItemId() == R.id.menu_hide) {
            // Only a posts fragment can hide posts; otherwise nothing happens but the item is
            // still consumed.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (fragment != null && fragment instanceof BasePostsFragment) {
                final BasePostsFragment postsFragment = (BasePostsFragment) fragment;
                postsFragment.hidePosts();
            }
            return true;
        }

        // Home closes whichever drawer is open, checking the left drawer first. With both closed
        // it opens the left drawer only in drawer mode 2, otherwise it falls through to the
        // remaining checks.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
                return true;
            } else if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawer(rightDrawer);
                return true;
            } else {
                if (!drawerLayout.isDrawerOpen(leftDrawer)) {
                    if (getDrawerMode() == 2) {
                        drawerLayout.openDrawer(leftDrawer);
                        return true;
                    }
                }
            }
        }

        if (item.getItemId() == R.id.messages_compose) {
            if (Accounts.get().isLoggedIn()) {
                // The cast selects the String overload of newInstance for the null argument.
                EditFragment.newInstance((String) null).show(getSupportFragmentManager(), "EditFragment");
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            }
            return true;
        }

        // Set theme
        if (item.getItemId() == R.id.night_off) {
            // Each night option stores the mode, invalidates ThemeManager and recreates the
            // activity so the theme is reapplied. night_off leaves the stored autoNight flag as it
            // was.
            ThemeUtils.setNightMode(getActivity(), 1);

            ThemeManager.invalidate(false);

            recreate();
        } else if (item.getItemId() == R.id.night_on) {
            ThemeUtils.setNightMode(getActivity(), 2);
            Settings.preferences().setAutoNight(false);

            ThemeManager.invalidate(false);

            recreate();
        } else if (item.getItemId() == R.id.night_auto) {
            ThemeUtils.setNightMode(getActivity(), 2);
            Settings.preferences().setAutoNight(true);

            ThemeManager.invalidate(false);

            recreate();
        } else if (item.getItemId() == R.id.customize_theme) {
            final Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            // PreferencesActivity reads the mode extra; theme and view customization pass
            // different values to open different screens.
            intent.putExtra("mode", 15);
            startActivity(intent);
        } else if (item.getItemId() == R.id.customize_view) {
            final Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            intent.putExtra("mode", 14);
            startActivity(intent);
        }

        // Set view mode
        int previousUiMode = uiMode;
        // previousUiMode is kept so that choosing the mode that is already active can be reported
        // and ignored.
        if (item.getItemId() == R.id.ui_cards_swipe) {
            setUiMode(5);
        } else if (item.getItemId() == R.id.ui_cards_full) {
            setUiMode(0);
        } else if (item.getItemId() == R.id.ui_cards_fixed) {
            setUiMode(1);
        } else if (item.getItemId() == R.id.ui_cards_small) {
            setUiMode(2);
        } else if (item.getItemId() == R.id.ui_cards_smaller) {
            setUiMode(7);
        } else if (item.getItemId() == R.id.ui_compact) {
            setUiMode(4);
        } else if (item.getItemId() == R.id.ui_list) {
            setUiMode(9);
        }

        // Example: with uiMode 2, choosing ui_compact sets 4, which differs from 2, so the change
        // proceeds; choosing ui_cards_small again leaves 2, so only the toast is shown.
        if (item.getItemId() == R.id.ui_cards_swipe || item.getItemId() == R.id.ui_cards_full || item.getItemId() == R.id.ui_cards_fixed || item.getItemId() == R.id.ui_cards_small || item.getItemId() == R.id.ui_cards_smaller || item.getItemId() == R.id.ui_compact || item.getItemId() == R.id.ui_list) {
            AppLog.logDebug("New view mode: " + uiMode);

            if (uiMode == previousUiMode) {
                Toasts.showToastText(getActivity(), "View mode not updated");
                return true;
            }

            // A subreddit with its own view mode offers a choice. Update writes uiMode as that
            // subreddit's custom mode; Set default writes it as the global default and clears the
            // subreddit's override. Cancel keeps the new uiMode value but refreshes nothing.
            if (ViewModeUtils.hasCustomViewMode(getCurrentSubreddit())) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("This sub has a custom view mode")
                        .setMessage(Html.fromHtml("You can either:<br/><br/>• <b>Update</b> the custom view mode<br/>• Or set the <b>default</b> view mode"))
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toasts.showToastText(getActivity(), "Updated the custom sub view mode");
                                // uiMode is read when the button is clicked, and it already holds
                                // the mode chosen above.
                                ViewModeUtils.setCustomViewMode(getCurrentSubreddit(), uiMode);
                                refreshUiMode();
                                invalidateOptionsMenu();
                            }
                        })
                        .setNeutralButton("Set default", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toasts.showToastText(getActivity(), "Updated the default view mode");

                                // Update the default view mode
                                LayoutUtils.getInstance().setDefaultUiMode(uiMode);

                                ViewModeUtils.clearCustomViewMode(getCurrentSubreddit());
                                // Refresh the ui after updating preferences
                                refreshUiMode();
                                invalidateOptionsMenu();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            } else {
                // Without an override, the global default changes only in MainActivity and
                // CasualActivity; in other activities uiMode changes but nothing is refreshed.
                if (getActivity() instanceof MainActivity || getActivity() instanceof CasualActivity) {
                    // Update the default view mode
                    LayoutUtils.getInstance().setDefaultUiMode(uiMode);

                    // Refresh the ui after updating preferences
                    refreshUiMode();
                    invalidateOptionsMenu();
                }
            }

            return true;
        }

        // Refreshing a posts fragment also rebuilds the subreddit sidebar, except for all,
        // frontpage, popular, friends and multi_ names, which get other drawer panels from
        // loadSubreddit and updateSubreddit.
        if (item.getItemId() == R.id.menu_refresh || item.getItemId() == R.id.menu_refresh_posts || item.getItemId() == R.id.profile_refresh || item.getItemId() == R.id.profile_refresh_posts) {
            Fragment fragment = getContentFragment();
            if (fragment != null && fragment instanceof BasePostsFragment) {
                String subreddit = getCurrentSubreddit();
                if (!TextUtils.isEmpty(subreddit) && !subreddit.equals("all") && !subreddit.equals("frontpage") && !subreddit.equals("popular") && !subreddit.startsWith("multi_") && !subreddit.equals("friends")) {
                    FragmentNavigator.replace(this, SidebarSubredditFragment.newInstance(subreddit), getDrawerContainerId());
                }
                ((BasePostsFragment) fragment).refresh();
            } else {
                // Without a posts fragment getCurrentSubreddit returns null, and loadSubreddit
                // then does nothing.
                loadSubreddit(getCurrentSubreddit());
            }
            return true;
        } else if (item.getItemId() == R.id.menu_refresh_comments || item.getItemId() == R.id.profile_refresh_comments) {
            // The comments refresh does not return, so it goes on through the later checks to the
            // superclass.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comments_wrapper);
            if (fragment != null && fragment instanceof CommentsFragment) {
                CommentsFragment commentsFragment = (CommentsFragment) fragment;
                commentsFragment.refresh();
            }
        }

        if (item.getItemId() == R.id.menu_random || item.getItemId() == R.id.menu_extra_random) {
            CasualDialogFragment.newInstance().show(getSupportFragmentManager(), "view_casual_fragment");
            return true;
        }
        if (item.getItemId() == R.id.menu_nsfw_random || item.getItemId() == R.id.menu_extra_random_nsfw) {
            CasualDialogFragment.newNsfwInstance().show(getSupportFragmentManager(), "view_casual_fragment");
            return true;
        }

        // Search
        if (item.getItemId() == R.id.menu_search) {
            // A missing subreddit becomes an empty string, and the redditsync_casual_ prefix is
            // stripped before searching. The dialog is skipped while paused, and failures to show
            // it are only logged.
            String currentSubreddit = getCurrentSubreddit();
            if (currentSubreddit == null) {
                currentSubreddit = "";
            }
            if (!isPaused()) {
                try {
                    SearchFragment.newInstance(currentSubreddit.replace("redditsync_casual_", "")).show(getSupportFragmentManager(), SearchFragment.TAG);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        }
        if (item.getItemId() == R.id.menu_search_subs) {
            if (getCurrentSubreddit() != null) {
            }
            // Subreddit search is shown under the same tag as SearchFragment.
            SearchSubsFragment.newInstance().show(getSupportFragmentManager(), SearchFragment.TAG);
        }

        // Sort options
        if (MenuItemHelper.isSortItem(item)) {
            // Sort changes need a connection; offline the item is consumed with a toast and both
            // sort fields stay unchanged.
            if (ConnectivityUtils.isOnline(getContext())) {
                // This local Pair hides the sort field; setSortParams writes both fields from it.
                Pair<String, String> sort = MenuItemHelper.getSort(item);
                setSortParams(sort.first, sort.second);
                // Update the activity subreddit sort
                updateSubredditSort(getCurrentSubreddit());
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_offline);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_sync) {
            // Sync uses the activity-level sort fields and does nothing when no posts fragment
            // supplies a subreddit.
            if (getCurrentSubreddit() != null) {
                if (ConnectivityUtils.isOnline(getContext())) {
                    SyncHelper.sync(this, sort, sortTime, getCurrentSubreddit());
                } else {
                    Toasts.showToastText(getActivity(), "You must be online to sync!");
                }
            }
            return true;
        } else if (MenuItemHelper.isTimeSortItem(item)) {
            if (ConnectivityUtils.isOnline(getContext())) {
                Pair<String, String> sort = MenuItemHelper.getTimeSort(item);
                setSortParams(sort.first, sort.second);
                // Update the activity subreddit sort
                updateSubredditSort(getCurrentSubreddit());
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_offline);
            }
            return true;
        } else if (SearchMenuHelper.isCommentSortItem(item)) {
            // The comment sort is resolved even without a comments fragment, but it is applied
            // only when one sits in comments_wrapper.
            CommentsFragment commentsFragment = findFragment(CommentsFragment.class, R.id.comments_wrapper);
            String s = SearchMenuHelper.getCommentSort(this, item);
            if (commentsFragment != null) {
                commentsFragment.setSort(s);
            }
            return true;
        } else if (MenuItemHelper.isSubmitItem(item)) {
            // The subreddit extra is null when no posts fragment is shown.
            Intent intent = new Intent(getActivity(), SubmitActivity.class);
            intent.putExtra("submit_type", MenuItemHelper.getSubmitType(item));
            intent.putExtra("subreddit", getCurrentSubreddit());
            startActivity(intent);
        }

        if (item.getItemId() == R.id.menu_content_filters) {
            final String[] items;

            // The NSFW row is added only when NSFW content is visible; dialog rows 0 to 6 map to
            // the filter fields in that order.
            if (!Settings.get().hideNsfw) {
                items = new String[]{"Link posts", "Image posts", "GIF posts", "Album posts", "Video posts", "Text posts", "NSFW posts"};
            } else {
                items = new String[]{"Link posts", "Image posts", "GIF posts", "Album posts", "Video posts", "Text posts"};
            }

            // The initial checks come from Settings, in the same order as the rows.
            final boolean[] checkedItems = new boolean[]{Settings.get().filterContentLink, Settings.get().filterContentImage, Settings.get().filterContentGif, Settings.get().filterContentAlbum, Settings.get().filterContentVideo, Settings.get().filterContentText, Settings.get().filterContentNsfw};

            new AlertDialog.Builder(this)
                    .setTitle("Content filters")
                    .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Each toggle updates the in-memory Settings field and the stored
                            // preference at once, so Cancel keeps the changes; Apply only reloads
                            // the posts.
                            if (which == 0) {
                                Settings.get().filterContentLink = isChecked;
                                Settings.preferences().putBoolean("filters_content_link", isChecked);
                            } else if (which == 1) {
                                Settings.get().filterContentImage = isChecked;
                                Settings.preferences().putBoolean("filters_content_image", isChecked);
                            } else if (which == 2) {
                                Settings.get().filterContentGif = isChecked;
                                Settings.preferences().putBoolean("filters_content_gif", isChecked);
                            } else if (which == 3) {
                                Settings.get().filterContentAlbum = isChecked;
                                Settings.preferences().putBoolean("filters_content_album", isChecked);
                            } else if (which == 4) {
                                Settings.get().filterContentVideo = isChecked;
                                Settings.preferences().putBoolean("filters_content_video", isChecked);
                            } else if (which == 5) {
                                Settings.get().filterContentText = isChecked;
                                Settings.preferences().putBoolean("filters_content_text", isChecked);
                            } else if (which == 6) {
                                Settings.get().filterContentNsfw = isChecked;
                                Settings.preferences().putBoolean("filters_content_nsfw", isChecked);
                            }
                        }
                    })
                    .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Apply refreshes the posts fragment, or reloads the current subreddit
                            // when no posts fragment is shown.
                            Fragment fragment = getContentFragment();
                            if (fragment != null && fragment instanceof BasePostsFragment) {
                                ((BasePostsFragment) fragment).refresh();
                            } else {
                                loadSubreddit(getCurrentSubreddit());
                            }
                            Toasts.showToastText(BaseDrawerActivity.this, "Applying content filters!");
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
            return true;
        }

        // Items that match nothing above, and branches that fall through, reach the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes both drawers; the close callbacks then reset the locks and the status bar color.
     */
    protected void closeDrawers() {
        drawerLayout.closeDrawers();
    }

    public void closeRightDrawer() {
        drawerLayout.closeDrawer(rightDrawer);
    }

    /**
     * The current subreddit lives in the posts fragment. The result is null when content_wrapper
     * holds anything else or nothing, and several callers rely on that null.
     */
    protected String getCurrentSubreddit() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).getSubreddit();
        }
        return null;
    }

    /**
     * Prefers the fragment's sort, which may differ from the activity field; the field is used
     * only without a posts fragment.
     */
    public String getSort() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).getSort();
        }
        return sort;
    }

    public String getSortTime() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        if (fragment != null && fragment instanceof BasePostsFragment) {
            return ((BasePostsFragment) fragment).getSortTime();
        }
        return sortTime;
    }

    protected Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /**
     * Reset the sort values to default for a subreddit
     *
     * @param subreddit
     */
    protected void resetSort(String subreddit) {
        // resetSort(null) in onCreate takes SortUtils' default pair for no subreddit, while the
        // back-to-home path passes the home subreddit so its own default applies.
        AppLog.logDebug("Resetting sort");

        Pair<String, String> sort = SortUtils.getDefaultSort(subreddit);
        setSortParams(sort.first, sort.second);
    }

    /**
     * Update the sort & time parameters
     *
     * @param newSort
     * @param newSortTime
     */
    protected void setSortParams(String newSort, String newSortTime) {
        // Only assigns the fields; callers push the values to fragments through
        // updateSubredditSort, updateSubreddit or loadSubreddit.
        sort = newSort;
        sortTime = newSortTime;
    }

    /**
     * Set the UI mode (e.g. card, compact, etc.)
     *
     * @param mode new UI mode
     */
    protected void setUiMode(int mode) {
        // Only changes the field; refreshUiMode or updateSubreddit apply it to the fragment, and
        // onCreateOptionsMenu reads it for the checked item.
        uiMode = mode;
        AppLog.logDebug("UI mode set: " + uiMode);
    }

    protected void setUiModeForSubreddit(String subreddit) {
        setUiMode(ViewModeUtils.getViewMode(subreddit));
    }

    @Override
    public boolean usesNightTheme() {
        // The night theme decision depends on uiMode, so it follows the mode restored or defaulted
        // in onCreate.
        return DisplayUtils.usesNightTheme(this, uiMode);
    }

    /**
     * Try to update the subreddit that's currently attached to the posts fragment
     *
     * @param toLoad name of the subreddit to update
     */
    protected void updateSubreddit(String toLoad, boolean forceRefresh) {

        // Reuses the current posts fragment when it can. If its mode differs from uiMode and
        // either side is mode 5, loadSubreddit builds a new fragment; otherwise the fragment
        // receives the subreddit, sort, theme and mode in place, and the drawer panel is replaced.
        AppLog.logDebug("Attempting to update the subreddit");

        prepareContent();

        // Try to get the fragment
        Fragment f = getContentFragment();

        // Check if the f exists
        if (f != null && f instanceof BasePostsFragment) {
            int curMode = uiMode;
            int frgMode = ((BasePostsFragment) f).getUiMode();

            // Try to swap out the f if necessary
            boolean swap = curMode != frgMode;
            // Example: uiMode 5 against fragment mode 2 makes swap true with a side equal to 5, so
            // a fresh fragment is loaded; uiMode 4 against fragment mode 2 updates in place.
            if (swap && (curMode == 5 || frgMode == 5)) {
                loadSubreddit(toLoad);
            } else {
                AppLog.logDebug("Updating the subreddit: " + toLoad);

                // Update the subreddit name and notify the content the sort has update
                if (forceRefresh) {
                    ((BasePostsFragment) f).reloadSubreddit(toLoad, sort, sortTime, SubredditTheme.forSubreddit(toLoad), curMode);
                } else {
                    ((BasePostsFragment) f).updateSubreddit(toLoad, sort, sortTime, SubredditTheme.forSubreddit(toLoad), curMode);
                }

                // The drawer container gets the panel for the kind of subreddit: trending for all,
                // frontpage and popular, a friends panel, a multi panel for names starting with
                // multi_, or else the subreddit sidebar. The comparisons are case-sensitive, and
                // loadSubreddit makes the same choice.
                if (toLoad.equals("all") || toLoad.equals("frontpage") || toLoad.equals("popular")) {
                    FragmentNavigator.replace(BaseDrawerActivity.this, TrendingFragment.newInstance(), getDrawerContainerId());
                } else if (toLoad.equals("friends")) {
                    FragmentNavigator.replace(BaseDrawerActivity.this, SidebarFriendsFragment.newInstance(), getDrawerContainerId());
                } else if (toLoad.startsWith("multi_")) {
                    FragmentNavigator.replace(BaseDrawerActivity.this, SidebarMultiFragment.newInstance(toLoad), getDrawerContainerId());
                } else {
                    FragmentNavigator.replace(BaseDrawerActivity.this, SidebarSubredditFragment.newInstance(toLoad), getDrawerContainerId());
                }
            }
        } else {
            loadSubreddit(toLoad);
        }
    }

    /**
     * Update the sort of the current subreddit
     *
     * @param unused subreddit to load if no posts fragment is attached
     */
    protected void updateSubredditSort(String unused) {
        // Only pushes sort and sortTime into the posts fragment; the argument is used only to load
        // a fragment when none exists.
        AppLog.logDebug("Attempting to update the subreddit sort & access");
        prepareContent();

        // Try to get the f
        Fragment f = getContentFragment();

        if (f != null && f instanceof BasePostsFragment) {
            AppLog.logDebug("Updating the subreddit sort & access");

            // Notify the content the sort has update
            ((BasePostsFragment) f).updateSort(sort, sortTime);
        } else {
            loadSubreddit(unused);
        }
    }

    /**
     * Update the UI mode of the current subreddit
     */
    protected boolean refreshUiMode() {
        // A VerticalPostsFragment switches its mode in place unless the new mode is 5; any other
        // fragment, or mode 5, is rebuilt through loadSubreddit. Nothing happens when
        // content_wrapper is empty, and the method returns false on every path.
        prepareContent();

        // Try to get the f
        Fragment f = getContentFragment();

        if (f != null) {
            if (f instanceof VerticalPostsFragment && uiMode != 5) {
                AppLog.logDebug("Updating the subreddit UI mode");
                ((VerticalPostsFragment) f).setUiMode(uiMode);
            } else {
                AppLog.logDebug("Updating the subreddit UI mode");
                loadSubreddit(getCurrentSubreddit());
            }
        }

        return false;
    }

    /**
     * Replace & load a new posts fragment with a new subreddit
     *
     * @param toLoad name of the subreddit to load
     */
    protected void loadSubreddit(String toLoad) {
        // Loading is skipped while AppState reports busy, and also for a null subreddit or a
        // missing context.
        if (AppState.isBusy()) {
            return;
        }

        if (toLoad != null && getContext() != null) {
            prepareContent();

            // Reset the drawer lock modes
            lockDrawersFor(null);

            // The new fragment takes the subreddit's stored view mode from ViewModeUtils, not the
            // uiMode field.
            int currentUiMode = ViewModeUtils.getViewMode(toLoad);

            // Load the posts
            FragmentNavigator.replace(this, BasePostsFragment.newInstance(toLoad, sort, sortTime, currentUiMode), R.id.content_wrapper);

            // Update the navigation drawer
            if (toLoad.equals("all") || toLoad.equals("frontpage") || toLoad.equals("popular")) {
                FragmentNavigator.replace(BaseDrawerActivity.this, TrendingFragment.newInstance(), getDrawerContainerId());
            } else if (toLoad.equals("friends")) {
                FragmentNavigator.replace(BaseDrawerActivity.this, SidebarFriendsFragment.newInstance(), getDrawerContainerId());
            } else if (toLoad.startsWith("multi_")) {
                FragmentNavigator.replace(BaseDrawerActivity.this, SidebarMultiFragment.newInstance(toLoad), getDrawerContainerId());
            } else {
                FragmentNavigator.replace(BaseDrawerActivity.this, SidebarSubredditFragment.newInstance(toLoad), getDrawerContainerId());
            }
        }
    }

    @Override
    public void onExit() {
        // Restarts the cache service before finishing; called from the exit dialog and directly
        // from the back handling.
        CacheService.restartService(getContext());

        finish();
    }

    protected boolean hasCommentsFragment() {
        // CommentsActivity counts as showing comments even without a fragment in comments_wrapper.
        return (this instanceof CommentsActivity) || (getSupportFragmentManager().findFragmentById(R.id.comments_wrapper) != null && getSupportFragmentManager().findFragmentById(R.id.comments_wrapper) instanceof CommentsFragment);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pass key events through when no comments are shown
        if (!hasCommentsFragment()) {
            // Volume keys keep their normal behaviour whenever no comments are shown.
            return super.dispatchKeyEvent(event);
        }

        // Intercept volume key events
        int keyCode = event.getKeyCode();
        // With volume navigation on, both key-down and key-up are consumed so they skip the
        // default handling, but only key-down posts an event, tagged with getEventTag.
        if (Settings.get().volumeNavigation) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bus.getInstance().post(new VolumeDownEvent(getEventTag()));
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bus.getInstance().post(new VolumeUpEvent(getEventTag()));
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /*
     * Watch for the pressing of the back button
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on key-up and ignored when canceled. The order is: close an open drawer,
        // return to the home subreddit, use MainActivity's drawer or exit options, then the
        // default handler.
        if ((!event.isCanceled()) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            /*
             * Close an open drawer first
             */
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                // A drawer is closed without leaving the activity, and the right drawer is checked
                // only when the left one is closed.
                drawerLayout.closeDrawer(Gravity.LEFT);

                return true;
            } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);

                return true;
            }

            if (Settings.get().backToHomeSubreddit) {
                try {
                    // Home is the first default subreddit, lowercased with the English locale so
                    // the device locale cannot change the comparison. An empty list throws here,
                    // and the catch reports it.
                    String defaultAccountName = Accounts.get().getDefaultSubreddits()[0].toLowerCase(Locale.ENGLISH);
                    // Only MainActivity with a current subreddit other than home goes back home;
                    // the comparison ignores case.
                    if (getClass().getSimpleName().equalsIgnoreCase("MainActivity") && !StringUtils.isEmpty(getCurrentSubreddit()) && !getCurrentSubreddit().equalsIgnoreCase(defaultAccountName)) {
                        /*
                         * ...if we're on another subreddit...
                         */
                        String[] accounts = Accounts.get().getDefaultSubreddits();
                        if (ArrayUtils.getLength(accounts) > 0) {
                            if (accounts[0].equalsIgnoreCase(defaultAccountName)) {
                                /*
                                 * ...go back to the first default subreddit
                                 */
                                SidebarFragment leftFragment = findFragment(SidebarFragment.class, getSidebarId());
                                if (leftFragment != null) {
                                    leftFragment.selectSubreddit(defaultAccountName);
                                }

                                // Puts the toolbar back at vertical position 0.
                                toolbar.setY(0);

                                // Sort and mode are reset for the home subreddit before
                                // updateSubreddit, because that call passes the current fields to
                                // the fragment. forceRefresh true selects reloadSubreddit over
                                // updateSubreddit.
                                resetSort(defaultAccountName);
                                setUiModeForSubreddit(defaultAccountName);
                                invalidateOptionsMenu();

                                updateSubreddit(defaultAccountName, true);

                                onSubredditChanged(defaultAccountName);

                                invalidateOptionsMenu();

                                return true;
                            }
                        }
                    }
                } catch (final Exception e) {
                    ErrorReporter.report(e);
                    AppLog.logError(e);
                }
            }

            // Exit if on main activity
            if (getClass().equals(MainActivity.class)) {
                /*
                 * If the back button should open the drawer...
                 */
                if (Settings.get().backOpensDrawer) {
                    // backOpensDrawer takes precedence over confirmExit.
                    drawerLayout.openDrawer(leftDrawer);

                    return true;
                } else if (Settings.get().confirmExit) {
                    // Show the exit dialog fragment
                    try {
                        // show can throw IllegalStateException once state is saved; the exception
                        // is dropped and back is still consumed.
                        ExitFragment.newInstance().show(this.getSupportFragmentManager(), "exit_fragment");
                    } catch (IllegalStateException ignored) {
                    }

                    return true;
                }
                // With neither setting on, back finishes through onExit and then still reaches the
                // superclass handler below.
                onExit();
            }
        }

        // result starts as true, so an exception in the superclass handler counts as consumed.
        boolean result = true;
        try {
            result = super.onKeyUp(keyCode, event);
        } catch (final Exception ignored) {
        }

        return result;
    }

    @Override
    protected void setupViewListeners() {
        super.setupViewListeners();

        // When enabled, a toolbar tap scrolls the content fragment to the top. Each fragment type
        // is looked up separately, so only the one present scrolls.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Settings.get().toolbarScrollsToTop) {
                    final VerticalPostsFragment verticalPostsFragment = findFragment(VerticalPostsFragment.class, R.id.content_wrapper);
                    if (verticalPostsFragment != null) {
                        verticalPostsFragment.scrollToTop();
                    }

                    final MessagingFragment messagingFragment = findFragment(MessagingFragment.class, R.id.content_wrapper);
                    if (messagingFragment != null) {
                        messagingFragment.scrollToTop();
                    }
                }
            }
        });
    }

    /**
     * Hook for subclasses, called by the back-to-home path after switching subreddits; it does
     * nothing here.
     */
    public void onSubredditChanged(String subreddit) {

    }

    /**
     * Swapping drawers in MainActivity moves the SidebarFragment to the right frame and the
     * subreddit panel to the left; getDrawerContainerId returns the opposite id under the same
     * condition.
     */
    public int getSidebarId() {
        return (getActivity() instanceof MainActivity && Settings.get().swapDrawers) ? R.id.right_drawer : R.id.left_drawer;
    }

    public int getDrawerContainerId() {
        return (getActivity() instanceof MainActivity && Settings.get().swapDrawers) ? R.id.left_drawer : R.id.right_drawer;
    }
}
