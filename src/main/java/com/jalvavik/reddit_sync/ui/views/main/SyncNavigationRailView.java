/*
 * Side navigation rail that routes item taps and long presses to NavigationHelper, colours itself
 * from MonetColors and keeps a messages badge in step with MessageCount. Its header holds a
 * circular avatar for the logged-in username, which opens the account picker dialog. While
 * attached it listens on the event bus for subreddit selections, which switch to the posts item,
 * and for message-count changes, which refresh the badge.
 */
package com.jalvavik.reddit_sync.ui.views.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.eventbus.Subscribe;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailMenuView;
import com.google.android.material.navigationrail.NavigationRailView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.AccountPickerFragment;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.model.MessageCountChangedEvent;
import app.model.SubredditName;
import app.messaging.MessageCount;
import app.navigation.NavigationHelper;
import app.ui.common.MonetColors;
import app.util.ActivityUtils;
import app.util.DensityUtils;

import themeListeners.ThemeAware;
import themeListeners.ThemeHost;

import app.eventbus.Bus;

/**
 * Navigation rail counterpart of SyncBottomNavigationView. It adds an account-switcher avatar
 * through addHeaderView(...) and takes its vertical gravity from the settings.
 */
public class SyncNavigationRailView extends NavigationRailView implements ThemeAware, NavigationBarView.OnItemSelectedListener, View.OnLongClickListener {

    public SyncNavigationRailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemSelectedListener(this);

        applyColors();

        // Only the second call has effect, so labels stay hidden (2 is
        // LABEL_VISIBILITY_UNLABELED). Unlike the bottom bar, the labels setting is not consulted.
        setLabelVisibilityMode(1);
        setLabelVisibilityMode(2);

        // Add a sub button to open the account switcher
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SubView subView = new SubView(getContext());
        FrameLayout.LayoutParams subViewLP = new FrameLayout.LayoutParams(DensityUtils.dpToPx(34), DensityUtils.dpToPx(34));
        subView.setLayoutParams(subViewLP);
        // The margin still applies after setLayoutParams because the view holds this same params
        // object.
        subViewLP.bottomMargin = DensityUtils.dpToPx(16);

        subView.setCircleOutline();
        // The username is read once at construction; nothing in this class updates the avatar
        // afterwards.
        subView.setUsername(AccountSingleton.getInstance().getUsername());
        subView.setOnClickListener(this::openAccountPicker);

        frameLayout.addView(subView);

        addHeaderView(frameLayout);

        // Run after the menu exists so the badge can attach to the messages item.
        updateMessageBadge();

        // Set the rail gravity
        if (SettingsSingleton.getCurrentSettings().navigationRailGravity == 0) {
            setMenuGravity(Gravity.TOP);
        } else if (SettingsSingleton.getCurrentSettings().navigationRailGravity == 1) {
            setMenuGravity(Gravity.CENTER);
        } else if (SettingsSingleton.getCurrentSettings().navigationRailGravity == 2) {
            setMenuGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Same palette as the bottom bar, but without label or badge handling. Called at construction
     * and on theme change.
     */
    private void applyColors() {
        // Set the background color of this view
        setBackgroundColor(MonetColors.backgroundColor());

        int tint = MonetColors.primaryTextColor();
        ColorStateList stateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{tint, tint});
        setItemIconTintList(stateList);
        setItemTextColor(stateList);

        setItemActiveIndicatorColor(ColorStateList.valueOf(MonetColors.dividerColor()));

        setItemRippleColor(ColorStateList.valueOf(MonetColors.iconColor()));
    }

    /**
     * Marks the item checked without going through the selection listener. An unknown id is
     * ignored.
     */
    public void checkMenuItem(final int destination) {
        MenuItem menuItem = getMenu().findItem(destination);

        if (menuItem != null) {
            menuItem.setChecked(true);
        }
    }

    /**
     * Mirrors the bottom bar's badge: a zero count removes the badge that getOrCreateBadge just
     * attached.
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

    @Override
    public void inflateMenu(int resourceId) {
        // Listeners are attached synchronously and without a try/catch, so a failed cast
        // propagates to the caller of inflateMenu(...).
        super.inflateMenu(resourceId);

        // Attach long click listeners to each child of the menu
        ViewGroup menuView = (NavigationRailMenuView) getMenuView();
        // Each child of the menu view gets this class as long-click listener.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            menuView.getChildAt(i).setOnLongClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so bus events only arrive while the rail
        // is attached.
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
        // setSelectedItemId also runs onNavigationItemSelected, so this navigates just like a tap
        // on posts.
        if (getSelectedItemId() != R.id.menu_posts) {
            setSelectedItemId(R.id.menu_posts);
        }
    }

    private ThemeHost getHost() {
        // The view's context must be a ThemeHost, or selection fails with ClassCastException.
        return (ThemeHost) getContext();
    }

    private void openAccountPicker(View view) {
        // The clicked view is unused; the dialog goes on the fragment manager found from this
        // view's context.
        AccountPickerFragment.showDialog(ActivityUtils.getFragmentManager(getContext()));
    }

    /*
        NavigationBarView.OnItemSelectedListener
     */

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The returned boolean tells the rail whether to show the item as selected.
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
        // Refreshes the badge from MessageCount rather than from the event's contents.
        updateMessageBadge();
    }
}
