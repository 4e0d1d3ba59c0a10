/*
 * Drives a posts list: it fetches subreddit info and post listings over the network, then shows
 * stored posts through a CursorLoader whose results go to the PostView. saveFilter, restoreFilter
 * and refresh call reset and then shouldShow, which either fetches subreddit info (handled by
 * SubredditResponseListener) or calls loadLivePosts directly. A listing response stores the
 * PlaybackState and, if no loader exists, clearPosts builds one; each load lands in
 * onCursorLoaded. Requests carry presenterTag so they can be checked and cancelled as a group, and
 * reset issues a new tag. onStart and onStop attach and detach the loader listener, and onDestroy
 * cancels requests and closes the cursor.
 */
package app.comments;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;

import app.cache.WatchedPostStore;
import app.content.RedditSections;
import app.dialogs.SharePostDialog;
import events.PeekEvent;
import app.link.LinkHandler;
import app.link.LinkOpener;
import app.model2.PlaybackState;
import app.model4.StoredItem;
import app.net.RequestDispatcher;
import app.net2.SubredditNotFoundError;
import app.network.filter.TagRequestFilter;
import androidx.core.util.Pair;
import app.post.Post;
import app.request.PostListingRequest;
import app.request.SubredditAboutRequest2;
import app.richtext.HidePostHelper;
import app.richtext.ListLoaderFactory;
import app.util.ConnectionUtils;
import app.util.PostModSheetLauncher;
import app.util.PostMoreLauncher;
import app.util.PostsHelper;
import app.util.SpecialFeeds;
import app.util.VisitedHistory;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;
import app.ui.view.PostView;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;

public class PostsPresenter implements FilteredPostListView {

    /**
     * Member data
     */
    Context context;
    PostView view;
    /**
     * Paging state sent with each listing request and replaced by each response; its selected and
     * visible flags pick the message in onCursorLoaded, and visible also makes isLocked true.
     */
    PlaybackState postsInfo;

    private boolean started;
    /**
     * Reported by isSearchEnabled; reset sets it true and resetFilter flips it.
     */
    private boolean reloadable = true;
    private boolean toolbarVisible;

    // The subreddit being displayed
    String subreddit;
    // The Sort order
    String sort;
    // Api search query
    private String access;
    // Api UI mode
    private int uiMode;

    // Presenter tag
    long presenterTag;
    // Extra subreddit data
    StoredItem subredditData;

    // Posts cursor
    private Cursor cursor;
    // Loader
    private CursorLoader cursorLoader;

    /**
     * The listener to the loader
     */
    private Loader.OnLoadCompleteListener loadListener;

    /**
     * The last time we clicked on a link, used for bouncing
     */
    long lastClickTime;

    /**
     * Restores the tag, the paging state and the subreddit data from savedInstanceState when those
     * keys exist; otherwise the tag is the current time and the paging state is a new
     * PlaybackState. Restored subreddit data is pushed to the view at once.
     */
    public PostsPresenter(Context context, Bundle savedInstanceState, PostView view) {
        // Init data
        this.context = context;
        this.view = view;

        // Set a unique ID for our presenter
        presenterTag = savedInstanceState != null && savedInstanceState.containsKey("PresenterTag") ? savedInstanceState.getLong("PresenterTag") : System.currentTimeMillis();
        setPostsInfo(savedInstanceState != null && savedInstanceState.containsKey("PostsInfo") ? (PlaybackState) savedInstanceState.getSerializable("PostsInfo") : new PlaybackState());
        if (savedInstanceState != null && savedInstanceState.containsKey("Subreddit.Data")) {
            subredditData = (StoredItem) savedInstanceState.getSerializable("Subreddit.Data");
            view.setSortOrder(subredditData);
        }
    }

    /**
     * Stores uiMode, which clearPosts uses to build the loader and getSortIndex hands to the more
     * sheet, and writes it under "ui_mode" for restoreState. The current loader is not rebuilt
     * here; the new mode applies on the next clearPosts.
     */
    @Override
    public void setSortMode(Bundle bundle, int uiMode) {
        setUiMode(uiMode);
        bundle.remove("ui_mode");
        bundle.putInt("ui_mode", uiMode);
    }

    /**
     * Called on infinite scroll: while isLocked holds it requests nothing and returns false;
     * otherwise it requests more through shouldShow(false), which returns false only when offline.
     */
    @Override
    public boolean isFiltered() {
        if (isLocked()) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Posts not requested (presenter locked)");
            return false;
        } else {
            AppLog.logDebugTagged("PostsPresenterImpl", "Infinite scrolled, requesting live data");
            return shouldShow(false);
        }
    }

    /**
     * Writes the new subreddit, access and sort into outState for restoreState, then resets and
     * starts a forced load. reset must run before the setters because it clears subredditData and
     * issues a new tag; the setters then decide what shouldShow requests.
     */
    @Override
    public void saveFilter(Bundle outState, String subreddit, String access, String sort) {
        outState.remove("subreddit");
        outState.putString("subreddit", subreddit);
        outState.remove("access");
        outState.putString("access", access);
        outState.remove("sort");
        outState.putString("sort", sort);

        reset();

        setSubreddit(subreddit);
        setAccess(access);
        setSort(sort);
        view.showShare();
        shouldShow(true);
    }

    @Override
    public String getFilterName() {
        // Prefers the display name from the subreddit data and falls back to subreddit, which is
        // null until a filter is set.
        if (subredditData != null && subredditData.details != null && !CharSequenceUtils.isNullOrEmpty(subredditData.details.displayName)) {
            return subredditData.details.displayName;
        }
        return subreddit;
    }

    /**
     * Returns the presenter to an empty, loading state for a new query; the subreddit, access and
     * sort fields are kept.
     */
    @Override
    public void reset() {
        AppLog.logDebugTagged("PostsPresenterImpl", "Resetting presenter");
        reloadable = true;

        postsInfo.reset();

        // Cancels while presenterTag still names the old requests; once the tag is replaced below
        // they could no longer be matched.
        cancelRequests();

        // The loader is dropped only while a listener is attached; after onStop the listener is
        // null, so the old loader stays here until clearPosts replaces it.
        if (cursorLoader != null && loadListener != null) {
            cursorLoader.unregisterListener(loadListener);
            cursorLoader = null;
            loadListener = null;
        }

        view.setNsfw(false);
        view.showProgress();
        view.loadCursor(null);

        // Closing also nulls the field through updateCursor, so the next loaded cursor counts as a
        // first load.
        closeCursor();

        subredditData = null;
        view.setSortOrder(null);

        // From here isLoading, isLocked and cancelRequests only see requests issued after this
        // reset.
        presenterTag = System.currentTimeMillis();
        AppLog.logDebugTagged("PostsPresenterImpl", "Reset resenter tag: " + presenterTag);
    }

    @Override
    public void refresh() {
        // Offline, it only shows the refreshing state and keeps the current data and requests;
        // online it does a full reset followed by a forced shouldShow.
        if (!ConnectionUtils.isConnected(context)) {
            view.showRefreshing();
            return;
        }

        reset();
        shouldShow(true);
    }

    @Override
    public void savePost(Post post) {
        Bundle args = SharePostDialog.createArguments(post);
        // The context is cast to BaseActivity for its fragment manager, so any other context type
        // throws ClassCastException.
        BottomSheetLauncher.show(SharePostDialog.class, ((BaseActivity) context).getSupportFragmentManager(), args);
    }

    public boolean isClickAllowed() {
        // Debounces taps with a 750 ms window and stamps the time only when allowing. Example:
        // last click at 1000 ms, a tap at 1500 gives 500, not over 750, so it is refused without
        // restamping; a tap at 1800 gives 800, is allowed and stores 1800.
        boolean shouldOpen = (System.currentTimeMillis() - getLastClickTime()) > 750;
        if (shouldOpen) {
            setLastClickTime(System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancel all network requests
     */
    public void cancelRequests() {
        // Both queues are cleared because tagged requests can sit in either; requests with other
        // tags are left alone.
        AppLog.logDebugTagged("PostsPresenterImpl", "Cancelling all requests: " + presenterTag);
        RedditApplication.defaultRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
        RedditApplication.secondaryRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
    }

    @Override
    public void saveState(Bundle outState) {
        // The constructor reads these same keys back; subreddit, access, sort and ui_mode are
        // written instead into the bundles passed to saveFilter, restoreFilter and setSortMode.
        outState.putSerializable("PostsInfo", postsInfo);
        outState.putLong("PresenterTag", presenterTag);

        // Save the data if available too
        if (subredditData != null) {
            outState.putSerializable("Subreddit.Data", subredditData);
        }
    }

    /**
     * Close the subreddit cursor
     */
    public void closeCursor() {
        // Null or already closed cursors are skipped, so repeated calls do nothing.
        if (cursor != null && !cursor.isClosed()) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Closing cursor: " + cursor);
            cursor.close();
            updateCursor(null);
        }
    }

    /**
     * Whether we are currently loading or not
     */
    public boolean isLoading() {
        // True while any request tagged with presenterTag is in flight on either queue;
        // onCursorLoaded passes it as the second flag of setLoadingState.
        AppLog.logDebugTagged("loading", "Checking loading");
        TagRequestFilter filter = new TagRequestFilter(presenterTag);
        return RedditApplication.defaultRequestQueue.isRequestInFlight(filter) || RedditApplication.secondaryRequestQueue.isRequestInFlight(filter);
    }

    public boolean isLocked() {
        TagRequestFilter filter = new TagRequestFilter(presenterTag);
        // A tagged request in flight locks immediately; otherwise the view's saved flag (set by
        // clearFilter, cleared by openAuthorProfile) or postsInfo.visible locks.
        boolean loading = RedditApplication.defaultRequestQueue.isRequestInFlight(filter) || RedditApplication.secondaryRequestQueue.isRequestInFlight(filter);
        if (loading) {
            return true;
        } else {
            // Groups as (view non-null and saved) or (postsInfo non-null and visible).
            return view != null && view.isSaved() || postsInfo != null && postsInfo.visible;
        }
    }

    /**
     * Whether the current cursor is readable
     */
    public boolean isCursorEmpty() {
        // Short-circuiting means getCount is only called on an open, non-null cursor.
        return (getCursor() == null || getCursor().isClosed() || getCursor().getCount() <= 0);
    }

    public void loadLivePosts(final boolean force) {
        // Under Robolectric no listing is ever requested.
        if (TestUtils.isRobolectric()) {
            return;
        }

        // The request is built from the filter name, sort, access and the current paging state;
        // force is passed through unchanged.
        RequestDispatcher.requestWithContext(context, new PostListingRequest(context, presenterTag, getFilterName(), getSubtitle(), getQueryText(), getCurrentPostsInfo(), force, true,
                new Response.Listener<PlaybackState>() {
                    @Override
                    public void onResponse(PlaybackState response) {
                        // The next request continues from this paging state.
                        setPostsInfo(response);
                        AppLog.logDebugTagged("PostsPresenterImpl", "Live posts loaded: " + presenterTag);

                        // Start loading from the database if no loader is set up yet
                        if (cursorLoader == null && loadListener == null) {
                            clearPosts();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.logDebugTagged("PostsPresenterImpl", "Live posts error!");
                // Listing errors go to view.onError through showError.
                showError(error);
            }
        }));
    }

    public void setCursor(Cursor cursor, boolean enterExit) {
        // Set the animation up
        if (enterExit) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Setting the enter exit animation");
            // On a first load progress is shown before the cursor is handed over.
            view.showProgress();
        }

        // The field logged here was already set to the same cursor by onCursorLoaded.
        AppLog.logDebugTagged("PostsPresenterImpl", "Setting cursor: " + this.cursor);
        view.loadCursor(cursor);
    }

    /**
     * Runs for every load of the registered loader: it records the cursor, hands it to the view,
     * updates the loading state, then shows at most one status message.
     */
    public void onCursorLoaded(Cursor data) {
        AppLog.logDebugTagged("PostsPresenterImpl", "Cursor loaded: " + data);

        if (context == null) {
            return;
        }

        if (data != null && !data.isClosed()) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Loaded: " + data.getCount());
        }

        // True only for the first non-null cursor after none, which triggers the enter path in
        // setCursor.
        boolean firstLoad = updateCursor(data);

        // Set the new adapter or swap the old one out
        setCursor(data, firstLoad);

        // Hide progress
        setLoadingState(false, isLoading());

        // A set postsInfo.selected takes precedence over every other message.
        if (postsInfo.selected) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Filters blocked loading");
            showMessage(R.string.fragment_posts_filters_set);
        } else {
            // We've got to the end of the feed, because loading finished
            if (postsInfo.visible) {
                // See if it's actually an empty listing
                if (getCursor() != null && getCursor().getCount() > 0) {
                    AppLog.logDebugTagged("PostsPresenterImpl", "Detected stagnant load");
                    // Rows present means the feed ended after some posts; no rows picks a
                    // profile-specific message when the filter name is a profile section.
                    showMessage(R.string.fragment_posts_no_more_posts);
                } else {
                    if (RedditSections.isProfile(getFilterName())) {
                        showMessage(R.string.fragment_posts_user_no_posts);
                    } else {
                        showMessage(R.string.fragment_posts_no_posts);
                    }
                }
            } else if (data != null && data.getCount() == 0) {
                // Not at the end and an empty cursor: when offline the view shows its refreshing
                // state.
                if (!ConnectionUtils.isConnected(context)) {
                    view.showRefreshing();
                }
            }
        }
    }

    @Override
    public void onStart() {
        AppLog.logDebugTagged("PostsPresenterImpl", "onStart");
        // Re-attaches the listener to a loader kept by onStop and restarts it; with no loader yet,
        // registerLoader only logs.
        started = true;
        registerLoader();
    }

    @Override
    public boolean shouldShow(boolean force) {
        // Offline it still shows stored posts through clearPosts, then returns false; every other
        // path returns true.
        if (!ConnectionUtils.isConnected(context)) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Posts not requested (presenter offline)");
            clearPosts();
            return false;
        }

        // The watching list is not requested from the network: watched posts are synced into the
        // database and shown from there.
        if ("list__watching".equalsIgnoreCase(getFilterName())) {
            // Load the watched posts list
            WatchedPostStore.syncWatchedPostsToDb(context);
            clearPosts();
        } else {
            AppLog.logDebugTagged("PostsPresenterImpl", "Requesting live posts: " + presenterTag);

            // Marks loading as started; force is passed as the first flag.
            setLoadingState(force, true);

            // Subreddit info is fetched only when nothing is on screen and the name is not a
            // special feed; its listener then loads the posts. Otherwise posts load directly.
            if (isCursorEmpty()
                    && !SpecialFeeds.isSpecialFeed(subreddit)) {// Don't fetch subreddit data when it's a feed only
                RequestDispatcher.requestWithContext(context, new SubredditAboutRequest2(context, presenterTag, subreddit,
                        new SubredditResponseListener(this, force), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Checked in order: not-found drops the name from visited history and
                        // reports; HTTP 403 shows forbidden; HTTP 404 also drops history but still
                        // loads posts with force; anything else, including a null error, is
                        // reported.
                        if (error instanceof SubredditNotFoundError) {
                            VisitedHistory.removeVisited(getFilterName());
                            showError(error);
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            showForbidden();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            VisitedHistory.removeVisited(getFilterName());
                            loadLivePosts(true);
                        } else {
                            showError(error);
                        }
                    }
                }));
            } else {
                AppLog.logDebugTagged("PostsPresenterImpl", "Skipping loading post info");
                view.showFilterMenu();
                view.showPostTitle(subreddit);
                loadLivePosts(force);
            }
        }
        return true;
    }

    public void showError(VolleyError error) {
        AppLog.logDebugTagged("PostsPresenterImpl", "Generic error: " + error);
        view.onError(error);
    }

    @Override
    public void clearFilter() {
        // Marking the view saved makes isLocked true; then the provider is asked to update
        // RedditProvider.HIDE_ALL with no values or selection.
        view.setSaved(true);
        context.getContentResolver().update(RedditProvider.HIDE_ALL, null, null, null);
    }

    public void showEmptyState() {
        // Used when the subreddit response url is "Listing": both loading flags are cleared and
        // the view's posts are cleared.
        setLoadingState(false, false);
        view.clearPosts();
    }

    @Override
    public void retry() {
        AppLog.logDebugTagged("PostsPresenterImpl", "Recovering from an error");

        // Cancel ongoing requests
        cancelRequests();

        // Try downloading the posts again
        if (cursor != null && cursor.getCount() > 0) {
            // With rows present it keeps them and asks for more; with none, or no cursor, it falls
            // back to refresh, which also checks connectivity.
            shouldShow(false);
        } else {
            refresh();
        }
    }

    public void showOver18Prompt() {
        // Clears the loading state and shows the sort menu; the over-18 path requests no posts.
        setLoadingState(false, false);
        view.showSortMenu();
    }

    public void showForbidden() {
        // Clears the loading state and shows search in place of posts.
        setLoadingState(false, false);
        view.showSearch();
    }

    @Override
    public void openAuthorProfile(Post post) {
        AppLog.logDebug("Hide post!");

        view.setSaved(false);

        // Notify the view of the hidden post
        Bus.getInstance().post(new PeekEvent());

        // Hide the post
        if (HidePostHelper.hidePost(context, post)) {
            view.setSubreddit(post);
        }
    }

    /**
     * Register the cursor loader listener
     */
    public void registerLoader() {
        // Attaches at most one listener and needs an existing loader. Loads are throttled to 300
        // ms and forwarded to onCursorLoaded; startLoading begins the first load.
        if (cursorLoader != null && loadListener == null) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Registering the LoaderListener");
            loadListener = new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    onCursorLoaded(data);
                }
            };
            cursorLoader.registerListener(0, loadListener);
            cursorLoader.setUpdateThrottle(300);
            cursorLoader.startLoading();
        } else {
            AppLog.logDebugTagged("PostsPresenterImpl", "The LoaderListener was not registered (" + (cursorLoader == null ? "CursorLoadeer was null" : "LoaderListener wasn't null") + ")");
        }
    }

    /**
     * Update tha cursor and set it up as needed
     */
    public boolean updateCursor(Cursor cursor) {
        // Whether we need a full reset
        boolean reset = this.cursor == null && cursor != null;

        // Example: field null and a new cursor gives true and setNsfw(true); cursor to cursor, or
        // anything to null, gives false.
        if (reset) {
            view.setNsfw(true);
        }

        // Update new cursor
        this.cursor = cursor;

        return reset;
    }

    @Override
    public void openPostWithTransition(Pair<View, String>[] views, Post post) {
        // Debounced by isClickAllowed; post types 5 and 2 open comments and every other type opens
        // as a link.
        if (!isClickAllowed()) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logDebugTagged("PostsPresenterImpl", "Opening link: " + post);
        AppLog.logDebugTagged("PostsPresenterImpl", "Sync type: " + post.getPostType());
        AppLog.logDebugTagged("PostsPresenterImpl", "Text post: " + (post.getPostType() == 2));

        // Check for text posts
        if (post.getPostType() == 5
                || post.getPostType() == 2) {
            // This is a text post
            AppLog.logDebug("Opening comments");
            // isClickAllowed just stamped the time, so without zeroing it replyToPost's own check
            // would refuse this call.
            setLastClickTime(0);
            replyToPost(post);
        } else {
            // This is a link post
            view.hideProgress();
            // With shared-element views the read mark is delayed, otherwise it is applied at once;
            // LinkOpener then opens the post with those views.
            if (views != null && views.length > 0) {
                PostsHelper.markPostAsReadDelayed(context, post);
            } else {
                PostsHelper.markPostAsRead(context, post);
            }
            LinkOpener.openLink(context, views, post);
        }
    }

    @Override
    public void restoreFilter(Bundle outState, String access, String sort) {
        // Like saveFilter but the current subreddit is kept; only access and sort change before
        // the reset and forced load.
        outState.remove("access");
        outState.putString("access", access);
        outState.remove("sort");
        outState.putString("sort", sort);

        reset();

        setAccess(access);
        setSort(sort);
        shouldShow(true);
    }

    /**
     * Posts info setter
     */
    public void setPostsInfo(PlaybackState postsInfo) {
        this.postsInfo = postsInfo;
        AppLog.logDebugTagged("PostsPresenterImpl", "Setting posts info");
    }

    /**
     * Subreddit setter
     */
    public void setSubreddit(String subreddit) {
        // Also shows the share action, so restoreState shows it too.
        this.subreddit = subreddit;
        view.showShare();
    }

    @Override
    public void markAsRead(Post post) {
        // Opens the comments item through LinkHandler and then shows the view's link preview.
        LinkHandler.openCommentsItem(context, post);
        view.showLinkPreview();
    }

    @Override
    public void onPause() {
        AppLog.logDebugTagged("PostsPresenterImpl", "onPause");
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugTagged("PostsPresenterImpl", "onDestroy");

        // Requests are cancelled while presenterTag still names them, then the cursor is closed;
        // the loader listener is left to onStop.
        cancelRequests();

        closeCursor();
    }

    @Override
    public void onStop() {
        AppLog.logDebugTagged("PostsPresenterImpl", "onStop");
        // Detaches the listener but keeps the loader for onStart, and gives the view a null
        // cursor; the presenter's own cursor stays open.
        started = false;

        unregisterLoader();

        if (view != null) {
            view.loadCursor(null);
        }
    }

    @Override
    public StoredItem getSortOrder() {
        // Returns subredditData only when its url is "t2" in any case or exactly "t5"; otherwise,
        // or with no data, null.
        if (subredditData == null) {
            return null;
        } else if (subredditData.url.equalsIgnoreCase("t2")) {
            return subredditData;
        } else if (subredditData.url.equals("t5")) {
            return subredditData;
        }
        return null;
    }

    /**
     * Unregister the cursor loader listener
     */
    public void unregisterLoader() {
        // cursorLoader stays set; clearPosts nulls it itself after unregistering.
        if (cursorLoader != null && loadListener != null) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Unregistered the LoaderListener");
            cursorLoader.unregisterListener(loadListener);
            loadListener = null;
        } else {
            AppLog.logDebugTagged("PostsPresenterImpl", "The LoaderListener was not unregistered");
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads back keys written by saveFilter, restoreFilter and setSortMode; missing keys yield
        // null strings, 0 and false, and a null bundle throws.
        setSubreddit(savedInstanceState.getString("subreddit"));
        setAccess(savedInstanceState.getString("access"));
        setSort(savedInstanceState.getString("sort"));
        setUiMode(savedInstanceState.getInt("ui_mode"));
        setToolbarVisible(savedInstanceState.getBoolean("toolbar"));
    }

    @Override
    public void resetFilter() {
        // Flips reloadable for isSearchEnabled and notifies observers of
        // RedditProvider.MULTIPLE_POSTS through the application's content resolver.
        reloadable = !reloadable;

        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    public void showMessage(int message) {
        // message is a string resource id shown through view.showCount.
        view.showCount(message);
    }

    @Override
    public void replyToPost(Post post) {
        // Debounced like link opening; the post is marked read after a delay and its comments open
        // without a pane.
        if (!isClickAllowed()) {
            AppLog.logDebugTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logDebugTagged("PostsPresenterImpl", "Opening comments: " + post);
        view.hideProgress();
        PostsHelper.markPostAsReadDelayed(context, post);
        LinkHandler.openCommentsNoPane(context, post);
    }

    /**
     * Load the posts from the database
     */
    public void clearPosts() {
        // Replaces any loader with a new one for the current filter name and uiMode and registers
        // it, so onCursorLoaded gets rows for the current query.
        if (context == null) {
            return;
        }

        // Reload the posts from a subreddit
        AppLog.logDebugTagged("PostsPresenterImpl", "Instructing the cursor to load data");

        // Unregister our loader
        if (cursorLoader != null) {
            // Unregistering first stops the old loader from calling onCursorLoaded.
            unregisterLoader();
            cursorLoader = null;
        }

        // Create a new loader
        AppLog.logDebugTagged("PostsPresenterImpl", "Creating a new cursor loader!");
        cursorLoader = ListLoaderFactory.createLoader(context, getFilterName(), uiMode);

        // Register our new loader
        registerLoader();
    }

    public void setLoadingState(boolean shouldFlash, boolean force) {
        // Both flags go straight to view.setVoteState; loads start with (force, true) and end with
        // false as the first flag.
        view.setVoteState(shouldFlash, force);
    }

    @Override
    public void editPost(Post post) {
        Bus.getInstance().post(new PeekEvent());

        // Hidden posts are unhidden through sharePost, and others are hidden through
        // openAuthorProfile, which posts a second PeekEvent.
        if (post.isHidden()) {
            sharePost(post);
        } else {
            openAuthorProfile(post);
        }
    }

    @Override
    public void openComments(Post post) {
        // Shows the more sheet with uiMode as the sort index.
        PostMoreLauncher.showPostMoreSheet(context, getSortIndex(), post);
    }

    @Override
    public void hidePost(Post post) {
        // Opens the PostModSheetLauncher sheet for the post; nothing is hidden here.
        PostModSheetLauncher.showPostModSheet(context, post);
    }

    @Override
    public void sharePost(Post post) {
        // Unhides the post through HidePostHelper; editPost routes hidden posts here.
        HidePostHelper.unhidePost(context, post);
    }

    @Override
    public void loadThumbnail(Post post, ImageView image) {
        // The dialog gets the thumbnail's current size, which is 0 by 0 before layout.
        ImagePeekDialogFragment.show(context, post, image.getWidth(), image.getHeight());
    }

    @Override
    public String getSubtitle() {
        // Sort and access are passed to PostListingRequest as its subtitle and query text.
        return sort;
    }

    @Override
    public String getQueryText() {
        return access;
    }

    public void setToolbarVisible(boolean visible) {
        toolbarVisible = visible;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getSortIndex() {
        return uiMode;
    }

    @Override
    public boolean isSearchEnabled() {
        return reloadable;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public PlaybackState getCurrentPostsInfo() {
        // Returns the field itself, which loadLivePosts passes to the listing request.
        return postsInfo;
    }
}
