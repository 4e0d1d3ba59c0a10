/*
 * View contract for a post screen, typed to FilteredPostListView as its presenter. It shows title,
 * vote, saved and NSFW state, and loads items from a Cursor; isSaved is its one query, which lets
 * the caller read the saved state back.
 */
package app.ui.view;

import android.database.Cursor;

import app.comments.FilteredPostListView;
import app.model4.StoredItem;
import app.post.Post;

public interface PostView extends PresenterView<FilteredPostListView> {
    void clearPosts();

    void showProgress();

    void setSubreddit(Post post);

    void setSaved(boolean saved);

    void showLinkPreview();

    void setVoteState(boolean upvote, boolean downvote);

    void showSearch();

    void showFilterMenu();

    void showSortMenu();

    void loadCursor(Cursor cursor);

    void openComments();

    void showPostTitle(String postTitle);

    void showShare();

    void hideProgress();

    void showRefreshing();

    void setSortOrder(StoredItem sortOrder);

    void onRefreshComplete();

    void setNsfw(boolean nsfw);

    boolean isSaved();
}
