/*
 * Runs the subreddit-subscription and watched-subreddit workers through InboxJobsTest.runWorker
 * against the test API server, then checks what the jobs stored through the app's own stores
 * rather than the server state. The subscription tests reload SubredditsManager before and after
 * each worker run, so isSubscribed answers from what the job wrote. The watch test enqueues the
 * unique periodic work before the run, so it can check that the work is still queued afterwards.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jalvavik.reddit_sync.jobs.CheckSubredditsJob;
import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.List;

import org.junit.Test;

import app.cache.SubredditsManager;
import app.util.WatchHelper;

/** The subscriptions job and the watched-subreddits job, run as WorkManager runs them. */
public class BackgroundJobsTest extends ApiTestBase {

   @Test
   public void subscriptionsJobStoresTheDefaultsLoggedOut() throws Exception {
      // The first load gives the manager a starting state; the second load picks up what the job
      // stored.
      SubredditsManager.getInstance().loadSubreddits();
      assertEquals(ListenableWorker.Result.success(), InboxJobsTest.runWorker(this, CheckSubredditsJob.class, scheduledFor()));
      SubredditsManager.getInstance().loadSubreddits();
      assertTrue("a default subreddit", SubredditsManager.getInstance().isSubscribed("aww"));
   }

   @Test
   public void subscriptionsJobStoresTheUsersSubscriptions() throws Exception {
      login("alice");
      SubredditsManager.getInstance().loadSubreddits();
      assertEquals(ListenableWorker.Result.success(), InboxJobsTest.runWorker(this, CheckSubredditsJob.class, scheduledFor()));
      SubredditsManager.getInstance().loadSubreddits();
      for (String sub : new String[]{"androiddev", "pics", "gifs"}) {
         assertTrue(sub, SubredditsManager.getInstance().isSubscribed(sub));
      }
      // Signed in, the stored list must hold the user's subreddits and drop the defaults, so "aww"
      // must be absent.
      assertTrue("not a default", !SubredditsManager.getInstance().isSubscribed("aww"));
      // Signing out and reloading leaves the shared singleton logged out with the default list for
      // later tests.
      logout();
      SubredditsManager.getInstance().loadSubreddits();
   }

   /** The input CheckSubredditsJob.schedule gives the job: the account it was scheduled for. */
   private static Data scheduledFor() {
      // The username is read when this is called, so login must come first.
      return new Data.Builder().putString("username", AccountSingleton.getInstance().getUsername()).build();
   }

   @Test
   public void watchJobKeepsItsPeriodicWorkWhileASubredditIsWatched() throws Exception {
      // The watch starts at t3_none, and the assertion below needs the job to have stored a
      // different value.
      WatchHelper.addWatch("pics", "t3_none");
      WatchSubredditJob.scheduleWatchJob(context);
      try {
         assertEquals(ListenableWorker.Result.success(), InboxJobsTest.runWorker(this, WatchSubredditJob.class, Data.EMPTY));
         assertTrue("newest post stored", !"t3_none".equals(WatchHelper.getWatchedValue("pics")));
         List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("watch_subreddits").get();
         // ENQUEUED means the periodic work stays queued after the run while a subreddit is still
         // watched.
         assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
      } finally {
         // Cleaning up in finally keeps the watch and the periodic work from reaching other tests,
         // even when an assertion fails.
         WatchHelper.unwatch(context, "pics");
         WorkManager.getInstance(context).cancelUniqueWork("watch_subreddits").getResult().get();
      }
   }
}
