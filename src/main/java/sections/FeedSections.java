/*
 * Builds a drawer list by chaining pairs of header and body adapters into one ConcatAdapter. The
 * constructor creates each pair with a numbered section type, so every header copies its type from
 * its child. updateSections pushes the current query into every child, reloads each section from
 * the cache managers, and in search mode fills the matching-names and action sections. search
 * stores the query, runs updateSections, then starts a network request whose answer fills the
 * search results section. notifyChildren refreshes every child and passes header and row counts to
 * an optional footer callback.
 */
package sections;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.sections.concat.DrawerSizeCalculator;
import com.jalvavik.reddit_sync.ui.sections.concat.SearchOptionsSection;

import app.cache.FavouriteSubredditManager;
import app.cache.ModeratedSubredditManager;
import app.cache.MultiredditManager;
import app.cache.SubredditsManager;
import app.cache.TopSubredditHelper;
import app.content.RedditSections;
import app.model.SubredditsChangedEvent;
import app.model.UrlHolder;
import app.net.RequestDispatcher;
import app.recycler.SubredditDragCallback;
import app.request.SubredditSearchRequest;
import app.ui.common.MultiNameList;

import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

import app.util.VisitedHistory;

public class FeedSections {

    /**
     * Kept to reach a Context for the search request and to swap the item animator before each
     * refresh.
     */
    private RecyclerView recyclerView;

    private SubredditHeaderAdapter recentSearchHeader;
    private SearchAdapter recentSearchAdapter;

    private SubredditHeaderAdapter favouritesHeader;
    private SubredditAdapter favouritesAdapter;

    private SubredditHeaderAdapter moderatedHeader;
    private SubredditAdapter moderatedAdapter;

    private SubredditHeaderAdapter subscriptionsHeader;
    private SubredditAdapter subscriptionsAdapter;

    private SubredditHeaderAdapter topHeader;
    private SubredditAdapter topAdapter;

    private SubredditHeaderAdapter followsHeader;
    private SubredditAdapter followsAdapter;

    private SubredditHeaderAdapter feedsHeader;
    private SubredditAdapter feedsAdapter;

    private SubredditHeaderAdapter customFeedsHeader;
    private SubredditAdapter customFeedsAdapter;

    private SearchOptionsSection searchOptionsSection;

    private SubredditHeaderAdapter searchResultsHeader;
    private SearchAdapter searchResultsAdapter;

    private SubredditHeaderAdapter searchActionHeader;
    private SearchAdapter searchActionAdapter;

    private SubredditHeaderAdapter searchSubscribedHeader;
    private SearchAdapter searchSubscribedAdapter;

    private androidx.recyclerview.widget.ConcatAdapter concatAdapter;

    /**
     * Null or empty means browsing mode and non-empty means search mode; only updateSections
     * copies it into the children, so setQuery alone changes nothing on screen.
     */
    private String query;
    /**
     * Optional; stays null until setFooterCallback is called, and updateFooter does nothing while
     * it is null.
     */
    private DrawerSizeCalculator footerCallback;

    /**
     * The topAdapter parameter shadows the field of the same name: the parameter is an optional
     * extra adapter placed above everything, while this.topAdapter is section 5.
     */
    public FeedSections(RecyclerView recyclerView, RecyclerView.Adapter topAdapter, boolean showRecent) {
        this.recyclerView = recyclerView;

        searchOptionsSection = new SearchOptionsSection();

        // The numbers passed here pick the visibility branch in each adapter's getItemCount, and
        // each header reads its type from its child, so a header and its body always share a
        // number.
        recentSearchAdapter = new SearchAdapter(8);
        recentSearchHeader = new SubredditHeaderAdapter(recentSearchAdapter);

        favouritesAdapter = new SubredditAdapter(1);
        favouritesHeader = new SubredditHeaderAdapter(favouritesAdapter);

        feedsAdapter = new SubredditAdapter(7);
        feedsHeader = new SubredditHeaderAdapter(feedsAdapter);

        customFeedsAdapter = new SubredditAdapter(4);
        customFeedsHeader = new SubredditHeaderAdapter(customFeedsAdapter);

        subscriptionsAdapter = new SubredditAdapter(2);
        subscriptionsHeader = new SubredditHeaderAdapter(subscriptionsAdapter);

        moderatedAdapter = new SubredditAdapter(3);
        moderatedHeader = new SubredditHeaderAdapter(moderatedAdapter);

        this.topAdapter = new SubredditAdapter(5);
        topHeader = new SubredditHeaderAdapter(this.topAdapter);

        followsAdapter = new SubredditAdapter(6);
        followsHeader = new SubredditHeaderAdapter(followsAdapter);

        searchSubscribedAdapter = new SearchAdapter(9);
        searchSubscribedHeader = new SubredditHeaderAdapter(searchSubscribedAdapter);

        searchResultsAdapter = new SearchAdapter(10);
        searchResultsHeader = new SubredditHeaderAdapter(searchResultsAdapter);

        searchActionAdapter = new SearchAdapter(11);
        searchActionHeader = new SubredditHeaderAdapter(searchActionAdapter);

        // Isolated view types stop the constant view types returned by different children (1, 2,
        // 3) from sharing holders, and isolated stable ids keep ids that repeat across children,
        // such as a header's section type, from clashing.
        androidx.recyclerview.widget.ConcatAdapter.Config config = new androidx.recyclerview.widget.ConcatAdapter.Config.Builder()
                .setStableIdMode(androidx.recyclerview.widget.ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .setIsolateViewTypes(true)
                .build();

        concatAdapter = new androidx.recyclerview.widget.ConcatAdapter(config,
                searchOptionsSection,
                favouritesHeader, favouritesAdapter,
                feedsHeader, feedsAdapter,
                customFeedsHeader, customFeedsAdapter,
                subscriptionsHeader, subscriptionsAdapter,
                moderatedHeader, moderatedAdapter,
                topHeader, this.topAdapter,
                followsHeader, followsAdapter,
                searchSubscribedHeader, searchSubscribedAdapter,
                searchResultsHeader, searchResultsAdapter,
                searchActionHeader, searchActionAdapter);

        // The recent-search pair is inserted at 1 and 2, directly after the search options section
        // at 0. This must happen before the top adapter goes in at 0, which shifts the whole list
        // down by one.
        if (showRecent) {
            concatAdapter.addAdapter(1, recentSearchHeader);
            concatAdapter.addAdapter(2, recentSearchAdapter);
        }

        if (topAdapter != null) {
            concatAdapter.addAdapter(0, topAdapter);
        }

        recyclerView.setAdapter(concatAdapter);

        // Drag reordering is wired only to the favourites adapter, which swaps the names and
        // writes the new order back through onItemMoved.
        SubredditDragCallback drag = new SubredditDragCallback(favouritesAdapter);
        new ItemTouchHelper(drag).attachToRecyclerView(recyclerView);
    }

    /**
     * Removes from a copy, walking backwards so the indices still to visit stay valid. The
     * original list is read at the same index, since only higher indices have gone from the copy.
     * For example, query "pic" on [Frontpage, pics, All] gives [pics]. With no query, the same
     * list object is returned.
     */
    private MultiNameList filterByQuery(MultiNameList list) {
        if (StringUtils.isNotEmpty(query)) {
            final MultiNameList filteredList = new MultiNameList(list);
            for (int i = filteredList.size() - 1; i >= 0; i--) {
                if (!StringUtils.containsIgnoreCase(list.get(i), query)) {
                    filteredList.remove(i);
                }
            }

            return filteredList;
        } else {
            return list;
        }
    }

    /**
     * The footer counts are updated first. Then every child is refreshed, including the search
     * options section and the optional top adapter.
     */
    private void notifyChildren() {
        updateFooter();

        for (int i = 0; i < concatAdapter.getAdapters().size(); i++) {
            concatAdapter.getAdapters().get(i).notifyDataSetChanged();
        }
    }

    /**
     * Fills the custom-feeds section from MultiredditManager, leaving out favourites unless the
     * duplicateFavs setting is on.
     */
    private void loadFavorites() {
        MultiNameList multireddits = MultiredditManager.getInstance().getMultireddits();
        customFeedsAdapter.setSubreddits(multireddits, !SettingsSingleton.getCurrentSettings().duplicateFavs);
    }

    /**
     * Fills the favourites section from FavouriteSubredditManager with exclusion off, because
     * these names are the favourites themselves.
     */
    private void loadMultireddits() {
        MultiNameList favouritesList = FavouriteSubredditManager.getInstance().getFavourites();
        favouritesAdapter.setSubreddits(favouritesList, false);
    }

    /**
     * Builds the fixed feed entries, adding Friends only for a logged-in account.
     */
    private void loadDefaults() {
        final MultiNameList defaultSubs = new MultiNameList();

        defaultSubs.addUnique("Frontpage");
        defaultSubs.addUnique("All");
        defaultSubs.addUnique("Popular");
        if (AccountSingleton.getInstance().isLoggedIn()) {
            defaultSubs.addUnique("Friends");
        }

        feedsAdapter.setSubreddits(defaultSubs, !SettingsSingleton.getCurrentSettings().duplicateFavs);
    }

    private void loadModerated() {
        MultiNameList moderated = ModeratedSubredditManager.getInstance().getModerated();
        moderatedAdapter.setSubreddits(moderated, !SettingsSingleton.getCurrentSettings().duplicateFavs);
    }

    /**
     * Splits the subscription list. Names starting with "u_" move to the follows section, sorted,
     * and the rest stay in subscriptions. For example, [pics, u_example, news] gives subscriptions
     * [pics, news] and follows [u_example]. The walk goes backwards because entries are removed as
     * it goes.
     */
    private void loadUserFollows() {
        MultiNameList subscriptions = new MultiNameList(SubredditsManager.getInstance().getSubreddits());
        MultiNameList userFollows = new MultiNameList();

        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).startsWith("u_")) {
                String userFollow = subscriptions.remove(i);
                userFollows.addUnique(userFollow);
            }
        }

        userFollows.sortDefault();

        subscriptionsAdapter.setSubreddits(subscriptions, !SettingsSingleton.getCurrentSettings().duplicateFavs);
        followsAdapter.setSubreddits(userFollows, !SettingsSingleton.getCurrentSettings().duplicateFavs);
    }

    /**
     * Keeps at most the first 25 names for section 5, the field this.topAdapter. If subList
     * throws, the exception is logged and the uncut list is used.
     */
    private void loadRecentSearches() {
        MultiNameList recentSearches = new MultiNameList(TopSubredditHelper.getTopSubreddits());

        try {
            recentSearches = new MultiNameList(recentSearches.subList(0, Math.min(25, recentSearches.size())));
        } catch (Exception e) {
            AppLog.logException(e, true);
        }

        topAdapter.setSubreddits(recentSearches, false);
    }

    /**
     * Header count, row count and whether the search options section shows a row are all taken
     * from the adapters' current getItemCount values, so this must run after their query and data
     * are set.
     */
    private void updateFooter() {
        if (footerCallback != null) {
            footerCallback.setHeaderCount(getSearchCount());
            footerCallback.setRowCount(getSubredditCount());
            footerCallback.setFooterRequired(searchOptionsSection.getItemCount() > 0);
            AppLog.logDebugTagged("DRAWER", "Updating footer");
        }
    }

    /**
     * Each header gives 0 or 1 rows, so this counts the headers shown. The recent-search header is
     * not part of the sum.
     */
    public int getSearchCount() {
        int count = 0;

        count += favouritesHeader.getItemCount();
        count += feedsHeader.getItemCount();
        count += customFeedsHeader.getItemCount();
        count += subscriptionsHeader.getItemCount();
        count += moderatedHeader.getItemCount();
        count += topHeader.getItemCount();
        count += followsHeader.getItemCount();
        count += searchSubscribedHeader.getItemCount();
        count += searchResultsHeader.getItemCount();
        count += searchActionHeader.getItemCount();

        return count;
    }

    /**
     * Sums the visible rows of the ten body sections, after collapse and filter rules. The
     * recent-search adapter is not part of the sum.
     */
    public int getSubredditCount() {
        int count = 0;

        count += favouritesAdapter.getItemCount();
        count += feedsAdapter.getItemCount();
        count += customFeedsAdapter.getItemCount();
        count += subscriptionsAdapter.getItemCount();
        count += moderatedAdapter.getItemCount();
        count += topAdapter.getItemCount();
        count += followsAdapter.getItemCount();
        count += searchSubscribedAdapter.getItemCount();
        count += searchResultsAdapter.getItemCount();
        count += searchActionAdapter.getItemCount();

        return count;
    }

    /**
     * A null holder leaves search mode. Otherwise the query is stored before updateSections so the
     * children receive it, and then the network search starts.
     */
    public void search(final UrlHolder query) {
        if (query != null) {
            setQuery(query.url);
            updateSections(null);

            // Cancels earlier requests that carry the same tag, so an older search cannot answer
            // after this one.
            RedditApplication.mediaRequestQueue.cancelAll(SubredditSearchRequest.searchTag);
            RequestDispatcher.requestWithoutContext(new SubredditSearchRequest(recyclerView.getContext(), query.url,
                        new Response.Listener<SubredditSearchRequest.SubredditResult[]>() {
                            @Override
                            public void onResponse(SubredditSearchRequest.SubredditResult[] response) {
                                // Names the user is already subscribed to are left out. Each
                                // remaining name gets its subscriber count as a subtitle. The
                                // error listener is null, so a failed request leaves the results
                                // as they were.
                                searchResultsAdapter.clear();
                                for (int i = 0; i < response.length; i++) {
                                    if (!SubredditsManager.getInstance().isSubscribed(response[i].getName())) {
                                        searchResultsAdapter.addItem(response[i].getName());
                                        searchResultsAdapter.putSubtitle(response[i].getName(), response[i].getSubscriberCount());
                                    }
                                }

                                updateFooter();

                                // The animator is removed so the new results replace the old ones
                                // without animation.
                                recyclerView.setItemAnimator(null);

                                searchResultsAdapter.notifyDataSetChanged();
                                searchResultsHeader.notifyDataSetChanged();
                            }
                        }, null));
        } else {
            setQuery(null);
            updateSections(null);
        }
    }

    /**
     * A null event means a refresh caused by a search, which runs without animation. A real change
     * event turns on the default item animator.
     */
    public void updateSections(SubredditsChangedEvent event) {
        AppLog.logDebug("Subs changed!!!!");

        if (event == null) {
            recyclerView.setItemAnimator(null);
        } else {
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        }

        // Each child receives the query by its type. Headers and search adapters store it.
        // Subreddit adapters take it as a filter, and any non-empty filter hides all of their
        // rows.
        for (int i = 0; i < concatAdapter.getAdapters().size(); i++) {
            if (concatAdapter.getAdapters().get(i) instanceof SubredditHeaderAdapter) {
                ((SubredditHeaderAdapter) concatAdapter.getAdapters().get(i)).setQuery(query);
            } else if (concatAdapter.getAdapters().get(i) instanceof SubredditAdapter) {
                ((SubredditAdapter) concatAdapter.getAdapters().get(i)).setFilter(query);
            } else if (concatAdapter.getAdapters().get(i) instanceof SearchAdapter) {
                ((SearchAdapter) concatAdapter.getAdapters().get(i)).setQuery(query);
            }
        }

        loadSearchHistory();
        loadModerated();
        loadDefaults();
        loadMultireddits();
        loadFavorites();
        loadUserFollows();
        loadRecentSearches();

        // In search mode, merges the fixed feeds, favourites, multireddits, subscriptions and
        // moderated names without repeats, then keeps the names containing the query.
        if (StringUtils.isNotEmpty(query)) {
            final MultiNameList allSubreddits = new MultiNameList();

            allSubreddits.addUnique("Frontpage");
            allSubreddits.addUnique("All");
            allSubreddits.addUnique("Popular");
            if (AccountSingleton.getInstance().isLoggedIn()) {
                allSubreddits.addUnique("Friends");
            }

            allSubreddits.addUniqueAll(FavouriteSubredditManager.getInstance().getFavourites());
            allSubreddits.addUniqueAll(MultiredditManager.getInstance().getMultireddits());
            allSubreddits.addUniqueAll(SubredditsManager.getInstance().getSubreddits());
            allSubreddits.addUniqueAll(ModeratedSubredditManager.getInstance().getModerated());
            MultiNameList subredditsFilteredByQuery = filterByQuery(allSubreddits);
            subredditsFilteredByQuery.sortWithOrder(MultiNameList.ORDER_AS_IS);
            searchSubscribedAdapter.replaceItems(subredditsFilteredByQuery);

            MultiNameList searchActions = new MultiNameList();
            if (query.startsWith("https://")) {
                searchActions.add(RedditSections.toOpenUrlSection(query.replace(" ", "")));
            } else {
                searchActions.add(RedditSections.toProfileOverview(query.replace(" ", "")));
                searchActions.add(query.replace(" ", ""));
            }

            searchActionAdapter.replaceItems(searchActions);
        }

        // Search options appear only in search mode. notifyChildren runs last, so the footer
        // counts and rows reflect everything set above.
        searchOptionsSection.setVisible(StringUtils.isNotEmpty(query));
        notifyChildren();
    }

    /**
     * Sets the adapter flag and the header's expanded state together, so the recent section and
     * its header appear or hide as one.
     */
    public void setShowRecent(boolean showRecent) {
        recentSearchAdapter.setShowRecent(showRecent);
        recentSearchHeader.setExpanded(showRecent);
        notifyChildren();
    }

    private void loadSearchHistory() {
        recentSearchAdapter.replaceItems(VisitedHistory.getVisitedList());
    }

    public void setFooterCallback(DrawerSizeCalculator footerCallback) {
        this.footerCallback = footerCallback;
    }

    public androidx.recyclerview.widget.ConcatAdapter getAdapter() {
        return concatAdapter;
    }

    public String getQuery() {
        return query;
    }

    /**
     * True only when the recent header is expanded and showing. It shows only with no query and a
     * recent list that holds items.
     */
    public boolean hasSearchResults() {
        return recentSearchHeader.isExpanded() && recentSearchHeader.getItemCount() > 0;
    }

    /**
     * Only stores the value; updateSections must run afterwards to apply it to the children.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
