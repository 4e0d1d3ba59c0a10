package app.comments;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;

import app.comments.navigation.CommentNavigator;
import app.comments.state.PositionCache;
import app.dialogs.DistinguishCommentDialog;
import app.dialogs.SharePostDialog;
import app.dialogs.UndistinguishDialog;
import app.link.LinkHandler;
import app.link.LinkOpener;
import events.CommentsRefreshedEvent;
import app.model.SubredditChangedEvent;
import app.model.ItemHolder;
import app.net.RequestDispatcher;
import app.post.Post;
import app.request.CommentsRequest;
import app.request.MoreChildrenRequest;
import app.richtext.HidePostHelper;
import app.richtext.ListLoaderFactory;
import app.richtext.SavePostHelper;
import app.ui.common.Toasts;
import app.ui.view.FeedView;

import bottomsheet.BottomSheetLauncher;

import app.util2.AppLog;
import app.util2.TestUtils;

import androidx.core.util.Pair;

import scrollevents.ContextCommentEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.content.ContentHelper;

import app.eventbus.Bus;

import app.util.ActivityUtils;
import app.util.ConnectionUtils;
import app.util.CrashlyticsLogger;
import app.util.PostModSheetLauncher;
import app.util.PostMoreLauncher;
import app.util.PostsHelper;
import app.util.RecentHistory;
import app.util.SuffixUtils;

/*
 * Presenter that backs the comments screen for a post, or for a single comment thread
 * The thread is identified by the post ID and comment ID
 * Cached comments are loaded from the database, otherwise they are loaded from the network
 */
public class CommentsPresenterImpl implements PostListingView {
    Context context;
    FeedView view;

    // Keep track of the top level post
    Post post;
    String postId;
    String commentId;
    boolean noParticipation;
    boolean search;
    boolean continueInstance;
    String subreddit;
    String access;
    String pageCursor;
    String searchQuery;
    long lastRequestTime;

    Post selectedComment; // The currently selected comment
    Post contextComment; // The current context comment
    int newCommentCount; // The number of new comments

    // Cursor loading
    private CursorLoader cursorLoader;
    private Loader.OnLoadCompleteListener loadListener;
    private Cursor cursor;
    private CommentNavigator viewState = new CommentNavigator();

    // Async requests
    CommentsRequest commentsRequest;
    MoreChildrenRequest moreRequest;

    public CommentsPresenterImpl(Context context, Bundle arguments, FeedView view) {
        this.context = context;
        this.view = view;
    }

    public static Bundle createCommentBundle(String postId, String commentId, String subreddit, String access, boolean noParticipation) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("comment_id", commentId);
        bundle.putString("subreddit", subreddit);
        bundle.putString("access", access);
        bundle.putBoolean("np", noParticipation);
        return bundle;
    }

    public static Bundle createPostBundle(Post post, String access) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);

        // Kind 1 is treated as a comment: its link ID is the thread and its own ID is the focused
        // comment. Anything else opens the whole post with no comment ID.
        if (post.getKind() == 1) {
            bundle.putString("post_id", post.getPostAwardString());
            bundle.putString("comment_id", post.getId());
        } else {
            bundle.putString("post_id", post.getId());
        }

        bundle.putString("subreddit", post.getEmbeddedAuthorHandle());
        bundle.putString("access", access);
        return bundle;
    }

    public static Bundle createSearchBundle(Post post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);

        bundle.putString("subreddit", post.getEmbeddedAuthorHandle());
        bundle.putString("post_id", post.getId());
        bundle.putBoolean("search", true);
        return bundle;
    }

    private void loadCursor() {
        // Once a loader exists it is kept until reset() clears it, so repeated calls do nothing.
        if (cursorLoader != null) {
            return;
        }

        // In search mode nothing loads until a non-empty query is set.
        if (search) {
            if (TextUtils.isEmpty(searchQuery)) {
                return;
            }
        }

        AppLog.logDebugTagged("CommentsPresenterImpl", "Instructing the cursor to load data");

        if (view != null) {
            view.showTitle(subreddit);
            if (getSelectedPost() != null) {
                view.openSubreddit(access, getSelectedPost().getSuggestedSort());
            } else {
                view.openSubreddit(access, null);
            }
        }

        String baseUrl = SuffixUtils.appendSuffix(postId, commentId);
        cursorLoader = ListLoaderFactory.createFilteredLoader(context, baseUrl, search, searchQuery);
        registerLoaderListener();
    }

    @Override
    public void unvote(Post comment) {
        if (cursor != null && !cursor.isClosed() && comment != null) {
            // Opens the parent of the given comment in a dialog. Setting 2 picks the nearest
            // earlier row exactly one level up. Any other value picks the nearest earlier level-0
            // row.
            int type = SettingsSingleton.getCurrentSettings().commentsParentButton;

            // This specific comment
            if (type == 2) {
                // If no earlier row matches, index 0 is used. That row is the top post, which
                // fails the comment-type check and shows the toast.
                int startIndex = 0; // The index of the parent comment
                // If we find the comment ID, find the parent ID (level - 1)

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // This keeps overwriting while scanning, so the match closest above the
                    // comment wins. For levels 0, 1, 2, 1, 2, the parent of the last row is index
                    // 3, not index 1.
                    if (cursor.getInt(cursor.getColumnIndex("level")) == comment.getLevel() - 1) {
                        startIndex = i;
                    }

                    if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                        // Load the parent post from the cursor
                        Post openPost = Post.fromCursorAt(cursor, startIndex);

                        // Make sure it's a comment
                        if (openPost.getType() == 11) {
                            ParentCommentFragment.newInstance(openPost)
                                    .show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                        } else {
                            Toasts.showToastText(context, "Parent post not in scope");
                        }
                        break;
                    }
                }
            } else {
                int startIndex = 0; // The index of the top level parent
                // If we find the comment ID, find the parent level

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    if (cursor.getInt(cursor.getColumnIndex("level")) == 0) {
                        startIndex = i;
                    }

                    if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                        // Load the parent post from the cursor
                        Post openPost = Post.fromCursorAt(cursor, startIndex);

                        // Make sure it's a comment
                        if (openPost.getType() == 11) {
                            ParentCommentFragment.newInstance(openPost)
                                    .show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                        } else {
                            Toasts.showToastText(context, "Parent post not in scope");
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setQuery(String searchQuery) {
        reset();
        this.searchQuery = searchQuery;
        loadCursor();
    }

    public void reset() {
        // Tears down everything tied to the current thread. Requests are cancelled first, so their
        // success callbacks cannot call clearPosts() and build a new loader against state being
        // cleared. A later loadCursor() can only create a loader after cursorLoader is nulled
        // here.
        AppLog.logDebugTagged("CommentsPresenterImpl", "Resetting the presenter");

        // Cancel on-going requests
        cancelRequests();

        // Remove the reference to the CursorLoader and OnLoadCompleteListener
        if (cursorLoader != null && loadListener != null) {
            // The reference is dropped only when a listener is also registered. A loader with no
            // listener stays, and loadCursor() will then skip building a new one.
            cursorLoader.unregisterListener(loadListener);
            cursorLoader = null;
            loadListener = null;
        }

        clearViewData();
        // The adapter is detached before closeCursor(), so the view never reads a closed cursor.
        view.loadCursor(null);

        closeCursor();
        viewState.clearIndices();

        selectedComment = null;
        contextComment = null;
    }

    public boolean checkDebounce() {
        // Accepts a call only if more than 750 ms have passed since the last accepted one. With
        // the last accepted call at t=1000, a call at 1700 is rejected and one at 1800 is
        // accepted. Rejected calls do not move the timestamp.
        if ((System.currentTimeMillis() - getLastRequestTime()) > 750) {
            setLastRequestTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    @Override
    public boolean canEdit(Post comment) {
        if (comment == null) {
            return false;
        }

        // True only while a more-children request for this exact comment ID, compared
        // case-insensitively, is in flight.
        if (moreRequest != null) {
            return StringUtils.equalsIgnoreCase(comment.getId(), moreRequest.getSelection());
        } else {
            return false;
        }
    }

    public void cancelMoreRequest() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Cancelling more request");

        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
            AppLog.logDebugTagged("CommentsPresenterImpl", "More request cancelled");
        }
    }

    public void cancelRequests() {
        if (commentsRequest != null) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Cancelling comments request");
            commentsRequest.cancel();
            commentsRequest = null;
        }

        cancelMoreRequest();
        cancelContinueRequest();
    }

    @Override
    public void refresh() {
        reset();
        setRefreshing(true);
    }

    /*
     * This will close the local Cursor if it's open
     */
    public void closeCursor() {
        // An already closed cursor stays referenced, since the field is cleared only when this
        // closes it.
        if (cursor != null && !cursor.isClosed()) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Closing cursor: " + cursor);
            cursor.close();
            setCursor(null);
        }
    }

    /*
     * Collapse a comment and its children
     * This usually happens when the user taps on a comment
     */
    public void showSingleComment(Post comment) {
        view.setSubreddit(comment);

        collapseComment(comment, true);
    }

    /*
     * Hide a comment - this will also hide all children
     * Using the level of the comment, the children can also be found
     */
    public void collapseComment(Post openComment, boolean updateLocal) {
        cancelMoreRequest();
        cancelContinueRequest();

        selectedComment = null;
        view.refreshView();

        if (cursor != null) {
            // Iterate through the cursor until the tapped comment is found
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                // Check each row against the comment being collapsed
                String commentId = cursor.getString(cursor.getColumnIndex("_id"));

                // If this is the post the user tapped, add all child comments starting at the correct level
                if (openComment.getId().equals(commentId)) {
                    List<String> hidePosts = new ArrayList<String>();

                    // Now iterate through all children in the thread, and hide them until a post NOT nested one is found
                    int currentLevel = openComment.getLevel();
                    // This reuses the outer index, so the scan starts on the row after the tapped
                    // comment. Children are the contiguous rows with a greater level. For levels
                    // 1, 2, 3, 2, 1 with the first row tapped, the next three rows are hidden and
                    // the scan stops at the final 1. The outer loop is left by the return below,
                    // so i is not used again.
                    for (++i; i < cursor.getCount(); ++i) {
                        Post hidePost = Post.fromCursorAt(cursor, i);
                        if (hidePost.getLevel() > currentLevel) {
                            hidePosts.add(hidePost.getId());
                        } else {
                            break;
                        }
                    }

                    // If the preference is set, force the parent to hide too
                    boolean collapse = SettingsSingleton.getCurrentSettings().collapseParent;
                    if (collapse) {
                        // The comment itself goes first in the list, ahead of its children.
                        hidePosts.add(0, openComment.getId());
                    }

                    // Hide all IDs in the list
                    if (hidePosts.size() > 0) {
                        // With no children and collapseParent off, the list is empty and the
                        // provider is never called.
                        context.getContentResolver().update(RedditProvider.HIDE_COMMENTS, null, openComment.getId(), hidePosts.toArray(new String[hidePosts.size()]));

                        if (updateLocal) {
                            // Without this notification, callers passing false get no list refresh
                            // from this method.
                            context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
                        }
                    }

                    // Stop looping through the cursor
                    return;
                }
            }
        }
    }

    /*
     * Generate and return a "reddit" comment URL from a comment
     * Used to recreate the standard reddit comment URL for sharing
     */
    public String getCommentUrl(Post comment) {
        String mediaUrl = getSelectedPost().getId();
        return "https://www.reddit.com/r/" + getSelectedPost().getEmbeddedAuthorHandle() + "/comments/" + mediaUrl + "/_/" + comment.getId();
    }

    @Override
    public void restoreListState(Bundle data) {
        // Remove the comment ID
        data.remove("comment_id");
        // Drops the comment ID from the bundle and the field, so this and any later restore from
        // the same bundle open the whole thread.
        commentId = null;

        // Reset the view state
        reset();
        setRefreshing(true);
    }

    public void updateCommentState(Post openComment, boolean updateLocal) {
        cancelMoreRequest();
        cancelContinueRequest();

        selectedComment = null;
        view.showFilterMenu();

        // Every ID in the comma-separated hidden list is shown again under this comment.
        String pid = openComment.getId();

        // The IDs of the comments to show
        String[] show_comments = TextUtils.split(openComment.getHiddenIds(), ",");

        if (show_comments != null) {
            // Show the nested comments
            context.getContentResolver().update(RedditProvider.SHOW_COMMENTS, null, pid, show_comments);

            if (updateLocal) {
                // Force the list to refresh
                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
            }
        }
    }

    @Override
    public void upvote(final Post item) {
        // Starts a more-children request for the given placeholder and cancels any earlier one.
        // getSelectedPost() must be non-null here, or building the request throws.
        AppLog.logDebugTagged("CommentsPresenterImpl", "Requesting more: " + item.getId());

        // More request
        cancelMoreRequest();
        cancelContinueRequest();

        view.showEmpty();

        moreRequest = new MoreChildrenRequest(
                context,
                SuffixUtils.appendSuffix(postId, commentId),
                postId,
                item.getId(),
                item.getChildren(),
                item.getParentId(),
                item.getLevel(),
                getSelectedPost().getSuggestedSort(),
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void nothing) {
                        moreRequest = null;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        moreRequest = null;
                        Toasts.showToastText(context, "Error loading more comments");
                        view.showSortMenu();
                    }
                });

        RequestDispatcher.requestWithContext(context, moreRequest);
    }

    public void loadFromNetwork(final boolean refresh, final boolean hadCache) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Loading from network");
        AppLog.logDebugTagged("CommentsPresenterImpl", "Refresh: " + refresh);
        AppLog.logDebugTagged("CommentsPresenterImpl", "Was cached: " + hadCache);

        // Don't continue if roboletric
        if (TestUtils.isRobolectric()) {
            // Under Robolectric no network request is made.
            return;
        }

        // Only load if connected
        if (!ConnectionUtils.isConnected(context)) {
            // When offline, the loading state is never set and no request is made.
            view.showRefreshing();
            return;
        }

        setLoadingState(true);

        commentsRequest = new CommentsRequest(
                context,
                postId,
                subreddit,
                commentId,
                access,
                refresh,
                hadCache,
                continueInstance,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void nothing) {
                        commentsRequest = null;

                        AppLog.logDebugTagged("CommentsPresenterImpl", "Live posts loaded!");

                        // Register the loader
                        if (cursorLoader == null && loadListener == null) {
                            // Mark the existing comments as not new
                            if (!hadCache) {
                                // Without a prior cache, whatever is stored is marked viewed, so
                                // nothing from this first load is flagged as new.
                                AppLog.logDebugTagged("CommentsPresenterImpl", "Mark all existing comments as not new");
                                context.getContentResolver().update(RedditProvider.COMMENTS_VIEWED, null, SuffixUtils.appendSuffix(postId, commentId), null);
                            }

                            // Force the cursor to refresh
                            clearPosts();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This request was cancelled, return immediately
                        if (commentsRequest != null && commentsRequest.isCanceled()) {
                            // A cancelled request returns here without clearing commentsRequest
                            // and without showing an error.
                            return;
                        }

                        commentsRequest = null;
                        onLoadError(error);
                    }
                });

        RequestDispatcher.requestWithContext(context, commentsRequest);
    }

    @Override
    public void onStart() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "onStart");
        // Re-register the cursor listener
        registerLoaderListener();
    }

    @Override
    public void setRefreshing(boolean sendRequest) {
        if (view != null) {
            view.showTitle(subreddit);
            if (getSelectedPost() != null) {
                view.openSubreddit(access, getSelectedPost().getSuggestedSort());
            } else {
                view.openSubreddit(access, null);
            }
        }

        if (search) {
            loadCursor();
            return;
        }

        // Load and filter comments from the database
        CursorLoader loader = ListLoaderFactory.createFilteredLoader(context, SuffixUtils.appendSuffix(postId, commentId), search, searchQuery);
        // This loader only checks whether comments are cached for the thread. It detaches itself
        // and abandons on its first result, so it never fires again. It is also separate from
        // cursorLoader, which drives the list.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor result) {
                loader.unregisterListener(this);
                loader.abandon();

                // Only the existence of rows matters here. The result is closed right away so this
                // one-off query does not keep a cursor open.
                boolean commentsExist = result != null ? result.getCount() >= 1 : false;

                if (result != null) {
                    result.close();
                }

                // An explicit refresh, or any single-comment view, always goes to the network. The
                // cache probe then only tells the request whether cached rows existed.
                if (sendRequest || !TextUtils.isEmpty(commentId)) {
                    AppLog.logDebugTagged("CommentsPresenterImpl", "Refreshing so loading from the network");
                    loadFromNetwork(true, commentsExist);
                } else {
                    // If we are restoring a single screen, restore the previous position and clear others
                    boolean shouldRestoreState = PositionCache.hasState(postId) && TextUtils.isEmpty(commentId);

                    // A saved scroll position is restored only for a full thread that already has
                    // cached rows. The list is then loaded from the database without a network
                    // request.
                    if (commentsExist && shouldRestoreState && TextUtils.isEmpty(commentId)) {
                        view.restoreState(PositionCache.loadState(postId));
                        clearPosts();
                    } else {
                        // If there are no comments in the local cache, or caching is off, load live comments
                        if (ConnectionUtils.isDataSaving() && !SettingsSingleton.getCurrentSettings().cachedComments) {
                            // Data-saving mode with comment caching turned off ignores cached rows
                            // and always fetches.
                            AppLog.logDebugTagged("CommentsPresenterImpl", "Caching disabled so loading straight from the network");
                            // Force load from the network
                            loadFromNetwork(true, commentsExist);
                        } else if (commentsExist) {
                            // Cached comments are marked viewed before display, so new-comment
                            // flags come only from a later fetch.
                            AppLog.logDebugTagged("CommentsPresenterImpl", "Marking previous comments as viewed");
                            context.getContentResolver().update(RedditProvider.COMMENTS_VIEWED, null, SuffixUtils.appendSuffix(postId, commentId), null);

                            AppLog.logDebugTagged("CommentsPresenterImpl", "Comments found so loading from the db");
                            clearPosts();
                        } else {
                            AppLog.logDebugTagged("CommentsPresenterImpl", "No comments found so loading from the network");
                            loadFromNetwork(true, commentsExist);
                        }
                    }
                }
            }
        });
        loader.startLoading();
    }

    @Override
    public void showEmpty() {
        // Refetches the whole thread (no comment ID) and posts CommentsRefreshedEvent after
        // success or any non-cancelled failure.
        cancelRequests();

        commentsRequest = new CommentsRequest(
                context,
                postId,
                subreddit,
                null,
                access,
                true,
                true,
                continueInstance,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void nothing) {
                        commentsRequest = null;
                        Bus.getInstance().post(new CommentsRefreshedEvent());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (commentsRequest != null && commentsRequest.isCanceled()) {
                            return;
                        }

                        commentsRequest = null;

                        Bus.getInstance().post(new CommentsRefreshedEvent());
                    }
                });

        RequestDispatcher.requestWithContext(context, commentsRequest);
    }

    /*
     * This is the callback for the CursorLoader
     * This is called when the data is ready to be used
     */
    public void onCursorLoaded(Cursor cursor) {
        // Callback for the registered CursorLoader. The single-comment lookup below runs only
        // while getCursor() still returns the previous cursor, so it must stay ahead of
        // setCursor(). Once a cursor is held, selectedComment is no longer reset from later loads.
        AppLog.logDebugTagged("CommentsPresenterImpl", "Cursor loaded: " + cursor);

        // If the context is gone, return
        if (context == null) {
            return;
        }

        // If we are viewing a single comment, and we haven't loaded the top post yet, load it here (if cursor isn't null)
        if (!TextUtils.isEmpty(commentId) && getCursor() == null && cursor != null) {
            // Iterate through the cursor until the viewed comment is found
            for (int i = 0; i < cursor.getCount(); i++) {
                Post loaded = Post.fromCursorAt(cursor, i);

                // Look for the ID to set the first item
                if (loaded.getId().equals(commentId)) {
                    selectedComment = loaded;
                    break;
                }
            }
        }

        // Determine if there are any new comments
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 1) {
            // Row 0 is the top-level post, so counting starts at row 1. A row counts when its
            // "new_comment" column is 1: rows flagged 1, 0, 1 after the post give 2. With one row
            // or fewer, the previous count is kept.
            newCommentCount = 0;

            // Iterate through each post to see if any are new
            for (int position = 1; position < cursor.getCount(); position++) {
                cursor.moveToPosition(position);
                boolean commentSeen = cursor.getInt(cursor.getColumnIndex("new_comment")) == 1;
                if (commentSeen) {
                    newCommentCount++;
                }
            }

            AppLog.logDebugTagged("CommentsPresenterImpl", "New comment count: " + newCommentCount);
        }

        // Set the cursor
        showCursor(cursor, setCursor(cursor));

        // Turn off loading state
        setLoadingState(false);

        if (!search) {
            if (!TextUtils.isEmpty(commentId)) {
                view.clearPosts();
            } else {
                // If a cursor exists, but has no items, notify the user
                if (this.cursor != null && this.cursor.getCount() <= 1) {
                    // Only the post row, or no rows at all, means there are no comments to show.
                    view.showContent();
                }
            }
        }
    }

    public void onLoadError(VolleyError error) {
        // If this is a search request, ignore this error
        if (search) {
            // Network errors are not shown while searching.
            return;
        }

        view.onError(error);
    }

    @Override
    public void addPost(final Post comment) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Comment clicked: " + comment);

        // In search mode the tapped comment is only posted on the bus.
        if (search) {
            Bus.getInstance().post(new ItemHolder(comment));
            return;
        }

        // With commentsSingle on, a tap collapses or expands; otherwise it selects, and tapping
        // the selected comment again clears the selection.
        if (SettingsSingleton.getCurrentSettings().commentsSingle) {
            // If hidden, expand. Otherwise, collapse
            if (comment.getHiddenCount() > 0) {
                hideComment(comment);
            } else {
                showSingleComment(comment);
            }
        } else {
            // If no comment is selected, or they are clicking on the same one, expand / collapse
            if (selectedComment == null || !selectedComment.equals(comment)) {
                selectCommentSimple(comment);
            } else {
                setRefreshEnabled(true);
            }
        }
    }

    @Override
    public void removePost(Post comment) {
        if (cursor != null && !cursor.isClosed() && comment != null) {
            // Selects the level-0 ancestor of the given comment and scrolls it to the top. If none
            // precedes it, index 0 is used.
            int startIndex = 0; // The index of the top level parent
            // If we find the comment ID, find the parent level

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                if (cursor.getInt(cursor.getColumnIndex("level")) == 0) {
                    startIndex = i;
                }

                if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                    // Select the top level parent
                    selectedComment = Post.fromCursorAt(cursor, startIndex);
                    view.hideProgress();
                    view.showSortMenu();

                    // Scroll the parent to the top
                    view.scrollToPosition(startIndex);

                    break;
                }
            }
        }
    }

    public void registerLoaderListener() {
        // The check on both fields stops a repeated onStart() from adding a second listener. Each
        // successful registration restarts loading.
        if (cursorLoader != null && loadListener == null) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Registering the LoaderListener");
            loadListener = new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                    onCursorLoaded(cursor);
                }
            };
            cursorLoader.registerListener(0, loadListener);
            cursorLoader.startLoading();
        } else {
            AppLog.logDebugTagged("CommentsPresenterImpl", "The LoaderListener was not registered (" + (cursorLoader == null ? "CursorLoader was null" : "LoaderListener wasn't null") + ")");
        }
    }

    /*
     * Generic method to check if a user can post / comment etc and show the edit dialog if they can
     */
    public void showEditDialog(Post actionable, Post reference) {
        // The lock check applies only to replies to the top post (null reference). Mods of a
        // locked post may still reply.
        if (reference == null) {
            // If the top level post is locked, prevent user from showing the dialog
            if (post != null) {
                if (post.isLocked() && !post.canModerate()) {
                    Toasts.showToastText(context, "This post has been locked");
                    return;
                }
            }
        }

        // Don't attempt post if not logged in
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(context, R.string.common_generic_error_logged_out);
            return;
        }

        view.onRefreshComplete();

        // Be sure the correct context is beign used
        if (context instanceof BaseActivity) {
            // Don't continue if the context is dead
            if (((BaseActivity) context).isDestroyed()) {
                return;
            }

            // Try to show the dialog
            try {
                // The dialog show is wrapped because a fragment transaction can throw, for example
                // after the activity has saved its state. The failure is logged instead of
                // crashing.
                EditFragment.newCommentInstance(SuffixUtils.appendSuffix(postId, commentId), actionable, reference)
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
            } catch (Exception e) {
                CrashlyticsLogger.logException(e);
                AppLog.logError(e);
            }
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        selectedComment = null;

        if (enabled) {
            view.showSearch();
        } else {
            view.hideProgress();
        }

        view.showSortMenu();
    }

    /*
     * This will swap the new cursor in for the old one, while also closing the old one
     */
    public boolean setCursor(Cursor newCursor) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Setting cursor...");
        // True only on the null to non-null transition, so a reload that swaps one cursor for
        // another reports false.
        boolean fresh = cursor == null && newCursor != null;

        // Ensure the old cursor is closed
        if (cursor != null && newCursor != null) {
            // The old cursor is closed only when it is being replaced by a different non-null one.
            // Passing null only drops the reference, so the caller must close the cursor first, as
            // closeCursor() does.
            if (!cursor.equals(newCursor)) {
                if (!cursor.isClosed()) {
                    AppLog.logDebugTagged("CommentsPresenterImpl", "Automatically closed cursor");
                    cursor.close();
                }
            }
        }

        // Set the new cursor
        cursor = newCursor;

        // Set the data source to the latest
        if (cursor != null && !cursor.isClosed()) {
            // Update the post
            if (cursor.getCount() > 0) {
                // Row 0 is read as the top post. The navigator indices are rebuilt only for
                // non-empty cursors.
                setPost(Post.fromCursor(cursor));
                viewState.indexCursor(newCursor, getSelectedPost());
            }
        }

        // Notify if the cursor was NULL before
        return fresh;
    }

    @Override
    public void saveFilter(Bundle arguments, String filterAccess) {
        // Remove the old access
        arguments.remove("access");

        // Add the new access
        arguments.putString("access", filterAccess);

        // reset() runs before the new access is stored, and the refresh then forces a network load
        // under that access.
        reset();

        access = filterAccess;

        setRefreshing(true);
    }

    @Override
    public void setSubtitle(String subtitle) {
        pageCursor = subtitle;
        view.showSortMenu();
    }

    /**
     * The thread to continue is the second "_"-separated part of this comment's parent id, so
     * "a_b" and "a_b_c" both give "b". A value without "_" throws ArrayIndexOutOfBoundsException
     * before any activity starts.
     */
    @Override
    public void scrollTo(final Post comment) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Continuing thread: " + comment);

        cancelMoreRequest();
        cancelContinueRequest();

        // Launch the CommentsActivity
        context.startActivity(CommentsActivity.createIntent(context, postId, comment.getParentId().split("_")[1], subreddit));
    }

    public void setPost(Post post) {
        this.post = post;

        if (post != null) {
            subreddit = post.getEmbeddedAuthorHandle();
        }

        // Insert or update the post
        if (!search) {
            RecentHistory.add(post);
        }

        // If the subreddit icon may have changed, reload it
        if (post != null) {
            Bus.getInstance().post(new SubredditChangedEvent());
        }

        // Update the status bar since it may be showing the wrong text
        if (view != null) {
            view.showTitle(subreddit);
            if (post != null) {
                view.openSubreddit(access, post.getSuggestedSort());
            } else {
                view.openSubreddit(access, null);
            }
        }
    }

    @Override
    public void notifyPostChanged(Post comment) {
        contextComment = comment;
        pageCursor = null;

        if (comment != null) {
            Bus.getInstance().post(new ContextCommentEvent(comment));
        }

        view.showSortMenu();
    }

    @Override
    public void openPostWithTransition(Pair<View, String>[] mAnimationPair, Post comment) {
        // Check click bounce
        if (!checkDebounce()) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logDebugTagged("CommentsPresenterImpl", "Opening link: " + comment);

        view.hideProgress();

        // Mark the post as read
        if (mAnimationPair != null && mAnimationPair.length > 0) {
            PostsHelper.markPostAsReadDelayed(context, comment);
        } else {
            PostsHelper.markPostAsRead(context, comment);
        }

        // Open the link
        LinkOpener.open(context, mAnimationPair, comment);
    }

    @Override
    public void showPostMenu(Post post) {
        // If the top level post is locked, prevent user from showing the dialog
        if (this.post != null) {
            if (this.post.isLocked() && !this.post.canModerate()) {
                Toasts.showToastText(context, "This post has been locked");
                return;
            }
        }

        // The lock check above covers replies to any comment. The non-null reference skips the
        // same check in showEditDialog().
        showEditDialog(getSelectedPost(), post);
    }

    public void unregisterLoaderListener() {
        if (cursorLoader != null && loadListener != null) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Unregistered the LoaderListener");
            cursorLoader.unregisterListener(loadListener);
            loadListener = null;
        } else {
            AppLog.logDebugTagged("CommentsPresenterImpl", "The LoaderListener was not unregistered");
        }
    }

    @Override
    public String getSortName() {
        // With 3 new comments and highlighting on, this returns " (+3)". Otherwise it returns
        // null.
        if (newCommentCount > 0) {
            if (SettingsSingleton.getInstance().getSettings().commentsHighlightNew) {
                return " (+" + newCommentCount + ")";
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "onDestroy");

        // Remove all async requests
        cancelRequests();

        // Close the cursor
        closeCursor();
    }

    @Override
    public void onStop() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "onStop");

        // Remove loader listeners
        unregisterLoaderListener();

        // Dissociate the cursor from the adapter, but do not close
        if (view != null) {
            // The cursor is kept open so it survives until onStart() re-registers the listener. It
            // is closed in onDestroy() or reset().
            view.loadCursor(null);
        }
    }

    @Override
    public void removeFromList(Post comment) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Comment long clicked: " + comment);

        if (search) {
            return;
        }

        // This is the reverse of addPost(). With commentsSingle on, a long press selects and a tap
        // collapses or expands; with it off, the roles swap.
        if (SettingsSingleton.getCurrentSettings().commentsSingle) {
            // If no comment is selected, or they are clicking on the same one, expand / collapse
            if (selectedComment == null || !selectedComment.equals(comment)) {
                selectCommentSimple(comment);
            } else {
                setRefreshEnabled(true);
            }
        } else {
            if (comment.getHiddenCount() > 0) {
                hideComment(comment);
            } else {
                showSingleComment(comment);
            }
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The post
        if (savedInstanceState.containsKey("Post")) {
            // The post is restored before the IDs, so setPost() may set the subreddit and a later
            // "subreddit" key then overrides it. Missing ID keys keep the current values.
            Post post = (Post) savedInstanceState.getSerializable("Post");
            setPost(post);
            RedditApplication.warmUpSession(getSelectedPost());
        }

        // Store the post ID and comment ID for later
        if (savedInstanceState.containsKey("post_id")) {
            postId = savedInstanceState.getString("post_id");
        }

        if (savedInstanceState.containsKey("comment_id")) {
            commentId = savedInstanceState.getString("comment_id");
        }

        if (savedInstanceState.containsKey("subreddit")) {
            subreddit = savedInstanceState.getString("subreddit");
        }

        // These fields are always overwritten. Missing keys become null or false.
        access = savedInstanceState.getString("access");

        noParticipation = savedInstanceState.getBoolean("np", false);

        search = savedInstanceState.getBoolean("search", false);

        continueInstance = savedInstanceState.getBoolean("continue_instance", false);
    }

    @Override
    public void replyToPost(final Post comment) {
        if (!checkDebounce()) {
            AppLog.logDebugTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logDebugTagged("CommentsPresenterImpl", "Opening comments: " + comment);

        view.hideProgress();

        // Mark the post as read
        PostsHelper.markPostAsReadDelayed(context, comment);

        // Open the comments
        LinkHandler.openCommentsNoPane(context, comment);
    }

    @Override
    public void highlightPost(Post post) {
        if (ConnectionUtils.isConnected(context)) {
            // If already distinguished, offer ability to undistinguish
            if (!TextUtils.isEmpty(post.getDistinguished())) {
                BottomSheetLauncher.showWithPostId(UndistinguishDialog.class, getFragmentManager(), post.getId());
            } else {
                BottomSheetLauncher.showWithPostId(DistinguishCommentDialog.class, getFragmentManager(), post.getId());
            }
        } else {
            Toasts.showToastResource(context, R.string.common_generic_error_offline);
        }
    }

    @Override
    public void clearPosts() {
        // Stop if the context is gone
        if (context == null) {
            return;
        }

        loadCursor();
    }

    // Toggle the hidden state of a post
    @Override
    public void editPost(Post comment) {
        if (comment.isHidden()) {
            sharePost(comment);
        } else {
            openAuthorProfile(comment);
        }
    }

    @Override
    public void openLink(Post comment) {
        // Try to toggle the save state
        if (SavePostHelper.toggleSaved(context, comment)) {
            // If successful, show the new save state
            if (comment.isSaved()) {
                Toasts.showToastText(context, "Unsaved comment");
            } else {
                Toasts.showToastText(context, "Saved comment");
            }
        }
    }

    @Override
    public void setVoteState(Post item, boolean showSearch) {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Selected: " + item);

        selectedComment = item;

        if (showSearch) {
            view.showSearch();
        } else {
            view.hideProgress();
        }

        view.showSortMenu();
    }

    // Cancel the more request for this item, if one is running
    @Override
    public void showImage(Post item) {
        if (item == null) {
            return;
        }

        // If there is an active moreRequest matching this item's ID, kill it
        if (moreRequest != null && StringUtils.equalsIgnoreCase(item.getId(), moreRequest.getSelection())) {
            // When the IDs match, the request is cancelled and the field is cleared through
            // cancelMoreRequest().
            AppLog.logDebug("More cancelled");
            moreRequest.cancel();
            cancelMoreRequest();
        }
    }

    @Override
    public boolean isHiddenPost(Post post) {
        return post.equals(contextComment);
    }

    @Override
    public String getSubredditName() {
        return postId;
    }

    @Override
    public String getSortOrder() {
        // More than one row means at least one comment beyond the top post.
        if (cursor != null && cursor.getCount() > 1) {
            return null;
        } else {
            return "There are no comments";
        }
    }

    @Override
    public void clearSelection() {
        showEditDialog(getSelectedPost(), null);
    }

    @Override
    public void openComments(Post post) {
        PostMoreLauncher.showPostMoreSheet(context, 7, post);
    }

    @Override
    public void hidePost(Post post) {
        PostModSheetLauncher.showPostModSheet(context, post);
    }

    @Override
    public boolean hasMore() {
        return post != null ? post.isLocked() : false;
    }

    @Override
    public boolean isEmpty() {
        return continueInstance;
    }

    @Override
    public boolean isSearching() {
        return noParticipation;
    }

    // Expand a collapsed comment thread
    public void hideComment(Post comment) {
        updateCommentState(comment, true);
    }

    public FragmentManager getFragmentManager() {
        return ActivityUtils.getFragmentManager(context);
    }

    @Override
    public void sharePost(Post post) {
        HidePostHelper.unhidePost(context, post);
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    @Override
    public boolean isFiltered(Post comment) {
        return comment.equals(selectedComment);
    }

    // Peek at the image of a post
    @Override
    public void loadThumbnail(Post comment, ImageView view) {
        ImagePeekDialogFragment.show(context, comment, view.getWidth(), view.getHeight());
    }

    // Share the current post with comment
    @Override
    public void downvote(Post comment) {
        // "?context=1000" is appended to the comment URL; the subject is the post's title.
        ContentHelper.shareTextWithSubject(context, getSelectedPost().getTitle(), getCommentUrl(comment) + "?context=1000");
    }

    public void showCursor(Cursor newCursor, boolean isFirst) {
        view.loadCursor(newCursor);
    }

    @Override
    public boolean isLoadingMore() {
        return search;
    }

    public void clearViewData() {
        view.showProgress();
    }

    @Override
    public String getSearchHint() {
        return access;
    }

    public void setLoadingState(boolean isLoading) {
        view.setRefreshing(isLoading);
    }

    @Override
    public void retry() {
        setRefreshing(true);
    }

    @Override
    public Post getSelectedPost() {
        return post;
    }

    @Override
    public void openAuthorProfile(Post comment) {
        HidePostHelper.hidePost(context, comment);
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    @Override
    public boolean isLoading() {
        return commentsRequest != null;
    }

    @Override
    public boolean isOwnPost(Post comment) {
        if (comment == null) {
            return false;
        }
        // Matches the comment author against the logged-in username, ignoring case.
        return comment.getAuthor().equalsIgnoreCase(AccountSingleton.getInstance().getUsername());
    }

    public void selectCommentSimple(final Post comment) {
        setVoteState(comment, true);
    }

    @Override
    public String getSubreddit() {
        return searchQuery;
    }

    @Override
    public Post getLastPost() {
        return contextComment;
    }

    // Nothing to do for comments
    public void onPostShown(Post post) {}

    @Override
    public void markAsRead(Post post) {
        PostsHelper.markPostAsRead(context, post);
    }

    /**
     * Opens the share sheet for the post of this thread.
     */
    @Override
    public void savePost(Post post) {
        Bundle args = SharePostDialog.createArguments(post);
        BottomSheetLauncher.show(SharePostDialog.class, ((BaseActivity) context).getSupportFragmentManager(), args);
    }

    @Override
    public void onPause() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "onPause");
    }

    /**
     * Writes the thread under the keys restoreState() reads.
     */
    @Override
    public void saveState(Bundle bundle) {
        if (post != null) {
            bundle.putSerializable("Post", post);
        }
        bundle.putString("post_id", postId);
        bundle.putString("comment_id", commentId);
        bundle.putString("subreddit", subreddit);
        bundle.putString("access", access);
        bundle.putBoolean("np", noParticipation);
        bundle.putBoolean("search", search);
        bundle.putBoolean("continue_instance", continueInstance);
    }

    @Override
    public boolean hasNextPage() {
        return contextComment != null;
    }

    @Override
    public String getUsername() {
        return commentId;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public CommentNavigator getDataSource() {
        return viewState;
    }

    @Override
    public String getBaseUrl() {
        return SuffixUtils.appendSuffix(postId, commentId);
    }

    @Override
    public boolean isFirstPage() {
        return post != null ? post.isPreviewInfographic() : false;
    }

    @Override
    public String getSearchText() {
        return pageCursor;
    }

    @Override
    public boolean isShowingEmpty() {
        return post != null ? post.isScoreHidden() : false;
    }

    public void cancelContinueRequest() {
        AppLog.logDebugTagged("CommentsPresenterImpl", "Cancelling continue request");
    }
}
