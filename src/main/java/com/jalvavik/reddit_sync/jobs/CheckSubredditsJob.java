/*
 * Refreshes the cached subreddit data for the current account as a one-off WorkManager job.
 * startWork keeps the username passed at scheduling time, and doWork starts a chain of Volley
 * requests in which each step stores its results in a manager singleton and then either starts the
 * next request or finishes. Logged in, the chain goes subscribed subreddits, multireddits, then
 * friends; logged out, it loads default subreddits only. Each branch ends by completing the future
 * through the JobCallback, and results are dropped when isUsernameChanged finds the account
 * switched meanwhile.
 */
package com.jalvavik.reddit_sync.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.cache.FavouriteSubredditManager;
import app.cache.FriendsManager;
import app.cache.ModeratedSubredditManager;
import app.cache.MultiredditManager;
import app.cache.SubredditsManager;
import app.jobs.DownloadJobHelper;
import app.jobs.JobCallback;
import app.model2.FilterSet;
import app.model2.StringArrayHolder;
import app.net.RequestDispatcher;
import app.network.DefaultSubredditsRequest;
import app.network.MultiredditsRequest;
import app.network.SubscribedSubredditsRequest;
import app.request.FriendsRequest;
import app.ui.common.MultiNameList;
import app.util2.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class CheckSubredditsJob extends ListenableWorker {
    /**
     * Unique work name used by schedule both to cancel earlier work and to enqueue the new
     * request.
     */
    static String subredditsJobTag = "check_subreddits";

    /**
     * Username the job was scheduled for, read from input data in startWork; every response
     * handler compares it with the live account through isUsernameChanged.
     */
    private String username;

    public CheckSubredditsJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        AppLog.logTagged("CheckSubredditsJob", "CheckSubredditsJob started!");

        username = getInputData().getString("username");

        AppLog.logTagged("CheckSubredditsJob", "Starting with username: " + username);

        // getFuture calls doWork straight away with a Completer; the future resolves only when a
        // network callback later calls the JobCallback, and doWork's return value only labels the
        // future for debugging.
        return CallbackToFutureAdapter.getFuture(this::doWork);
    }

    /**
     * onFinished maps to success and onRetry to failure; the branch is chosen by the live login
     * state, not by the stored username.
     */
    private Object doWork(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
        // Return the proxy callback to be ran by the Future
        JobCallback callback = new JobCallback() {
            @Override
            public void onRetry() {
                completer.set(ListenableWorker.Result.failure());
            }

            @Override
            public void onFinished() {
                completer.set(ListenableWorker.Result.success());
            }
        };

        if (AccountSingleton.getInstance().isLoggedIn()) {
            AppLog.logTagged("CheckSubredditsJob", "Checking for logged in user");
            syncLoggedInUser(callback);
        } else {
            AppLog.logTagged("CheckSubredditsJob", "Checking for logged out user");
            syncLoggedOutUser(callback);
        }

        return callback;
    }

    /**
     * Pages of subscribed subreddits fill three lists held outside the listener, so they keep
     * growing if it is called again; subredditFilter feeds names, commentFilter favourites and
     * userFilter moderated. Only on the page whose version is 0 are the managers written:
     * subreddits and moderated lists are replaced, while favourites are only added to, so none are
     * removed here.
     */
    private void syncLoggedInUser(final JobCallback jobCallback) {
        final MultiNameList names = new MultiNameList();

        final MultiNameList favourites = new MultiNameList();

        final MultiNameList moderated = new MultiNameList();

        RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new SubscribedSubredditsRequest(RedditApplication.getAppContext(), null, new Response.Listener<FilterSet>() {
            @Override
            public void onResponse(FilterSet response) {
                // Add to names
                names.addUniqueAll(response.subredditFilter);

                // Add to favourites
                favourites.addUniqueAll(response.commentFilter);

                // Add to moderated
                moderated.addUniqueAll(response.userFilter);

                // If no next page, update the manager
                if (response.version == 0) {
                    // Check if the username has changed
                    if (isUsernameChanged()) {
                        AppLog.logTagged("CheckSubredditsJob", "Invalid username detected. Aborting");
                        // A mismatch still reports success, so nothing is stored and the work is
                        // not rerun.
                        jobCallback.onFinished();
                        return;
                    }

                    // Set the subreddits
                    SubredditsManager.getInstance().replaceSubreddits(names);

                    // Set the moderated
                    ModeratedSubredditManager.getInstance().replaceModerated(moderated);

                    // Set the favourites
                    FavouriteSubredditManager.getInstance().addFavourites(favourites);

                    // Fetch user info next
                    fetchUserInfo(jobCallback);
                }
            }
        }, new Response.ErrorListener() {
            // A failed subscription fetch does not stop the chain: multireddits and friends are
            // still refreshed.
            @Override
            public void onErrorResponse(VolleyError error) {
                // We'll check the user info anyway
                fetchUserInfo(jobCallback);
            }
        }));
    }

    /**
     * Second logged-in step: the multireddit names replace MultiredditManager's list before
     * friends are fetched. An error here ends the whole job as success, so friends are not
     * refreshed in that run.
     */
    private void fetchUserInfo(final JobCallback jobCallback) {
        final MultiNameList extraNames = new MultiNameList();

        // Check multis as well
        RequestDispatcher.requestWithContext(RedditApplication.getAppContext(), new MultiredditsRequest(RedditApplication.getAppContext(), new Response.Listener<StringArrayHolder>() {
            @Override
            public void onResponse(StringArrayHolder response) {
                // Check if the username has changed
                if (isUsernameChanged()) {
                    AppLog.logTagged("CheckSubredditsJob", "Invalid username detected. Aborting");
                    jobCallback.onFinished();
                    return;
                }

                // Add to names
                extraNames.addUniqueAll(response.values);

                // Add extra names
                MultiredditManager.getInstance().replaceMultireddits(extraNames);

                // Grab friends list
                fetchSubredditList(jobCallback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                jobCallback.onFinished();
            }
        }));
    }

    /**
     * Logged-out path with a single request. Here the username check runs on each page before
     * names accumulate, and the job finishes on the page whose version is 0, after the default
     * names replace the subreddit list.
     */
    private void syncLoggedOutUser(final JobCallback jobCallback) {
        final MultiNameList names = new MultiNameList();

        RequestDispatcher.requestWithoutContext(new DefaultSubredditsRequest(RedditApplication.getAppContext(), null, new Response.Listener<FilterSet>() {
            @Override
            public void onResponse(FilterSet response) {
                // Check if the username has changed
                if (isUsernameChanged()) {
                    AppLog.logTagged("CheckSubredditsJob", "Invalid username detected. Aborting");
                    jobCallback.onFinished();
                    return;
                }

                // Add to names
                names.addUniqueAll(response.subredditFilter);

                // If no next page, update the manager
                if (response.version == 0) {
                    SubredditsManager.getInstance().replaceSubreddits(names);

                    jobCallback.onFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                jobCallback.onFinished();
            }
        }));
    }

    /**
     * Final logged-in step: the FriendsRequest's String array becomes the whole friends list
     * through replaceFriends. Success and error both end the job as success.
     */
    private void fetchSubredditList(final JobCallback jobCallback) {
        // Check friends/subreddits
        RequestDispatcher.requestWithoutContext(new FriendsRequest(RedditApplication.getAppContext(), new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                // Check if the username has changed
                if (isUsernameChanged()) {
                    AppLog.logTagged("CheckSubredditsJob", "Invalid username detected. Aborting");
                    jobCallback.onFinished();
                    return;
                }

                // Create a set of friends
                MultiNameList friendsList = new MultiNameList(response);

                // Replace the friends set
                FriendsManager.getInstance().replaceFriends(friendsList);

                // Finish executing
                jobCallback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                jobCallback.onFinished();
            }
        }));
    }

    /**
     * Case-insensitive, so a change only in capitalisation is not a change; two nulls count as
     * equal, while null against a name counts as changed.
     */
    private boolean isUsernameChanged() {
        AppLog.logTagged("CheckSubredditsJob", "Cached username: " + username);

        AppLog.logTagged("CheckSubredditsJob", "Live username: " + AccountSingleton.getInstance().getUsername());

        return !StringUtils.equalsIgnoreCase(username, AccountSingleton.getInstance().getUsername());
    }

    /**
     * Earlier work under the tag is cancelled first, then the live username is packed into the
     * input data so the worker can later detect an account switch.
     */
    public static void schedule() {
        AppLog.logTagged("CheckSubredditsJob", "CheckSubredditsJob scheduling");

        DownloadJobHelper.cancelWork(subredditsJobTag);

        Data.Builder builder = new Data.Builder();
        builder.putString("username", AccountSingleton.getInstance().getUsername());

        // Runs with no delay and no constraints; backoff is exponential from 30 * 1000 = 30 000
        // ms.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CheckSubredditsJob.class)
                .setInitialDelay(0, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30 * 1000, TimeUnit.MILLISECONDS)
                .setInputData(builder.build()).build();

        // REPLACE lets this request take the place of any work already queued under the same name.
        DownloadJobHelper.enqueueUnique(subredditsJobTag, ExistingWorkPolicy.REPLACE, request);
    }
}
