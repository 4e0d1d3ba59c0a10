/*
 * View contract for a post feed, typed to PostListingView as its presenter. Posts arrive as a
 * database Cursor through loadCursor, saved state can come back as a Parcelable, and the view
 * reports refresh state and completion.
 */
package app.ui.view;

import android.database.Cursor;
import android.os.Parcelable;

import app.comments.PostListingView;
import app.post.Post;

public interface FeedView extends PresenterView<PostListingView> {
    void clearPosts();

    void showProgress();

    void showTitle(String title);

    void showSortMenu();

    void showFilterMenu();

    void showSearch();

    void refreshView();

    void scrollToPosition(int position);

    void showEmpty();

    void showRefreshing();

    void loadCursor(Cursor cursor);

    void hideProgress();

    void showContent();

    void setSubreddit(Post post);

    void setRefreshing(boolean refreshing);

    void restoreState(Parcelable parcelable);

    void openSubreddit(String subreddit, String type);

    void onRefreshComplete();
}
