/*
 * DrawerLayout that turns bus events into navigation: it opens messaging, mod, profile, settings
 * and submit screens, and opens or closes the start drawer. It listens to the bus only between
 * attach and detach, unregistering before the superclass detach runs. Navigation handlers start
 * their activity first and close the start drawer 600 ms later through closeDrawerDelayed. Submit
 * closes the drawer first and shows its dialog 280 ms later. A listener added in the constructor
 * calls hideDrawer on the DrawerFragment in the start panel after a drawer closes. "Start" and
 * "end" map to Gravity.LEFT and Gravity.RIGHT.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.eventbus.Subscribe;
import app.model.SubredditName;
import app.sidebar.DrawerClosedCallback;
import app.ui.common.Toasts;
import app.util.ActivityUtils;
import app.util2.AppLog;
import app.dialogs.SubmitTypeDialog;
import model.CloseDrawerEvent;
import model.IntHolder;
import model.OpenDrawerEvent;
import model.OpenMessagingEvent;
import model.OpenModEvent;
import model.OpenProfileEvent;
import model.OpenSettingsEvent;
import model.OpenSubmitEvent;
import model.StringHolder;
import model.TextHolder;
import app.eventbus.Bus;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.activities.ModActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;

import org.apache.commons.lang3.StringUtils;

public class SyncDrawerLayout extends DrawerLayout {
    public SyncDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        addDrawerClosedCallback(new DrawerClosedCallback() {
            @Override
            public void onClosed() {
                // Looked up on every close of any drawer. instanceof also returns false when no
                // fragment is found.
                Fragment fragment = ActivityUtils.getFragmentManager(getContext()).findFragmentById(R.id.start_panel);
                if (fragment instanceof DrawerFragment) {
                    AppLog.logDebugTagged("DRAWER", "Hiding fragment");
                    ((DrawerFragment) fragment).hideDrawer();
                }
            }
        });
    }

    /**
     * A logged-out user gets a toast and no dialog.
     */
    private void requireLogin() {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            return;
        }

        SubmitTypeDialog.showOnce(getContext());
    }

    /**
     * Closes the start drawer at once and posts the runnable 280 ms later on this view's message
     * queue.
     */
    public void closeDrawerThen(Runnable runnable) {
        closeStartDrawer();
        postDelayed(runnable, 280);
    }

    public void openStartDrawer() {
        // DrawerLayout.openDrawer throws IllegalArgumentException when no drawer has that gravity;
        // here the error is logged instead of crashing.
        try {
            openDrawer(Gravity.LEFT);
        } catch (Exception ignored) {
            AppLog.logError(ignored);
        }
    }

    public void openEndDrawer() {
        try {
            openDrawer(Gravity.RIGHT);
        } catch (Exception ignored) {
            AppLog.logError(ignored);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);

        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onDrawerOpenMessaging(OpenMessagingEvent e) {
        // When logged out, this shows a toast and returns without closing the drawer. The mod and
        // profile handlers close the start drawer immediately in the same case.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            return;
        }

        MessagingActivity.start(getContext());
        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenMod(OpenModEvent e) {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            closeStartDrawer();
            return;
        }

        ModActivity.startModqueue(getContext());
        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenProfile(OpenProfileEvent e) {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            closeStartDrawer();
            return;
        }

        // The current username is passed to openSubreddit.
        CasualActivity.openSubreddit(getContext(), AccountSingleton.getInstance().getUsername());
        closeDrawerDelayed();
    }

    @Subscribe
    public void onDrawerOpenSettings(OpenSettingsEvent e) {
        // Settings needs no login. The 600 ms close is scheduled before the activity starts.
        closeDrawerDelayed();

        Intent intent = new Intent(getContext(), PreferencesActivity.class);
        getContext().startActivity(intent);
    }

    @Subscribe
    public void openDrawerProfileSection(TextHolder section) {
        // Only the exact, case-sensitive values "Friends" and "Watching" are special. Any other
        // value, null included, is passed as a section to the current user's page.
        if (StringUtils.equals("Friends", section.value)) {
            CasualActivity.openSubredditOrMulti(getContext(), "Friends");
        } else if (StringUtils.equals("Watching", section.value)) {
            CasualActivity.openWatching(getContext());
        } else {
            CasualActivity.openUserPage(getContext(), AccountSingleton.getInstance().getUsername(), section.value);
        }
        closeDrawerDelayed();
    }

    @Subscribe
    public void openModSection(StringHolder section) {
        ModActivity.start(getContext(), section.value);
        closeDrawerDelayed();
    }

    @Subscribe
    public void openProfileSection(IntHolder section) {
        MessagingActivity.startWithSection(getContext(), section.value);
        closeDrawerDelayed();
    }

    /**
     * Each call adds a new listener. Only close events reach the callback, and a null callback is
     * ignored.
     */
    public void addDrawerClosedCallback(final DrawerClosedCallback callback) {
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * The 600 ms delay is the fixed gap between starting navigation and closing the start drawer.
     */
    public void closeDrawerDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                closeStartDrawer();
            }
        }, 600);
    }

    /**
     * Exceptions are swallowed without logging here, unlike openStartDrawer, which logs them.
     */
    public void closeStartDrawer() {
        try {
            closeDrawer(Gravity.LEFT);
        } catch (Exception ignored) {
        }
    }

    public void closeEndDrawer() {
        try {
            closeDrawer(Gravity.RIGHT);
        } catch (Exception ignored) {
        }
    }

    public boolean isStartDrawerOpen() {
        return isDrawerOpen(Gravity.LEFT);
    }

    public boolean isEndDrawerOpen() {
        return isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Closes only the start drawer, and closes it immediately.
     */
    @Subscribe
    public void onCloseDrawerEvent(CloseDrawerEvent e) {
        closeStartDrawer();
    }

    @Subscribe
    public void onDrawerOpenSubmit(OpenSubmitEvent e) {
        // requireLogin runs after the 280 ms delay, so the login check happens once the drawer is
        // already closing.
        closeDrawerThen(this::requireLogin);
    }

    @Subscribe
    public void onOpenDrawerEvent(OpenDrawerEvent e) {
        openStartDrawer();
    }

    /**
     * Choosing a subreddit closes the start drawer immediately, with no delay.
     */
    @Subscribe
    public void onSubredditSelected(SubredditName e) {
        closeStartDrawer();
    }
}
