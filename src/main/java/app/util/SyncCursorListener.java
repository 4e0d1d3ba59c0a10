/*
 * Handles the cursor of stored posts loaded after the last posts page of a sync that includes
 * comments. It reads a (subreddit, post id) pair from each row. It then swaps the posts progress
 * dialog for a comments dialog sized to the row count and starts SyncDialog.syncComments at index
 * 0. The dialog lives in the SyncDialog reached through the response listener, which is shared
 * state for the whole sync chain.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Loader;
import android.database.Cursor;
import android.util.Pair;

import app.ui.common.ProgressDialogFactory;
import app.util2.AppLog;

class SyncCursorListener implements Loader.OnLoadCompleteListener<Cursor> {

    final SyncResponseListener listener;

    @Override
    public void onLoadComplete(final Loader<Cursor> loader, final Cursor data) {
        try {
            // Closes the posts progress dialog; a failure here is logged rather than thrown.
            if (listener.owner.progressDialog != null && listener.owner.progressDialog.isShowing()) {
                listener.owner.progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logError(e);
            CrashlyticsLogger.logException(e);
        }

        // With a null cursor nothing further happens, and the posts dialog closed above stays
        // closed.
        if (data != null) {
            final int amount = data.getCount();
            final Pair[] posts = new Pair[amount];
            String subreddit;

            for (int i = 0; i < amount; i++) {
                data.moveToPosition(i);
                String postId = data.getString(data.getColumnIndex("_id"));
                subreddit = data.getString(data.getColumnIndex("subreddit"));
                posts[i] = Pair.create(subreddit, postId);
            }

            try {
                if (listener.owner.progressDialog != null && listener.owner.progressDialog.isShowing()) {
                    listener.owner.progressDialog.dismiss();
                }
            } catch (Exception e) {
                AppLog.logError(e);
                CrashlyticsLogger.logException(e);
            }
            // The new dialog replaces the shared field, because syncComments only proceeds while
            // that field's dialog is showing.
            listener.owner.progressDialog = ProgressDialogFactory.createProgressDialog(listener.context);
            listener.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            listener.owner.progressDialog.setTitle("Syncing comments...");
            // The maximum equals the number of posts, matching the indexes 0 to amount - 1 that
            // syncComments reports as progress.
            listener.owner.progressDialog.setMax(amount);
            listener.owner.progressDialog.setIndeterminate(false);
            listener.owner.progressDialog.setCancelable(true);
            listener.owner.progressDialog.show();

            listener.owner.syncComments(listener.context, posts, 0);
        }
    }

    SyncCursorListener(SyncResponseListener listener) {
        this.listener = listener;
    }
}
