/*
 * Drives the share bottom sheets in a hosted activity and checks the send intent each choice
 * starts. The post sheet's comments row shares the post's comments link. The image sheet's Link
 * row shares the image address with the title as subject, and its Direct row caches the image file
 * and shares it as a stream with the same bytes as the stub file. Each send intent is read from
 * the chooser the activity started.
 */
package app.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvavik.reddit_sync.receiver.download.ShareReceiver;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import app.model2.PlaybackState;
import app.post.Post;
import app.request.ApiTestBase;
import bottomsheet.BottomSheetLauncher;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSheetsTest extends ApiTestBase {
   /**
    * A new activity is built before each test, and the sheets are shown on its fragment manager.
    */
   private FragmentActivity activity;

   @Before
   public void openHost() {
      activity = Robolectric.buildActivity(MessagingActivity.class,
            new Intent(context, MessagingActivity.class)).setup().get();
   }

   /** Lays the shown sheet out as a phone would (the switch measures here) and clicks the row holding the text. */
   private Intent choose(Class<?> sheet, String row) {
      click(sheet, row);
      return sent();
   }

   private void click(Class<?> sheet, String row) {
      // Runs pending main-looper work so a sheet shown just before is committed and can be found
      // by its class's simple name, the tag this lookup uses.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(sheet.getSimpleName());
      assertNotNull(sheet.getSimpleName() + " shown", shown);
      View root = shown.getDialog().getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      root.layout(0, 0, 1080, root.getMeasuredHeight());
      View v = find(root, row);
      assertNotNull("row " + row, v);
      while (!v.isClickable()) v = (View) v.getParent();
      v.performClick();
   }

   /** The send intent inside the chooser the activity started. */
   private Intent sent() {
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      // Takes the next started activity, which must be a chooser wrapping an ACTION_SEND intent.
      Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
      assertNotNull("share started", chooser);
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      return send;
   }

   @Test
   public void postShareSheetSharesTheCommentsLink() {
      // Loads the subreddit's feed first so a stored post exists to share.
      loadFeed("androiddev", new PlaybackState());
      Post post = storedPosts("androiddev").get(0);
      // What a post's share button does
      post.share(activity, true);
      Intent send = choose(SharePostDialog.class, "Post comments");
      // The shared text is the comments address built from the subreddit and the post id, ending
      // in /_/.
      assertEquals("https://www.reddit.com/r/androiddev/comments/" + post.getId() + "/_/", send.getStringExtra(Intent.EXTRA_TEXT));
   }

   /** Link shares the image's address; Direct shares the image file itself, as the replacement served it. */
   @Test
   public void imageShareSheetSharesTheLinkAndTheImage() throws Exception {
      Bundle args = ShareImageDialog.createArgs("Sunset over the lake", "pics", "https://i.imgur.com/RfhJhfx.jpg");
      BottomSheetLauncher.show(ShareImageDialog.class, activity.getSupportFragmentManager(), args);
      Intent send = choose(ShareImageDialog.class, "Link");
      assertEquals("https://i.imgur.com/RfhJhfx.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
      assertEquals("Sunset over the lake", send.getStringExtra(Intent.EXTRA_SUBJECT));

      BottomSheetLauncher.show(ShareImageDialog.class, activity.getSupportFragmentManager(), args);
      click(ShareImageDialog.class, "Direct");
      List<Intent> broadcasts = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
      // Waits for the latest broadcast to carry an info extra, which marks the image file as
      // cached.
      waitFor("file cached", () -> !broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).hasExtra("info"));
      // A device hands the share broadcast to the receiver with the Activity it was registered on; Robolectric hands its ContextImpl
      new ShareReceiver().onReceive(activity, broadcasts.get(broadcasts.size() - 1));
      // The chooser started by the receiver carries the cached file as EXTRA_STREAM, and its
      // content must match the stub file byte for byte.
      Uri shared = sent().getParcelableExtra(Intent.EXTRA_STREAM);
      try (InputStream in = context.getContentResolver().openInputStream(shared)) {
         assertArrayEquals(Files.readAllBytes(new File("stubs/redditapi/media/sunset.jpg").toPath()), in.readAllBytes());
      }
   }
}
