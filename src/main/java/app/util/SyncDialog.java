/*
 * Drives a manual offline sync. A dialog asks for a page count, then startSync shows a horizontal
 * progress dialog and syncPosts requests listing pages one after another. Each
 * SyncResponseListener starts the next page with the PlaybackState it received. When comments are
 * included, the stored posts are loaded afterwards and syncComments requests each post's comments
 * in turn. Each step runs only while progressDialog is showing, so cancelling the dialog stops the
 * chain; an error dismisses it and shows a toast.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.model2.PlaybackState;
import app.net.RequestDispatcher;
import app.request.CommentsRequest;
import app.request.PostListingRequest;
import app.ui.common.DialogThemes;
import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class SyncDialog {

    /**
     * Shared with SyncResponseListener and SyncCursorListener, and replaced by a new dialog when
     * the comments phase begins.
     */
    ProgressDialog progressDialog;

    public static void showSyncDialog(final Context context, final String subreddit, final String sort, final String feed) {
        final View dialogView = View.inflate(context, R.layout.dialog_sync, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.pages);
        input.clearFocus();

        DialogThemes.createThemedBuilder(context)
                .setTitle("Sync manager")
                .setView(dialogView)
                .setPositiveButton("Posts", (dialog, which) -> {
                    // An empty field means 5 pages, and larger values are capped at 20, so "50"
                    // becomes 20.
                    String amount = input.getText().toString();
                    if (CharSequenceUtils.isNullOrEmpty(amount)) {
                        amount = "5";
                    }
                    final int pages = Math.min(20, Integer.parseInt(amount));
                    new SyncDialog().startSync(context, subreddit, sort, pages, feed, false);
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Posts & comments", (dialog, which) -> {
                    // Parses the page count the same way as the Posts button, but passes true so
                    // that comments are synced as well.
                    String amount = input.getText().toString();
                    if (CharSequenceUtils.isNullOrEmpty(amount)) {
                        amount = "5";
                    }
                    final int pages = Math.min(20, Integer.parseInt(amount));
                    new SyncDialog().startSync(context, subreddit, sort, pages, feed, true);
                })
                .show();

    }

    /**
     * Sets the progress to the current index, then requests that post's comments. Each success
     * calls this again with the next index. For example, three posts run indexes 0, 1 and 2, and
     * only after the last one does the dialog close with a toast.
     */
    final void syncComments(final Context context, final Pair<String, String>[] subredditPairs, final int index) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(index);

            // second is the post id and first is the subreddit, as SyncCursorListener built each
            // pair.
            RequestDispatcher.requestWithContext(context, new CommentsRequest(context, subredditPairs[index].second, subredditPairs[index].first, null,
                    SettingsSingleton.getCurrentSettings().commentSort, true, false, false, new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    // A closed activity ends the chain without touching its dialog or showing a
                    // toast.
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }

                    if (index + 1 < subredditPairs.length) {
                        syncComments(context, subredditPairs, index + 1);
                    } else {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toasts.showToastText(context, "Posts & comments synced!");
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                            CrashlyticsLogger.logException(e);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any error stops the whole chain; the remaining posts are not requested.
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                        CrashlyticsLogger.logException(e);
                    }
                    Toasts.showToastLegacy("Error syncing comments", context);
                }
            }));
        }
    }

    /**
     * playbackState carries over from the previous page's response, and startSync supplies a fresh
     * one for page 0. The index == 0 argument is true only for the first page.
     */
    final void syncPosts(final Context context, final String subreddit, final String sort, final int limit, final String feed,
                         final PlaybackState playbackState, final int index, final boolean syncComments) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(index);

            RequestDispatcher.requestWithContext(context, new PostListingRequest(context, System.currentTimeMillis(), feed, subreddit, sort, playbackState,
                    index == 0, false, new SyncResponseListener(this, context, index, limit, subreddit, sort, feed, syncComments), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                        CrashlyticsLogger.logException(e);
                    }
                    Toasts.showToastLegacy("Error syncing posts", context);
                }
            }));
        }
    }

    /**
     * The maximum is the page count, matching the progress indexes 0 to pages - 1 that syncPosts
     * sets. The dialog must be showing before syncPosts runs, because syncPosts does nothing
     * otherwise.
     */
    public void startSync(final Context context, final String subreddit, final String sort, final int pages, final String feed, final boolean syncComments) {
        progressDialog = ProgressDialogFactory.createProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("Syncing pages...");
        progressDialog.setMax(pages);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        syncPosts(context, subreddit, sort, pages, feed, new PlaybackState(), 0, syncComments);
    }
}
