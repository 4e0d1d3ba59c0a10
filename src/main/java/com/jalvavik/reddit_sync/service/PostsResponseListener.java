/*
 * Handles the response for one page of a posts sync; SyncService.syncPosts creates it with the
 * page index and the run's parameters. Each response either requests the next page and hands on
 * the returned PlaybackState, or, after the last page, notifies observers of the multiple-posts
 * URI. It then starts the comment phase or reports success.
 */
package com.jalvavik.reddit_sync.service;

import android.content.Context;
import android.content.CursorLoader;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import app.model2.PlaybackState;

import app.richtext.ListLoaderFactory;

import app.util.ActivityUtils;

class PostsResponseListener implements Response.Listener<PlaybackState> {

    final int page;
    final int pageCount;
    final String sort;
    final String sortName;
    final String subreddit;
    final boolean withComments;
    final Context context;
    final SyncService syncService;

    PostsResponseListener(SyncService service, final Context context, int page, int pageCount, final String sort, final String sortName,
                          String subreddit, boolean withComments) {
        this.syncService = service;
        this.context = context;
        this.page = page;
        this.pageCount = pageCount;
        this.sort = sort;
        this.sortName = sortName;
        this.subreddit = subreddit;
        this.withComments = withComments;
    }

    @Override
    public void onResponse(PlaybackState response) {
        // When the context's activity is finishing, nothing more is requested or reported, and the
        // run stays blocked on SyncService's latch.
        if (!ActivityUtils.isActivityFinishing(context)) {
            // Example: with pageCount 5, page 3 requests page 4, and page 4 stops paging because 5
            // is not below 5.
            if (page + 1 < pageCount) {
                syncService.syncPosts(context, sort, sortName, pageCount, subreddit, response, page + 1, withComments);
            } else {
                context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

                // Sync comments if needed
                if (withComments) {
                    CursorLoader cursorLoader = ListLoaderFactory.createLoader(context, subreddit, 6);

                    // The loaded cursor reaches CursorLoadListener, which keeps this listener to
                    // get at the context and the service.
                    cursorLoader.registerListener(0, new CursorLoadListener(this));
                    cursorLoader.startLoading();
                } else {
                    syncService.showSyncSuccess();
                }
            }
        }
    }
}
