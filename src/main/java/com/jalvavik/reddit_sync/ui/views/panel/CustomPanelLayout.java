/*
 * Overlapping side-panel layout that acts on drawer events from the app bus. It registers while
 * attached, opens the requested screen, and then closes its panels either at once or 600 ms later.
 * Most screen-opening handlers need a logged-in account and show a logged-out toast otherwise.
 * Window insets are handed unchanged to every child, and the swipe gesture is left unlocked.
 */
package com.jalvavik.reddit_sync.ui.views.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;

import app.eventbus.Subscribe;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.discord.OverlappingPanelsLayout;
import com.jalvavik.reddit_sync.discord.PanelState;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.activities.ModActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.DrawerFragment;

import app.dialogs.SubmitTypeDialog;
import app.model.SubredditName;
import app.ui.common.Toasts;
import app.util.ActivityUtils;
import app.util2.AppLog;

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

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class CustomPanelLayout extends OverlappingPanelsLayout {

    public CustomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout does not pad itself for system bars; its children receive the insets through
        // onApplyWindowInsets instead.
        setFitsSystemWindows(false);

        setPanelListener(new PanelListener() {
            @Override
            public void onStateChanged(PanelState panelState) {
                if (ObjectUtils.equals(panelState, PanelState.PanelSide.LEFT)) {
                    Fragment fragment = ActivityUtils.getFragmentManager(CustomPanelLayout.this.getContext()).findFragmentById(R.id.start_panel);
                    if (fragment instanceof DrawerFragment) {
                        AppLog.logDebugTagged("DRAWER", "Hiding fragment");
                        ((DrawerFragment) fragment).hideDrawer();
                    }
                }
            }
        });

        // Enable/disable swipe gesture
        setLockMode(LockMode.UNLOCKED);
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Each child gets the same full insets object, so one child using them does not stop the
        // next child from seeing them. The insets are returned unconsumed.
        final int stop = this.getChildCount();
        for (int i = 0; i < stop; i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }

        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so bus events reach this view only while it is in a
        // window. Unregistering on detach keeps the bus from calling a view that has left the
        // screen.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    // Open the messaging screen
    @Subscribe
    public void onDrawerOpenMessaging(OpenMessagingEvent event) {
        if (AccountSingleton.getInstance().isLoggedIn()) {
            MessagingActivity.start(getContext());
            // Here the panel closes after a delay. On the logged-out path it stays open, unlike
            // the mod and profile handlers, which also close it.
            closePanelDelayed();
        } else {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
        }
    }

    // Open the moderation screen
    @Subscribe
    public void onDrawerOpenMod(OpenModEvent event){
        if (AccountSingleton.getInstance().isLoggedIn()) {
            ModActivity.startModqueue(getContext());
            closePanelDelayed();
        } else {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            closePanels();
        }
    }

    // Open the user's page
    @Subscribe
    public void onDrawerOpenProfile(OpenProfileEvent event){
        if (AccountSingleton.getInstance().isLoggedIn()) {
            CasualActivity.openSubreddit(getContext(), AccountSingleton.getInstance().getUsername());
            closePanelDelayed();
        } else {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            closePanels();
        }
    }

    @Subscribe
    public void onDrawerOpenSettings(OpenSettingsEvent event) {
        // No login is needed for settings, and the delayed close is scheduled before the
        // preferences activity starts.
        closePanelDelayed();
        getContext().startActivity(new Intent(getContext(), PreferencesActivity.class));
    }

    // Open the submission screen
    @Subscribe
    public void onDrawerOpenSubmit(OpenSubmitEvent event) {
        if (AccountSingleton.getInstance().isLoggedIn()) {
            SubmitTypeDialog.showOnce(getContext());
            // The panels close at once here, instead of after the delay used when another activity
            // is launched.
            closePanels();
        } else {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
        }
    }

    // Open the desired profile section
    @Subscribe
    public void openDrawerProfileSection(TextHolder textHolder) {
        // StringUtils.equals is null-safe, so a null value falls through to the user-page branch.
        // Any value other than "Friends" or "Watching" is passed as a section of the logged-in
        // user's page, with no login check.
        if (StringUtils.equals("Friends", textHolder.value)) {
            CasualActivity.openSubredditOrMulti(getContext(), "Friends");
        } else if(StringUtils.equals("Watching", textHolder.value)) {
            CasualActivity.openWatching(getContext());
        } else {
            CasualActivity.openUserPage(getContext(), AccountSingleton.getInstance().getUsername(), textHolder.value);
        }

        closePanels();
    }

    // Open the desired mod subsection
    @Subscribe
    public void openModSection(StringHolder stringHolder) {
        // The string goes straight to the mod screen as the section to open; no login check is
        // made here.
        ModActivity.start(getContext(), stringHolder.value);
        closePanelDelayed();
    }

    // Open the desired profile subsection
    @Subscribe
    public void openProfileSection(IntHolder intHolder) {
        // The integer selects which messaging section opens.
        MessagingActivity.startWithSection(getContext(), intHolder.value);
        closePanelDelayed();
    }

    public void closePanelDelayed() {
        // The close runs on the view's message queue 600 ms after the call, so the panel stays
        // visible while the launched screen comes up. Each call schedules its own close.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomPanelLayout.this.closePanels();
            }
        }, 600L);
    }

    public boolean isPanelExpanded() {
        return getPanelState() == PanelState.PanelLocation.LEFT || getPanelLocation() == PanelState.PanelLocation.LEFT;
    }

    @Subscribe
    public void onCloseDrawerEvent(CloseDrawerEvent closeDrawerEvent) {
        closePanels();
    }

    @Subscribe
    public void onOpenDrawerEvent(OpenDrawerEvent openDrawerEvent) {
        openPanels();
    }

    @Subscribe
    public void onSubredditSelected(SubredditName subredditName) {
        // A SubredditName event on the bus closes the panels, whatever subreddit it names.
        closePanels();
    }
}
