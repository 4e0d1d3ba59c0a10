/*
 * Full contract for a subreddit post listing, built on PostListView. It covers refresh and loading
 * state, paging queries (first page, next page, more), selection and highlighting, and per-post
 * checks such as filtered, hidden, own or editable. It also covers voting in three forms, search
 * query and hint, sort order and name, subtitle, and saving the filter and list state into a
 * Bundle. Navigation between posts comes from a CommentNavigator data source.
 */
package app.comments;

import android.os.Bundle;

import app.comments.navigation.CommentNavigator;
import app.post.Post;

public interface PostListingView extends PostListView {
    String getSubredditName();
    void setRefreshEnabled(boolean isEnabled);
    void clearSelection();
    Post getSelectedPost();
    CommentNavigator getDataSource();
    void setRefreshing(boolean refreshing);
    void notifyPostChanged(Post post);
    void removePost(Post item);
    void addPost(Post post);
    void restoreListState(Bundle state);
    void showEmpty();
    boolean isLoading();
    boolean isEmpty();
    boolean isLoadingMore();
    boolean hasMore();
    boolean hasNextPage();
    boolean isFiltered(Post post);
    boolean isOwnPost(Post post);
    boolean canEdit(Post post);
    boolean isSearching();
    void setVoteState(Post post, boolean upOrDown);
    void setQuery(String query);
    void setSubtitle(String subtitle);
    String getSortOrder();
    String getSearchHint();
    void showPostMenu(Post post);
    String getBaseUrl();
    String getUsername();
    void openLink(Post item);
    void showImage(Post post);
    boolean isFirstPage();
    void highlightPost(Post post);
    Post getLastPost();
    void scrollTo(Post post);
    String getSubreddit();
    void removeFromList(Post item);
    boolean isShowingEmpty();
    String getSortName();
    void unvote(Post item);
    void upvote(Post item);
    void downvote(Post item);
    void saveFilter(Bundle args, String filter);
    boolean isHiddenPost(Post post);
    String getSearchText();
}
