/*
 * Asks whether to favorite or unfavorite the current subreddit and toggles it on confirm. The
 * title and button text are recomputed from FavouriteSubredditManager each time they are read; for
 * a subreddit that is not yet a favorite, the title reads "Favorite <name>?".
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.cache.FavouriteSubredditManager;

public class FavoriteBottomSheet extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // toggleFavourite flips the state, which matches the label the user saw before clicking.
        FavouriteSubredditManager.getInstance().toggleFavourite(getSubreddit());
        dismiss();
    }

    private boolean isFavorited() {
        return FavouriteSubredditManager.getInstance().isFavourite(getSubreddit());
    }

    @Override
    public String getDescription() {
        return !isFavorited() ? "Favorite" : "Unfavorite";
    }

    @Override
    public String getTitle() {
        return (!isFavorited() ? "Favorite" : "Unfavorite") + " " + getSubreddit() + "?";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_bookmark_border_24;
    }
}
