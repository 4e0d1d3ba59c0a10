/*
 * Binds one subreddit row in the list: its label, the selection highlight, the subreddit or user
 * icon, the per-subreddit indicators, and the click, long-click, favourite and overflow-menu
 * actions. bind stores the row's type and name, and every later handler reads them, so handlers
 * act on whatever was bound last. Navigation goes out as SubredditName events on the bus.
 * Favourites, sort, view mode, the default subreddit and visit counts are changed through their
 * managers and stores, and a SubredditsChangedEvent is posted for default and visit changes.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.subreddits;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefcache.SubredditViewStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.SwipeActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SortButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ViewModeButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.content.RedditSections;

import app.cache.SubredditsManager;
import app.cache.TopSubredditHelper;
import app.cache.FavouriteSubredditManager;

import app.ui.common.MonetColors;
import app.ui.common.DialogThemes;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;

import app.model.SubredditName;
import app.model.SubredditsChangedEvent;

import app.prefcache.SubredditSortStore;

import text.TextColors;
import app.eventbus.Bus;

import app.util.ChipLabels;
import app.util.TypefaceManager;

import app.dialogs.DeleteFeedDialog;
import app.dialogs.JoinSubredditBottomSheet;

import bottomsheet.BottomSheetLauncher;
import bottomsheet.EmptyBottomSheetFragment;

import androidx.core.graphics.ColorUtils;

import app.util2.AppLog;

import androidx.appcompat.widget.PopupMenu;

import app.viewholder2.ContextViewHolder;

import org.apache.commons.lang3.StringUtils;

public class SubredditHolder extends ContextViewHolder {
    @BindView(R.id.subreddit_icon)
    SubView mSubView;

    @BindView(R.id.subreddit_textview)
    TextView mCustomTextview;

    @BindView(R.id.subreddit_textview_default)
    View mDefaultTextview;

    @BindView(R.id.subreddit_save)
    SaveButton mSaveButton;

    @BindView(R.id.subreddit_more)
    MoreButton mMoreButton;

    @BindView(R.id.subreddit_sort)
    SortButton mSortButton;

    @BindView(R.id.subreddit_view_mode)
    ViewModeButton mViewModeButton;

    @BindView(R.id.subreddit_actions_wrapper)
    LinearLayout mActionsWrapper;

    /**
     * Created once in the constructor and set as the row background. highlight and unhighlight
     * only change its color, so no new drawable is made per bind.
     */
    GradientDrawable background;

    String subreddit;
    /**
     * Section type from the adapter. Type 5 adds a visit count to the label and shows "Reset
     * viewed"; type 1 disables the long click.
     */
    int type;

    public SubredditHolder(Context context, View itemView) {
        super(context, itemView);

        ButterKnife.bind(this, itemView);

        background = new GradientDrawable();
        itemView.setBackground(background);
    }

    public static SubredditHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_subreddit, parent, false);
        return new SubredditHolder(parent.getContext(), view);
    }

    public void bind(int type, String newTitle, String selectedSubreddit) {
        this.type = type;
        subreddit = newTitle;

        if (type == 5) {
            // Appends the visit count in parentheses. For example, a count of 3 gives the page
            // title followed by " (3)".
            mCustomTextview.setText(ChipLabels.getPageTitle(subreddit, true) + " (" + TopSubredditHelper.getVisitCount(subreddit) + ")");
        } else {
            mCustomTextview.setText(ChipLabels.getPageTitle(newTitle, true));
        }

        // Case-insensitive match, so a title "Pics" is selected when selectedSubreddit is "pics".
        boolean isSelected = StringUtils.equalsAnyIgnoreCase(newTitle, selectedSubreddit);

        AppLog.logDebug("CURRENT: " + newTitle + " SELECTED: " + selectedSubreddit);
        // Font and color are set on both paths on every bind: TypefaceManager style 3 with the
        // link color when selected, style 9 with the normal text color otherwise. This keeps a
        // reused view from keeping the last row's look.
        mCustomTextview.setTypeface(TypefaceManager.getTypeface(isSelected ? 3 : 9));
        mCustomTextview.setTextColor(isSelected ? MonetColors.linkColor() : TextColors.getTextColor(getContext(), false));

        if (isSelected) {
            highlight();
        } else {
            unhighlight();
        }

        // A new listener is set on each bind and reads the field at click time, so it always sends
        // the latest bound name.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bus.getInstance().post(new SubredditName(subreddit, false));
            }
        });

        // Long click opens the subreddit in a new window
        if (getType() != 1) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Bus.getInstance().post(new SubredditName(subreddit, true));
                    return true;
                }
            });
        } else {
            // Cleared for type 1 because rows are recycled; otherwise a listener from an earlier
            // bind would stay on the view.
            itemView.setOnLongClickListener(null);
        }

        // "random", in any case, hides the overflow button and every other name shows it. Both
        // paths set visibility, so a recycled row does not keep the previous state.
        if (newTitle.equalsIgnoreCase("random")) {
            if (newTitle.equalsIgnoreCase("random")) {
                mMoreButton.setVisibility(View.GONE);
            }
        } else {
            mMoreButton.setVisibility(View.VISIBLE);
        }

        // Each indicator is shown only when the store has an override saved for this exact name.
        mSortButton.setVisibility(SubredditSortStore.hasSort(newTitle) ? View.VISIBLE : View.GONE);
        mViewModeButton.setVisibility(SubredditViewStore.hasViews(newTitle) ? View.VISIBLE : View.GONE);
        // The match against the saved default is case-sensitive and also needs highlightDefault.
        // With a default of "pics", the title "Pics" shows no marker.
        mDefaultTextview.setVisibility((SettingsSingleton.getCurrentSettings().defaultSub.equals(newTitle) && SettingsSingleton.getCurrentSettings().highlightDefault) ? View.VISIBLE : View.GONE);

        // Names with a "u_" prefix, in any case, are shown as users without the prefix;
        // "u_example" becomes setUsername("example").
        if (StringUtils.startsWithIgnoreCase(newTitle, "u_")) {
            mSubView.setUsername(newTitle.substring(2));
        } else {
            mSubView.setSubreddit(newTitle);
        }
    }

    /**
     * Works in two steps: the first dialog offers override, cancel or reset, and override opens a
     * second list of view modes. Reset removes the stored override, so this subreddit no longer
     * has its own view mode.
     */
    private void showViewModeDialog(final String subreddit) {
        DialogThemes.createThemedBuilder(context)
                .setTitle("Update subreddit view mode")
                .setPositiveButton("Override view", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The two arrays run in parallel by index, so picking "Smaller cards"
                        // (index 2) stores 2. Both must keep the same length and order.
                        final String[] names = {"List", "Compact", "Smaller cards", "Small cards", "Cards", "Slides"};
                        final int[] values = {0, 1, 2, 3, 4, 5};

                        DialogThemes.createThemedBuilder(context)
                                .setTitle("Update view mode")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SubredditViewStore.setViews(subreddit, values[which]);
                                    }
                                })
                                .show();

                    }
                }).setNegativeButton("Cancel", null).setNeutralButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubredditViewStore.removeViews(subreddit);
            }
        }).create().show();
    }

    /**
     * Same two-step flow as the view-mode dialog, but for the stored sort override of this
     * subreddit.
     */
    private void showSortDialog(final String subreddit) {
        DialogThemes.createThemedBuilder(context)
                .setTitle("Update subreddit sort")
                .setPositiveButton("Override sort", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "frontpage", in any case, uses its own pair of resource arrays. In each
                        // pair the names and values must match in length and order, because the
                        // picked index is looked up in values.
                        String[] names = context.getResources().getStringArray(subreddit.equalsIgnoreCase("frontpage") ? R.array.post_sort_frontpage : R.array.post_sort);
                        final String[] values = context.getResources().getStringArray(subreddit.equalsIgnoreCase("frontpage") ? R.array.post_sort_frontpage_values : R.array.post_sort_values);

                        DialogThemes.createThemedBuilder(context)
                                .setTitle("Update sort")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SubredditSortStore.setSort(subreddit, values[which]);
                                    }
                                })
                                .show();

                    }
                }).setNegativeButton("Cancel", null).setNeutralButton("Reset", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubredditSortStore.removeSort(subreddit);
            }
        }).create().show();
    }

    /**
     * Flips the favourite state through the manager. No event is posted here.
     */
    @OnClick(R.id.subreddit_save)
    public void onSaveClicked() {
        // Toggle favourite
        if (FavouriteSubredditManager.getInstance().isFavourite(subreddit)) {
            FavouriteSubredditManager.getInstance().removeFavourite(subreddit);
        } else {
            FavouriteSubredditManager.getInstance().addFavourite(subreddit);
        }
    }

    @OnClick(R.id.subreddit_more)
    public void onMoreClicked(View view) {
        // The menu is built fresh on each click, so visibility and the favourite label reflect the
        // current state. Items are added without ids, so the click handler tells them apart by
        // comparing against the captured MenuItem objects.
        PopupMenu popupMenu = PopupMenus.createPopupMenu(view);

        final MenuItem openWindow = popupMenu.getMenu().add("Open in new window");
        final MenuItem openSwipe = popupMenu.getMenu().add("Open in swipe mode");
        final MenuItem favourite = popupMenu.getMenu().add(FavouriteSubredditManager.getInstance().isFavourite(subreddit) ? "Unfavorite" : "Favorite");
        final MenuItem about = popupMenu.getMenu().add("About");
        about.setVisible(RedditSections.isPlainSubredditPath(subreddit));
        final MenuItem setDefault = popupMenu.getMenu().add("Set as default");
        final MenuItem deleteFeed = popupMenu.getMenu().add("Delete custom feed");
        deleteFeed.setVisible(isMultiSubreddit());
        final MenuItem subscribe = popupMenu.getMenu().add("Subscribe");
        // Subscribe and unsubscribe are never both visible, and both are hidden for the frontpage
        // and for multireddits.
        subscribe.setVisible(!SubredditsManager.getInstance().isSubscribed(subreddit) && !RedditSections.isFrontpage(subreddit) && !RedditSections.isMultireddit(subreddit));
        final MenuItem unsubscribe = popupMenu.getMenu().add("Unsubscribe");
        unsubscribe.setVisible(SubredditsManager.getInstance().isSubscribed(subreddit) && !RedditSections.isFrontpage(subreddit) && !RedditSections.isMultireddit(subreddit));
        final MenuItem updateSort = popupMenu.getMenu().add("Update sort");
        final MenuItem viewMode = popupMenu.getMenu().add("Update view mode");
        final MenuItem resetViewed = popupMenu.getMenu().add("Reset viewed");
        // Shown only for type 5, the rows whose label carries a visit count.
        resetViewed.setVisible(type == 5);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.equals(favourite)) {
                    // Toggle favourite
                    if (FavouriteSubredditManager.getInstance().isFavourite(subreddit)) {
                        FavouriteSubredditManager.getInstance().removeFavourite(subreddit);
                    } else {
                        FavouriteSubredditManager.getInstance().addFavourite(subreddit);
                    }
                } else if (menuItem.equals(setDefault)) {
                    // The in-memory setting changes first, then the value is saved. The event lets
                    // the list rebind, which moves the default marker to this row.
                    SettingsSingleton.getCurrentSettings().defaultSub = subreddit;
                    SettingsSingleton.getInstance().saveString("default_sub", subreddit);
                    Bus.getInstance().post(new SubredditsChangedEvent());
                    Toasts.showToast("Default updated");
                } else if (menuItem.equals(about)) {
                    BottomSheetLauncher.showWithSubreddit(EmptyBottomSheetFragment.class, getFragmentManager(), subreddit);
                } else if (menuItem.equals(openWindow)) {
                    Bus.getInstance().post(new SubredditName(subreddit, true));
                } else if (menuItem.equals(openSwipe)) {
                    SwipeActivity.start(getContext(), subreddit);
                } else if (menuItem.equals(deleteFeed)) {
                    showDeleteDialog(subreddit);
                } else if (menuItem.equals(updateSort)) {
                    showSortDialog(subreddit);
                } else if (menuItem.equals(viewMode)) {
                    showViewModeDialog(subreddit);
                } else if (menuItem.equals(subscribe)) {
                    showJoinSheet(subreddit);
                } else if (menuItem.equals(unsubscribe)) {
                    showUnsubscribeSheet(subreddit);
                } else if (menuItem.equals(resetViewed)) {
                    // Removes this subreddit's visit record, then posts the event so the list can
                    // redraw its counts.
                    TopSubredditHelper.removeSubredditVisit(context, subreddit);
                    Bus.getInstance().post(new SubredditsChangedEvent());
                }

                // Returns true for any item, which marks the click as handled.
                return true;
            }
        });

        popupMenu.show();
    }

    private void showDeleteDialog(String subreddit) {
        BottomSheetLauncher.showWithSubreddit(DeleteFeedDialog.class, getFragmentManager(), subreddit);
    }

    private void showUnsubscribeSheet(String subreddit) {
        // Opens the same JoinSubredditBottomSheet as showJoinSheet, given the bound name from
        // getSubreddit.
        BottomSheetLauncher.showWithSubreddit(JoinSubredditBottomSheet.class, getFragmentManager(), getSubreddit());
    }

    private void showJoinSheet(String subreddit) {
        BottomSheetLauncher.showWithSubreddit(JoinSubredditBottomSheet.class, getFragmentManager(), getSubreddit());
    }

    /**
     * Case-sensitive prefix check: "multi_x" is true, "Multi_x" is false. It controls whether
     * "Delete custom feed" is visible.
     */
    private boolean isMultiSubreddit() {
        return subreddit.startsWith("multi_");
    }

    public int getType() {
        return type;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void applyBackground() {
        // setAlphaComponent replaces the alpha with 42 out of 255 on the link color, giving a
        // translucent tint. highlight calls this.
        background.setColor(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 42));
    }

    public void unhighlight() {
        background.setColor(Color.TRANSPARENT);
    }

    public void highlight() {
        applyBackground();
    }
}
