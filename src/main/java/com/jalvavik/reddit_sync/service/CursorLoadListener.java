/*
 * Receives the loaded cursor of posts after a posts sync and starts syncing their comments one
 * post at a time.
 */
package com.jalvavik.reddit_sync.service;

import android.content.Loader;
import android.database.Cursor;
import android.util.Pair;

class CursorLoadListener implements Loader.OnLoadCompleteListener<Cursor> {
    @Override
    public void onLoadComplete(final Loader<Cursor> loader, final Cursor data) {
        // Build the array of subreddit and id pairs for the comments
        if (data != null) {
            // Each pair holds the subreddit first and the post id second, and
            // SyncService.syncComments reads them in that order. Example: a cursor with three rows
            // fills info[0] to info[2], and the sync starts at index 0.
            @SuppressWarnings("unchecked") final Pair<String, String>[] info = new Pair[data.getCount()];
            for (int i=0; i<data.getCount(); i++) {
                data.moveToPosition(i);
                String redditId = data.getString(data.getColumnIndex("_id"));
                info[i] = Pair.create(data.getString(data.getColumnIndex("subreddit")), redditId);
            }

            // Start syncing the comments for the first post
            listener.syncService.syncComments(listener.context, info, 0);
        }
    }

    /**
     * Parent listener, used to reach the context and the SyncService that owns the current run.
     */
    final PostsResponseListener listener;

    CursorLoadListener(PostsResponseListener parent) {
        listener = parent;
    }
}
