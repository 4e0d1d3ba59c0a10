/*
 * An app bar for post listings that sets up its toolbar after inflation and reacts to scrolling.
 * onFinishInflate finds the small and large header views and the collapsing toolbar, registers
 * this view for offset changes and menu clicks, and picks the navigation button. While the bar
 * scrolls, onOffsetChanged crossfades the two headers and fades in the toolbar and coordinator
 * backgrounds, but only when the expanded and autohide settings are both on. updateHeader binds
 * the headers and shows menu items by header type, and saveScrollState and restoreScrollState
 * reach AppBarLayout's private behavior field by reflection.
 */
package com.jalvavik.reddit_sync.ui.views.app_bars;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.PostsLargeSubredditToolbarView;
import com.jalvavik.reddit_sync.sections.posts.toolbar.PostsSmallSubredditToolbarView;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.AccountPickerFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomAppBarLayout;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import app.content.RedditSections;

import app.ui.common.DeviceUtils;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

import app.util.ActivityUtils;
import app.util.DensityUtils;

import app.dialogs.SubredditSortDialog;
import app.dialogs.MarkAllReadSheet;

import app.model4.StoredItem;

import bottomsheet.BottomSheetLauncher;
import bottomsheet.MonetBottomSheetFragment;

import app.eventbus.Bus;

import model.OpenDrawerEvent;

import app.util2.AppLog;

public class PostsAppBarLayout extends CustomAppBarLayout implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    /**
     * Top system window inset, recorded by onApplyInsets each time insets are applied.
     */
    int insetTop = 0;

    private PostsSmallSubredditToolbarView smallHeaderView;

    private PostsLargeSubredditToolbarView largeHeaderView;
    private CollapsingToolbarLayout collapsingToolbar;
    private int mode;

    /**
     * Taken from the parent in onAttachedToWindow, so it stays null until this view is attached.
     */
    private CustomCoordinatorLayout coordinatorLayout;

    public PostsAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stores the top inset and returns the insets unchanged, so nothing is consumed here.
        setOnApplyWindowInsetsListener((v, insets) -> onApplyInsets(v, insets));
    }

    private boolean isSwipeActivity() {
        return ActivityUtils.getActivity(getContext()) instanceof SwipeActivity;
    }

    /**
     * Latest offset passed to onOffsetChanged: zero when fully expanded and negative as the bar
     * collapses.
     */
    int verticalOffset = 0;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Inside a SwipeActivity every scroll effect is skipped, and verticalOffset is not updated
        // either.
        if (isSwipeActivity()) {
            return;
        }

        verticalOffset = offset;

        // Both settings must be on; otherwise no alpha or scale changes run and the views keep the
        // state onAttachedToWindow gave them. Since offset is zero or negative, -offset is the
        // scrolled distance, and the toolbar translation is capped at the collapsing toolbar
        // height.
        if (SettingsSingleton.getCurrentSettings().toolbarExpanded && SettingsSingleton.getCurrentSettings().autohideToolbar) {
            // Translate the toolbar up so it doesn't move with the collapsing toolbar layout
            getToolbar().setTranslationY(Math.min(collapsingToolbar.getHeight(), -offset));

            // The small header fades in over delta pixels once the toolbar height has been
            // scrolled past. For example, with a 200px large header and a 56px toolbar, delta is
            // 144, and at offset = -128 alpha is (128 - 56) / 144 = 0.5. Alpha is negative before that
            // point and can exceed 1; the scale is clamped only at 1.
            int delta = largeHeaderView.getHeight() - (getToolbar().getHeight());
            float alpha = (float) (Math.abs(offset) - getToolbar().getHeight()) / delta;

            smallHeaderView.setAlpha(alpha);
            float scale = Math.min(1f, alpha);
            smallHeaderView.subView.setScaleX(scale);
            smallHeaderView.subView.setScaleY(scale);

            int toolbarHeight = getToolbar().getHeight();
            // Degree runs from 0 to 1 over the first toolbar height of scrolling and then stays at
            // 1. For example, with a 56px toolbar, offset = -28 gives 0.5.
            float degree = (float) Math.min(Math.abs(offset), toolbarHeight) / toolbarHeight;

            // The same degree drives the toolbar background, the coordinator's primary alpha and,
            // inverted, the large header's alpha and scale, so all reach their end state together
            // once one toolbar height has been scrolled.
            getToolbar().setBackgroundAlpha(degree);

            if (coordinatorLayout != null) {
                coordinatorLayout.setPrimaryAlpha(degree);
            }

            largeHeaderView.setAlpha(1f - degree);
            scale = Math.min(1f, 1f - degree);
            largeHeaderView.subView.setScaleX(scale);
            largeHeaderView.subView.setScaleY(scale);

            onCollapseProgress(degree);
        }
    }

    private void onCollapseProgress(float degress) {

    }

    /**
     * A null state is ignored and the current scroll position is kept.
     */
    public void restoreScrollState(Parcelable state) {
        if (state == null) {
            return;
        }

        // The behavior is handed coordinatorLayout, which is null until onAttachedToWindow. Any
        // failure, such as the field lookup failing or the behavior being null, is logged and
        // swallowed so the caller never sees it.
        try {
            // The behavior is held in a private field of AppBarLayout
            Field field = AppBarLayout.class.getDeclaredField("behavior");
            field.setAccessible(true);
            ((Behavior) field.get(PostsAppBarLayout.this)).onRestoreInstanceState(coordinatorLayout, PostsAppBarLayout.this, state);
        } catch (Exception e) {
            AppLog.logDebug("OH NO MY DRAWER");
            e.printStackTrace();
        }
    }

    /**
     * Returns the behavior's saved state, or null when the reflective lookup or the call fails;
     * restoreScrollState accepts that null and does nothing.
     */
    public Parcelable saveScrollState() {
        try {
            Field field = AppBarLayout.class.getDeclaredField("behavior");
            field.setAccessible(true);
            return ((Behavior) field.get(PostsAppBarLayout.this)).onSaveInstanceState(coordinatorLayout, PostsAppBarLayout.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Style the header depending on what type it is.
     */
    public void updateHeader(int header, String title, String sortOrder, String sortTime) {
        mode = header;

        // Update the large header
        if (largeHeaderView != null) {
            // The large header is optional in the layout and bound only when present, while the
            // small header is bound without a check.
            largeHeaderView.bind(header, title, sortOrder, sortTime);
        }

        // Update the small header
        smallHeaderView.bind(header, title, sortOrder, sortTime);

        // Header 2 shows mark-as-read and hides search and sort. Header 0 shows search and sort,
        // hides sort again when the title is a subreddit search, and hides mark-as-read. Any other
        // value leaves the menu as it is.
        if (header == 2) {
            getToolbar().getMenu().findItem(R.id.menu_search).setVisible(false);
            getToolbar().getMenu().findItem(R.id.menu_sort).setVisible(false);
            getToolbar().getMenu().findItem(R.id.menu_mark_as_read).setVisible(true);
        } else if (header == 0) {
            getToolbar().getMenu().findItem(R.id.menu_sort).setVisible(true);
            if (RedditSections.isSubSearch(title)) {
                getToolbar().getMenu().findItem(R.id.menu_sort).setVisible(false);
            }
            getToolbar().getMenu().findItem(R.id.menu_mark_as_read).setVisible(false);
            getToolbar().getMenu().findItem(R.id.menu_search).setVisible(true);
        } else if (header == 0) {
            getToolbar().getMenu().findItem(R.id.menu_search).setVisible(true);
        }
    }

    public void setSubredditSummary(StoredItem subreddit) {
        // Subreddit details reach the headers only when the expanded toolbar setting is on;
        // otherwise the call does nothing.
        if (!SettingsSingleton.getCurrentSettings().toolbarExpanded) {
            return;
        }

        smallHeaderView.setSubredditModel(subreddit);

        if (largeHeaderView != null) {
            largeHeaderView.setSubredditModel(subreddit);
        }
    }

    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        insetTop = insets.getSystemWindowInsetTop();
        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is cast without a check, so this view must sit directly inside a
        // CustomCoordinatorLayout.
        coordinatorLayout = (CustomCoordinatorLayout) getParent();
        // With the expanded toolbar off, the collapsing part is hidden and only the plain toolbar
        // remains.
        if (!SettingsSingleton.getCurrentSettings().toolbarExpanded && collapsingToolbar != null) {
            collapsingToolbar.setVisibility(GONE);
        }

        // When expanded but not auto-hiding, onOffsetChanged never adjusts alpha, so the small
        // header, toolbar background and coordinator primary color are made fully transparent here
        // once and stay that way.
        if (!SettingsSingleton.getCurrentSettings().autohideToolbar && SettingsSingleton.getCurrentSettings().toolbarExpanded) {
            smallHeaderView.setAlpha(0);
            getToolbar().setBackgroundAlpha(0);
            if (coordinatorLayout != null) {
                coordinatorLayout.setPrimaryAlpha(0);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onOffsetChanged, updateHeader and onAttachedToWindow use smallHeaderView without a null
        // check, so the inflated layout must contain it.
        smallHeaderView = findViewById(R.id.toolbar_small_header_view);
        largeHeaderView = findViewById(R.id.toolbar_large_header_view);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        addOnOffsetChangedListener(this);

        getToolbar().setOnMenuItemClickListener(this);

        getToolbar().setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer event is posted only from MainActivity with the drawer setting on;
                // any other context is cast to BaseActivity and finished.
                if (getContext() instanceof MainActivity && SettingsSingleton.getCurrentSettings().useDrawer) {
                    Bus.getInstance().post(new OpenDrawerEvent());
                } else {
                    ((BaseActivity) getContext()).finish();
                }
            }
        });

        // The device check can remove the icon entirely. In MainActivity the account avatar is
        // used when the drawer is off or its icon is to be hidden, and a menu icon otherwise.
        // Other activities get a back arrow.
        if (DeviceUtils.shouldHideNavigationIcon()) {
            getToolbar().setNavigationIcon(null);
        } else if (getContext() instanceof MainActivity) {
            if (!SettingsSingleton.getCurrentSettings().useDrawer || DeviceUtils.shouldHideDrawerIcon()) {
                // The navigation button is read from a private Toolbar field by reflection; any
                // failure is caught and printed.
                try {
                    // Replace the toolbar's navigation button with the account avatar
                    Field navIconField = Toolbar.class.getDeclaredField("mNavButtonView");
                    navIconField.setAccessible(true);
                    ImageView mNavButtonView = (ImageView) navIconField.get(getToolbar());

                    SubView subView = new SubView(getContext());
                    subView.setCircleOutline();

                    // The avatar is 30dp square, vertically centered at the start, with 16dp of
                    // margin to its right.
                    int dp = DensityUtils.dpToPx(30);
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(dp, dp);
                    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                    int margin = DensityUtils.dpToPx(16);
                    lp.rightMargin = margin;

                    subView.setLayoutParams(lp);

                    // The avatar takes the navigation button's exact child index, so the toolbar's
                    // child order is kept. If no child matches, the avatar is never added, though
                    // it still gets a click listener.
                    for (int i = 0; i < getToolbar().getChildCount(); i++) {
                        if (getToolbar().getChildAt(i).equals(mNavButtonView)) {
                            getToolbar().removeViewAt(i);
                            getToolbar().addView(subView, i);
                            subView.setUsername(AccountSingleton.getInstance().getUsername());
                            break;
                        }
                    }

                    subView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAccountPicker(view);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                getToolbar().setNavigationIcon(R.drawable.outline_menu_24);
            }
        } else {
            getToolbar().setNavigationIcon(R.drawable.outline_arrow_back_24);
        }
    }

    private void showAccountPicker(View view) {
        AccountPickerFragment.showDialog(getActivityFragmentManager());
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, ActivityUtils.getFragmentManager(getContext()), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
        } else if (item.getItemId() == R.id.menu_sort) {
            // Sort opens only when the small header has a non-empty subreddit name, and it passes
            // that header's current sort order and time.
            if (smallHeaderView != null && StringUtils.isNotEmpty(smallHeaderView.getSubredditName())) {
                BottomSheetLauncher.show(SubredditSortDialog.class, getActivityFragmentManager(), SubredditSortDialog.createArguments(smallHeaderView.getSubredditName(), smallHeaderView.getSortOrder(), smallHeaderView.getSortTime()));
            }
        } else if (item.getItemId() == R.id.menu_more) {
            ActionsBottomSheetFragment.show(getContext());
        } else if (item.getItemId() == R.id.menu_monet) {
            BottomSheetLauncher.showDefault(MonetBottomSheetFragment.class, getActivityFragmentManager());
        } else if (item.getItemId() == R.id.menu_mark_as_read) {
            BottomSheetLauncher.showDefault(MarkAllReadSheet.class, getActivityFragmentManager());
        }

        // Every branch, including an unmatched item, returns true, so the toolbar treats every
        // click as handled.
        return true;
    }

    private FragmentManager getActivityFragmentManager() {
        // The context is cast to BaseActivity, so any other context makes this throw a
        // ClassCastException.
        return ((BaseActivity) getContext()).getSupportFragmentManager();
    }
}
