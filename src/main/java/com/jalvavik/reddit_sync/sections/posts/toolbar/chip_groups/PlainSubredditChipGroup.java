/*
 * A toolbar chip row for an ordinary subreddit. bindData first runs the superclass binding. It
 * then sets the join, flair, favourite and watch chips from the cached login, subscription,
 * favourite and watch state for getSection(). Clicks open the about screen or the wiki link,
 * launch a bottom sheet keyed by the subreddit name, or toggle watching directly. While attached
 * to a window the view is registered on the event bus, so subscription and watch events re-run the
 * matching update methods and keep labels, icons and selected state in step with changes made
 * elsewhere.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;
import android.view.View;

import app.eventbus.Subscribe;

import app.cache.FavouriteSubredditManager;
import app.cache.SubredditsManager;

import app.model.SubredditsChangedEvent;
import app.model.SubredditSubscribedEvent;

import app.util.ActivityUtils;
import app.util.WatchHelper;

import app.dialogs.FavoriteBottomSheet;
import app.dialogs.JoinSubredditBottomSheet;
import app.dialogs.PostFlairDialog;
import app.dialogs.SubredditOptionsDialog;

import app.link.LinkOpener;

import bottomsheet.BottomSheetLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import app.eventbus.Bus;

public class PlainSubredditChipGroup extends AbstractChipGroup {
    @BindView(R.id.chip_about)
    ContentChip chipAbout;
    @BindView(R.id.chip_wiki)
    ContentChip chipWiki;
    @BindView(R.id.chip_join)
    ContentChip chipJoin;
    @BindView(R.id.chip_flair)
    ContentChip chipFlair;
    @BindView(R.id.chip_fav)
    ContentChip chipFav;
    @BindView(R.id.chip_watch)
    ContentChip chipWatch;
    @BindView(R.id.chip_more)
    ContentChip chipMore;

    public PlainSubredditChipGroup(Context context) {
        super(context);
    }


    /**
     * Reads the favourite flag for the current section on every call, so it can be re-run after
     * any change. Text, icon and selected state always change together.
     */
    public void updateFavoriteChip() {
        // Favorited
        if (FavouriteSubredditManager.getInstance().isFavourite(getSection())) {
            chipFav.setText("Favorited");
            chipFav.setChipIconResource(R.drawable.outline_bookmark_24);
            chipFav.setSelected(true);
        }
        // Not favorited
        else {
            chipFav.setText("Favorite");
            chipFav.setChipIconResource(R.drawable.outline_bookmark_border_24);
            chipFav.setSelected(false);
        }
    }

    /**
     * Only ever sets GONE. It does not make the chip visible when a login is stored.
     */
    public void updateFlairVisibility() {
        // Hide if not logged in
        if(!AccountSingleton.hasStoredLogin(getContext())) {
            chipFlair.setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored login the chip is hidden. Otherwise the label, icon and selected state
     * follow the cached subscription. Neither logged-in branch changes visibility.
     */
    public void updateJoinChip() {
        // Hide if not logged in
        if(!AccountSingleton.hasStoredLogin(getContext())) {
            chipJoin.setVisibility(View.GONE);
        }
        // Subscribed
        else if (SubredditsManager.getInstance().isSubscribed(getSection())) {
            chipJoin.setText("Joined");
            chipJoin.setChipIconResource(R.drawable.outline_playlist_add_check_24);
            chipJoin.setSelected(true);
        }
        // Not subscribed
        else {
            chipJoin.setText("Join");
            chipJoin.setChipIconResource(R.drawable.outline_playlist_add_24);
            chipJoin.setSelected(false);
        }
    }

    /**
     * Same three-part pattern as the favourite chip, driven by WatchHelper for the current
     * section.
     */
    public void updateWatchChip() {
        // Watching
        if (WatchHelper.isWatched(getSection())) {
            chipWatch.setText("Watching");
            chipWatch.setChipIconResource(R.drawable.outline_notifications_active_24);
            chipWatch.setSelected(true);
        }
        // Not watching
        else {
            chipWatch.setText("Watch");
            chipWatch.setChipIconResource(R.drawable.outline_notifications_none_24);
            chipWatch.setSelected(false);
        }
    }

    @OnClick(R.id.chip_about)
    public void onAbout() {
        ActivityUtils.openAbout(getContext(), getSection());
    }

    @OnClick(R.id.chip_wiki)
    public void onWiki() {
        LinkOpener.open(getContext(), "https://www.reddit.com/r/" + getSection() + "/wiki/index");
    }

    @OnClick(R.id.chip_flair)
    public void onFlair() {
        BottomSheetLauncher.showWithSubreddit(PostFlairDialog.class, getFragmentManager(), getSection());
    }

    @OnClick(R.id.chip_fav)
    public void onFav() {
        BottomSheetLauncher.showWithSubreddit(FavoriteBottomSheet.class, getFragmentManager(), getSection());
    }

    @OnClick(R.id.chip_watch)
    public void onWatch() {
        // Toggles at once with no sheet. The chip is not refreshed here; it changes through
        // onWatchEvent when a SubredditSubscribedEvent is posted.
        WatchHelper.toggleWatch(getContext(), getSection());
    }

    @OnClick(R.id.chip_join)
    public void onJoin() {
        BottomSheetLauncher.showWithSubreddit(JoinSubredditBottomSheet.class, getFragmentManager(), getSection());
    }

    @OnClick(R.id.chip_more)
    public void onMoreClicked() {
        BottomSheetLauncher.showWithSubreddit(SubredditOptionsDialog.class, getFragmentManager(), getSection());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means the subscriber methods below update chips only for
        // a view in a window. Detach unregisters before the superclass teardown, reversing this
        // order.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_plain_subreddit;
    }

    @Subscribe
    public void onWatchEvent(SubredditSubscribedEvent event) {
        updateWatchChip();
    }

    @Subscribe
    public void onSubscribedChanged(SubredditsChangedEvent event) {
        updateJoinChip();
        updateFavoriteChip();
    }

    @Override
    public void reset() {
        chipSort.setVisibility(GONE);
        chipAbout.setVisibility(GONE);
        chipMore.setVisibility(GONE);
        chipWiki.setVisibility(GONE);
        chipFlair.setVisibility(GONE);
    }

    @Override
    public void bindData(String section, String sort, String args) {
        // The update methods below all read getSection(), so they run after super.bindData. Each
        // touches a different chip, so their order among themselves does not matter.
        super.bindData(section, sort, args);

        updateJoinChip();
        updateFlairVisibility();
        updateFavoriteChip();
        updateWatchChip();
    }
}
