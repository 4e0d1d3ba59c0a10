package bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.fragments.InboxTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.ChangeViewBottomSheet;
import app.dialogs.SubredditSortDialog;
import app.eventbus.Bus;
import app.eventbus.Subscribe;
import app.model.PositionHolder;
import app.model.StringPair;
import app.post.Post;
import app.util.PostMoreLauncher;
import redditapi.RedditApiServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SheetsTest {
   private RedditApiServer server;
   private final List<Object> events = new ArrayList<>();

   @Subscribe
   public void onSort(StringPair e) {
      events.add(e);
   }

   @Subscribe
   public void onView(PositionHolder e) {
      events.add(e);
   }

   @Before
   public void setUp() throws Exception {
      org.robolectric.shadows.ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A.241105.007/12470370:user/release-keys");
      server = RedditApiServer.start(0).useForApp();
      Bus.getInstance().register(this);
   }

   @After
   public void tearDown() {
      Bus.getInstance().unregister(this);
      server.stop();
   }

   private FragmentActivity host() {
      return Robolectric.buildActivity(MessagingActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)).setup().get();
   }

   private static View sheetView(FragmentActivity activity, Class<?> type) {
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
      assertNotNull(type.getSimpleName() + " shown", sheet);
      Dialog d = sheet.getDialog();
      View root = d.getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      root.layout(0, 0, 1080, root.getMeasuredHeight());
      return root;
   }

   /** Clicks the nearest clickable view that holds the text. */
   private static void click(View root, String text) {
      View v = findText(root, text);
      assertNotNull("row " + text, v);
      while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
      v.performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
   }

   public static View findText(View v, String text) {
      if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
      if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
         }
      }
      return null;
   }

   @Test
   public void sortSheetChoiceIsPosted() {
      FragmentActivity activity = host();
      BottomSheetLauncher.show(SubredditSortDialog.class, activity.getSupportFragmentManager(),
            SubredditSortDialog.createArguments("androiddev", "hot", null));
      click(sheetView(activity, SubredditSortDialog.class), "New");
      assertEquals(1, events.size());
      assertEquals("New", ((StringPair) events.get(0)).first);
   }

   @Test
   public void viewSheetChoiceIsPosted() {
      FragmentActivity activity = host();
      BottomSheetLauncher.showDefault(ChangeViewBottomSheet.class, activity.getSupportFragmentManager());
      click(sheetView(activity, ChangeViewBottomSheet.class), "Cards");
      assertEquals(4, ((PositionHolder) events.get(events.size() - 1)).position);
   }

   @Test
   public void postSheetUpvoteReachesTheServer() {
      InboxTest.logIn("alice");
      FragmentActivity activity = host();
      Post post = Post.createPost("1a2b3c", "androiddev", "https://www.reddit.com/r/androiddev/comments/1a2b3c/");
      PostMoreLauncher.showPostMoreSheet(activity, 0, post);
      View root = sheetView(activity, com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.PostMoreBottomSheetFragment.class);
      root.findViewById(R.id.more_upvote).performClick();
      for (int i = 0; i < 100 && server.getState().vote("alice", "t3_1a2b3c") != 1; i++) {
         try { Thread.sleep(100); } catch (InterruptedException ignored) { }
         Shadows.shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(1, server.getState().vote("alice", "t3_1a2b3c"));
   }

   @Test
   public void commentSheetCopiesTheAuthor() {
      FragmentActivity activity = host();
      Post comment = Post.createExampleComment();
      BottomSheetLauncher.show(app.dialogs.CommentOptionsSheet.class, activity.getSupportFragmentManager(),
            app.dialogs.CommentOptionsSheet.createArgs(comment, false));
      click(sheetView(activity, app.dialogs.CommentOptionsSheet.class), "Copy...");
      click(sheetView(activity, app.dialogs.CommentCopyDialog.class), "Copy username");
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
      assertEquals("example_user", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
   }
}
