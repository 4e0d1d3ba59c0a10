package app.request;

import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import android.view.Choreographer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.util.ArrayList;
import java.util.List;

import app.db.SyncDatabaseHelper;
import app.util.AccountPreferences;
import app.model2.PlaybackState;
import app.net2.RedditRequest;
import app.post.Post;
import app.richtext.ListLoaderFactory;
import app.net.RequestDispatcher;
import redditapi.RedditApiServer;
import redditapi.RedditState;

/**
 * Starts the Reddit API replacement for each test, points the app at it and sends requests the
 * way the app does: through RequestDispatcher, on Volley's threads, delivered on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
   protected RedditApiServer server;
   protected RedditState state;
   protected Context context;

   @Before
   public void startServer() throws Exception {
      // A device build, so the app takes the path its users take
      ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A.241105.007/12470370:user/release-keys");
      server = RedditApiServer.start(0).useForApp();
      state = server.getState();
      context = RedditApplication.getAppContext();
      logout();
      mainVsyncOnly();
   }

   /**
    * Robolectric keeps the vsync listener of every thread's Choreographer an earlier test made, and
    * the first listed one takes the shared paused-clock vsync: a stale one listed before the main
    * thread's leaves its frame (and the traversal barrier) pending, so no message runs after.
    */
   public static void mainVsyncOnly() throws Exception {
      Object main = field(Choreographer.getInstance(), Choreographer.class, "mDisplayEventReceiver");
      Field listeners = ShadowPausedSystemClock.class.getDeclaredField("staticListeners");
      listeners.setAccessible(true);
      for (Object listener : (List<?>) listeners.get(null)) {
         Field[] bound = listener.getClass().getDeclaredFields();
         if (bound.length == 1 && bound[0].getType().getName().endsWith("NativeDisplayEventReceiver")) {
            bound[0].setAccessible(true);
            if (((WeakReference<?>) field(bound[0].get(listener), null, "receiverRef")).get() != main) {
               ((List<?>) listeners.get(null)).remove(listener);
            }
         }
      }
   }

   private static Object field(Object o, Class<?> type, String name) throws Exception {
      Field f = (type != null ? type : o.getClass()).getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }

   @After
   public void stopServer() {
      logout();
      server.stop();
      System.clearProperty(RedditApiServer.APP_PROPERTY);
   }

   /** Signs in the way the login flow stores an account (OAuthLoginSyncFragment.saveAccount). */
   protected void login(String user) {
      saveAccount(user, state.refreshTokenOf(user));
   }

   protected void saveAccount(String user, String refreshToken) {
      ContentValues values = new ContentValues();
      values.put("account_name", user);
      values.put("account_refresh_token", refreshToken);
      context.getContentResolver().insert(RedditProvider.ACCOUNTS, values);
      AccountSingleton.getInstance().updateSession(user, refreshToken, true);
      AccountPreferences.markAccountSettings(user);
   }

   protected void logout() {
      if (AccountSingleton.getInstance().isLoggedIn()) {
         AccountSingleton.getInstance().updateSession("Logged out", null, false);
      }
   }

   protected void send(RedditRequest<?> request) {
      RequestDispatcher.requestWithContext(context, request);
   }

   /** Loads one page of a subreddit's feed through PostListingRequest and returns the paging state. */
   protected PlaybackState loadFeed(String sub, PlaybackState paging) {
      AtomicReference<PlaybackState> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new PostListingRequest(context, "test", sub, null, "new", paging, paging.offset == 0, true,
            answer::set, error::set));
      return await(answer, error);
   }

   /** The posts stored for a feed, read the way the feed's loader reads them. */
   protected List<Post> storedPosts(String list) {
      List<Post> posts = new ArrayList<>();
      try (Cursor c = context.getContentResolver().query(RedditProvider.MULTIPLE_POSTS, SyncDatabaseHelper.POST_COLUMNS,
            ListLoaderFactory.buildListSelection(list, 0), null, "tbl_lists.lists_time ASC")) {
         for (int i = 0; c != null && i < c.getCount(); i++) {
            posts.add(Post.fromCursorAt(c, i));
         }
      }
      return posts;
   }

   /** The first TextView under v that holds the text, shown or not. */
   protected static View find(View v, String text) {
      if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         View found = find(((ViewGroup) v).getChildAt(i), text);
         if (found != null) return found;
      }
      return null;
   }

   /** Idles the main looper until the condition holds, or fails after 30 seconds (the first request loads much). */
   protected void waitFor(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 30000;
      while (System.currentTimeMillis() < end) {
         ShadowLooper.idleMainLooper();
         if (condition.getAsBoolean()) {
            return;
         }
         try {
            Thread.sleep(20);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
      }
      fail("timed out waiting for " + what);
   }

   /** Waits for a listener's answer or error and returns the answer (fails on an error). */
   protected <T> T await(AtomicReference<T> answer, AtomicReference<Throwable> error) {
      waitFor("an answer", () -> answer.get() != null || error.get() != null);
      if (error.get() != null) {
         throw new AssertionError("request failed: " + error.get(), error.get());
      }
      return answer.get();
   }
}
