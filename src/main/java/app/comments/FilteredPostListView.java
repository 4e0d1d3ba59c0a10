/*
 * Contract for a post list that can also be filtered, sorted and searched. Filter state is saved
 * into and restored from a Bundle, keyed by subreddit, access and sort strings. The current sort
 * is exposed both as a StoredItem and as an index.
 */
package app.comments;

import android.os.Bundle;

import app.model4.StoredItem;

public interface FilteredPostListView extends PostListView {
    boolean shouldShow(boolean limitedFiltering);
    boolean isFiltered();
    void setSortMode(Bundle args, int uiMode);
    void resetFilter();
    String getQueryText();
    String getSubtitle();
    void saveFilter(Bundle args, String subreddit, String access, String sort);
    String getFilterName();
    StoredItem getSortOrder();
    int getSortIndex();
    void restoreFilter(Bundle args, String access, String sort);
    void clearFilter();
    boolean isSearchEnabled();
}
