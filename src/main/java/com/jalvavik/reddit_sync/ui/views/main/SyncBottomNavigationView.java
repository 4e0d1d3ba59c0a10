/*
 * Bottom navigation bar that inflates the main menu, hides the actions and messages items based on
 * settings and login, and routes item taps and long presses to NavigationHelper. Colours come from
 * MonetColors and are reapplied on theme change. The messages badge is refreshed from MessageCount
 * on construction, on each colour pass and on each count-changed bus event. While attached it
 * listens on the event bus, where a subreddit selection switches to the posts item and a
 * ShowBottomNavigation event slides the bar back into view. shouldShowBottomNavigation() sets this
 * bar's visibility and also decides the padding in PostsFragmentFrameLayout.
 */
package com.jalvavik.reddit_sync.ui.views.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.eventbus.Subscribe;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.views.behaviour.BottomNavigationBehavior;

import app.model.MessageCountChangedEvent;
import app.model.ShowBottomNavigation;
import app.model.SubredditName;
import app.messaging.MessageCount;
import app.navigation.NavigationHelper;
import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.TabletLayout;
import app.util.DensityUtils;
import app.util2.AppLog;

import themeListeners.ThemeAware;
import themeListeners.ThemeHost;

import app.eventbus.Bus;

public class SyncBottomNavigationView extends BottomNavigationView implements View.OnLongClickListener, ThemeAware, NavigationBarView.OnItemSelectedListener {

    public SyncBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The settings and login checks below run only at construction, after inflateMenu(...). A later
        // change to either is not applied to this instance.
        inflateMenu(R.menu.main_bottom_actions);

        // Hide the actions destination if it's turned off
        if (!SettingsSingleton.getCurrentSettings().navigationBottomActions) {
            getMenu().findItem(R.id.menu_actions).setVisible(false);
        }

        // Hide the messages destination when no account is logged in
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            getMenu().findItem(R.id.menu_messages).setVisible(false);
        }

        setOnItemSelectedListener(this);

        applyColors();

        // Visibility is decided once, here; nothing else in this class sets it again.
        if (shouldShowBottomNavigation()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Gives each child of the menu view this class as long-click listener. Any failure, such as
     * getMenuView() not being a BottomNavigationMenuView, is logged, and the items are left
     * without long-click handling.
     */
    private void attachLongClickListeners() {
        try {
            ViewGroup menuView = (BottomNavigationMenuView) getMenuView();
            for (int i = 0; i < menuView.getChildCount(); i++) {
                menuView.getChildAt(i).setOnLongClickListener(this);
            }
        } catch(Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * A tablet in compact layout always gets the bar, whatever the setting. Otherwise the
     * navigationBottom setting decides, and Dex mode hides it: a phone with the setting on gives
     * true, but false in Dex mode.
     */
    public static boolean shouldShowBottomNavigation() {
        if (DeviceUtils.isTablet() && TabletLayout.isCompactLayout()) {
            return true;
        }

        // Don't show the bottom nav if it's in Dex mode
        return SettingsSingleton.getCurrentSettings().navigationBottom && !DeviceUtils.isDexMode();
    }

    /**
     * The null event is accepted because showBottomNavigation never reads its argument.
     */
    @Override
    public void setSelectedItemId(int resourceId) {
        // Always show the navigation if a specific navigation item is requested
        showBottomNavigation(null);

        super.setSelectedItemId(resourceId);
    }

    /**
     * Check a specific menu item
     */
    @SuppressWarnings("unused")
    public void checkMenuItem(final int destination) {
        // Only marks the item checked; unlike setSelectedItemId it does not reveal the bar. An
        // unknown id is ignored.
        MenuItem menuItem = getMenu().findItem(destination);

        if (menuItem != null) {
            menuItem.setChecked(true);
        }
    }

    /**
     * getOrCreateBadge attaches a badge even when the count is zero, so the else branch removes it
     * again. A positive count shows with at most 3 characters, so longer counts appear in
     * BadgeDrawable's shortened form.
     */
    public void updateMessageBadge() {
        BadgeDrawable menuMessages = getOrCreateBadge(R.id.menu_messages);

        if (MessageCount.getCount() > 0) {
            menuMessages.setVisible(true);
            menuMessages.setMaxCharacterCount(3);
            menuMessages.setVerticalOffset(DensityUtils.dpToPx(4));
            menuMessages.setHorizontalOffset(DensityUtils.dpToPx(3));
            menuMessages.setNumber(MessageCount.getCount());
            menuMessages.setBackgroundColor(0xFFFF5A01);
            menuMessages.setBadgeTextColor(0xFFFFFFFF);
        } else {
            removeBadge(R.id.menu_messages);
        }
    }

    /**
     * Called from the constructor and from onThemeChanged. Both state entries use the same tint,
     * so checked and unchecked items share one colour and the active indicator marks the
     * selection.
     */
    public void applyColors() {
        setClickable(true);

        // Set the background color of this view
        setBackgroundColor(MonetColors.backgroundColor());

        int tint = MonetColors.primaryTextColor();
        final ColorStateList stateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{tint, tint});
        setItemIconTintList(stateList);
        setItemTextColor(stateList);

        // The badge's own colours are fixed and do not follow the theme.
        updateMessageBadge();

        setItemActiveIndicatorColor(ColorStateList.valueOf(MonetColors.dividerColor()));

        // Show or hide labels as appropriate
        if (SettingsSingleton.getCurrentSettings().navigationBottomLabels) {
            // 1 is LABEL_VISIBILITY_LABELED, which shows every label; 2 is
            // LABEL_VISIBILITY_UNLABELED, which shows none.
            setLabelVisibilityMode(1);
        } else {
            setLabelVisibilityMode(2);
        }

        setItemRippleColor(ColorStateList.valueOf(MonetColors.iconColor()));
    }

    @Override
    public void inflateMenu(int resourceId) {
        super.inflateMenu(resourceId);

        // Listener attachment is posted to the UI thread's queue, so items have no long-click
        // handling until that runs.
        post(this::attachLongClickListeners);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so bus events only reach the bar while
        // it is attached.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSubredditSelected(SubredditName subredditName) {
        // Only switches to posts when another item is selected. Going through the overridden setSelectedItemId
        // also reveals the bar.
        if (getSelectedItemId() != R.id.menu_posts) {
            setSelectedItemId(R.id.menu_posts);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private ThemeHost getHost() {
        // The view's context must be a ThemeHost; any other context throws ClassCastException when
        // an item is selected.
        return (ThemeHost) getContext();
    }

    /*
        NavigationBarView.OnItemSelectedListener
     */

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The returned boolean tells the bar whether to show the item as selected.
        return NavigationHelper.onItemSelected(getContext(), getHost(), item);
    }

    /*
        ThemeAware
     */

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    /*
        View.OnLongClickListener
     */

    @SuppressWarnings("CatchMayIgnoreException")
    @Override
    public boolean onLongClick(View view) {
        // The cast holds because this listener is only attached to the menu view's item children.
        // Returning true consumes the long press.
        NavigationBarItemView itemView = (NavigationBarItemView) view;
        MenuItem itemData = itemView.getItemData();

        return NavigationHelper.onItemLongClicked(getContext(), itemData.getItemId());
    }

    /*
        Event bus
     */

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageCountChanged(MessageCountChangedEvent messageCountChanged) {
        updateMessageBadge();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /*
        Event bus
     */

    @SuppressWarnings("unused")
    @Subscribe
    public void showBottomNavigation(ShowBottomNavigation event) {
        // Slides the bar back in through its scroll behaviour; the event's contents are not used.
        BottomNavigationBehavior.from(this).show(this);
    }
}
