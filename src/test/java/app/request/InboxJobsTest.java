/*
 * Drives the messaging screen and the unread-message and mod-mail workers against the test API
 * server, reading the results from the shadowed NotificationManager and from RedditState.
 * runWorker is also used by other test classes: it builds WorkerParameters by hand, creates the
 * worker through the application's WorkManager configuration and polls the returned future on the
 * main looper. The notification tests sign alice in, run a worker and look the notification up by
 * id. The reply test then sends that notification's reply action with typed text and waits for the
 * reply to reach the sender's inbox.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.jobs.MessageJobService;
import com.jalvavik.reddit_sync.jobs.ModMessageJobService;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import redditapi.RedditApiServer;
import redditapi.RedditState;

/** The inbox screen, the unread-messages and mod-mail jobs' notifications and the notification's reply action. */
public class InboxJobsTest extends ApiTestBase {

   /** Runs a worker the way WorkManager does: its class with the app's context and parameters. */
   static ListenableWorker.Result runWorker(ApiTestBase test, Class<? extends ListenableWorker> type, Data input) throws Exception {
      // Runnable::run makes the worker's background executor run on the calling thread. The run
      // attempt count is 1 and the generation is 0. The last four collaborators are left null.
      WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
            new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
            null, null, null, null);
      // The application context must implement Configuration.Provider for this cast to work. The
      // factory falls back to creating the worker from its class name.
      ListenableFuture<ListenableWorker.Result> result = ((Configuration.Provider) test.context).getWorkManagerConfiguration()
            .getWorkerFactory().createWorkerWithDefaultFallback(test.context, type.getName(), params).startWork();
      // startWork returns at once; waitFor idles the main looper until the future is done, so
      // main-thread work posted by the worker can run. It gives up after 30 seconds.
      test.waitFor(type.getSimpleName(), result::isDone);
      // If the worker failed, get() throws the failure wrapped in an ExecutionException.
      return result.get();
   }

   @Test
   @GraphicsMode(GraphicsMode.Mode.NATIVE)
   public void inboxRowsShowTheirTitlesAndTheNextPageLoads() throws Exception {
      // 30 older messages to alice on top of the seed's, so her inbox has a second page
      JsonObject seed;
      // The path is relative to the working directory, so the test must run where
      // stubs/redditapi/seed.json can be found.
      try (Reader r = Files.newBufferedReader(Paths.get("stubs", "redditapi", "seed.json"))) {
         seed = JsonParser.parseReader(r).getAsJsonObject();
      }
      for (int i = 0; i < 30; i++) {
         JsonObject m = new JsonObject();
         m.addProperty("author", "bob");
         m.addProperty("dest", "alice");
         m.addProperty("subject", "Question " + i);
         m.addProperty("body", "Body " + i);
         // Each added message gets its own created_utc, one apart, so their order is fixed.
         m.addProperty("created_utc", 1700000000 + i);
         seed.getAsJsonArray("messages").add(m);
      }
      server.stop();
      // The server from setup is replaced by one started on the extended seed and made the app's
      // endpoint again before signing in.
      server = RedditApiServer.start(0, RedditState.fromJson(seed)).useForApp();
      login("alice");

      Intent intent = new Intent(context, MessagingActivity.class).putExtra("section", 0);
      // setup() takes the activity through create, start and resume and makes it visible.
      MessagingActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
      MessagingFragment inbox = (MessagingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
      RecyclerView list = inbox.requireView().findViewById(R.id.fragment_messages_recycler);
      // Rows appear only after the request answers, so the main looper must be idled until then.
      waitFor("the first page", () -> list.getAdapter().getItemCount() > 0);
      int firstPage = list.getAdapter().getItemCount();
      // Measuring and laying out the list at an exact 1080 by 1920 makes the RecyclerView create
      // its row views, which the text walk below reads.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      String shown = texts(list, new StringBuilder()).toString();
      // Rows must show message titles, and no row may render a literal "null".
      assertTrue(shown, shown.contains("Hello "));
      assertFalse(shown, shown.contains("null"));

      // onLoadMore is called directly instead of scrolling; the item count must then grow past the
      // first page.
      inbox.onLoadMore();
      waitFor("the second page", () -> list.getAdapter().getItemCount() > firstPage);
      activity.finish();
   }

   @Test
   public void messageNotificationShowsPlainText() throws Exception {
      Notification n = notifyUnread();
      assertEquals("Did you see my question in r/androiddev?", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
      assertEquals("bob", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
   }

   @Test
   public void modMailNotificationShowsPlainText() throws Exception {
      login("alice");
      assertEquals(ListenableWorker.Result.success(), runWorker(this, ModMessageJobService.class, Data.EMPTY));
      // The mod-mail notification is expected under id 1.
      Notification n = notifications().getNotification(1);
      assertEquals("dave\n\nPlease restore my post on <Kotlin>, it follows the rules.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
   }

   @Test
   public void replyFromTheNotificationReachesTheConversation() throws Exception {
      // The reply action is expected at index 1, and the title check confirms that index.
      Notification.Action reply = notifyUnread().actions[1];
      assertEquals("Reply", String.valueOf(reply.title));
      Intent typed = new Intent();
      Bundle text = new Bundle();
      // "reply_key" must match the key of the action's RemoteInput, or the app reads no text.
      text.putString("reply_key", "Not yet, looking now");
      // This stores the bundle in the intent the same way a device's reply box does.
      RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
      // Sending the PendingIntent with this intent fills in the typed text, as tapping send would.
      reply.actionIntent.send(context, 0, typed);

      // The reply counts only if its parent_id is bob's message, t4_m00001.
      waitFor("the reply in bob's inbox", () -> state.inbox("bob").stream().anyMatch(m ->
            "Not yet, looking now".equals(m.get("body").getAsString()) && "t4_m00001".equals(m.get("parent_id").getAsString())));
      // After the reply, that message's notification must be gone.
      assertEquals(null, notifications().getNotification(id("m00001")));
   }

   /** Signs alice in, runs the unread-messages job and returns the notification of bob's message. */
   private Notification notifyUnread() throws Exception {
      login("alice");
      assertEquals(ListenableWorker.Result.success(), runWorker(this, MessageJobService.class, Data.EMPTY));
      Notification n = notifications().getNotification(id("m00001"));
      assertNotNull("bob's message notified", n);
      return n;
   }

   private org.robolectric.shadows.ShadowNotificationManager notifications() {
      return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
   }

   private static int id(String messageId) {
      // Worked example: "m00001" in base 36 is 22·36^5 + 1 = 1330255873, which fits in an int. The
      // cast keeps only the low 32 bits of longer ids.
      return (int) Long.parseLong(messageId, 36);
   }

   private static StringBuilder texts(View v, StringBuilder out) {
      // Collects text depth-first, one view per line, including views that are not shown.
      if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         texts(((ViewGroup) v).getChildAt(i), out);
      }
      return out;
   }

   /** Android 8 and later drop a notification that names no channel: mod mail goes on the app's messaging channel. */
   @Test
   public void modMailNotificationIsPostedOnTheMessagingChannel() throws Exception {
      login("alice");
      assertEquals(ListenableWorker.Result.success(), runWorker(this, ModMessageJobService.class, Data.EMPTY));
      Notification n = notifications().getNotification(1);
      assertEquals("sync_messaging", n.getChannelId());
      // Besides the id, the channel itself is looked up, since an id that was never created as a
      // channel is not enough.
      assertNotNull("the channel exists", ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
   }
}
