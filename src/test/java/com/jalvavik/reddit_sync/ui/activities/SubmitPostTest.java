/*
 * Drives the submit screen end to end: each test logs in, opens SubmitActivity from an Intent,
 * fills the form and presses the toolbar's submit item, then reads the post back from the state
 * the base class keeps for the androiddev subreddit. The helpers run in a set order: open builds
 * and lays out the screen, submit types the title and blocks until a post with that title appears,
 * and post fetches that post for the assertions. The image cases first write a tiny PNG to the
 * cache directory and pass it as a file Uri, either as a shared stream or as a picker result.
 */
package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.jalvavik.reddit_sync.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.request.ApiTestBase;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitPostTest extends ApiTestBase {

   /** Opens the screen and lays it out as a phone does (its switches measure here). */
   private SubmitActivity open(Intent intent) {
      // setup() takes the activity through create, start and resume before layOut gives it a size.
      return layOut(Robolectric.buildActivity(SubmitActivity.class, intent).setup().get());
   }

   private static SubmitActivity layOut(SubmitActivity activity) {
      View root = activity.getWindow().getDecorView();
      // Both dimensions use EXACTLY, so the decor view gets a fixed box of 1080 by 1920 pixels.
      // Layout then places it at the origin at that same size, so views that read their measured
      // size afterwards see non-zero values.
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 1080, 1920);
      return activity;
   }

   /** Types the title and presses the toolbar's submit button, then waits for the post on the server. */
   private void submit(SubmitActivity activity, String title) {
      ((EditText) activity.findViewById(R.id.title)).setText(title);
      ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_submit, 0);
      // Polls until a post with exactly this title is listed, so the assertions that follow never
      // race the background request.
      waitFor("the post " + title, () -> state.postsIn("androiddev").stream()
            .anyMatch(p -> p.get("title").getAsString().equals(title)));
   }

   private JsonObject post(String title) {
      // findFirst().get() throws if no post has this title; callers use it only after submit has
      // waited for one.
      return state.postsIn("androiddev").stream().filter(p -> p.get("title").getAsString().equals(title)).findFirst().get();
   }

   @Test
   public void selfPost() {
      login("alice");
      SubmitActivity activity = open(new Intent(context, SubmitActivity.class).putExtra("submit_type", 0).putExtra("subreddit", "androiddev"));
      ((EditText) activity.findViewById(R.id.editor_input)).setText("Body of the post");
      submit(activity, "A self post");
      // The post's JSON is the assertion message, so a failure shows every field that was stored.
      assertTrue(post("A self post").toString(), post("A self post").get("selftext").getAsString().contains("Body of the post"));
   }

   @Test
   public void linkPost() {
      login("alice");
      SubmitActivity activity = open(new Intent(context, SubmitActivity.class).putExtra("submit_type", 1).putExtra("subreddit", "androiddev"));
      ((EditText) activity.findViewById(R.id.url)).setText("https://example.com/article");
      submit(activity, "A link post");
      assertEquals("https://example.com/article", post("A link post").get("url").getAsString());
   }

   /** An image shared from another app is uploaded, then posted as a link to the upload. */
   @Test
   public void sharedImagePost() throws Exception {
      login("alice");
      File png = new File(context.getCacheDir(), "shared.png");
      try (FileOutputStream out = new FileOutputStream(png)) {
         // A blank 8 by 8 bitmap compressed at quality 100 is enough to make a real PNG file that
         // the screen can open.
         Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      // This intent has no submit_type or subreddit extra. The screen gets an ACTION_SEND with an
      // image stream instead, so the subreddit is typed into its own field.
      SubmitActivity activity = open(new Intent(context, SubmitActivity.class).setAction(Intent.ACTION_SEND)
            .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
      ((EditText) activity.findViewById(R.id.subreddit)).setText("androiddev");
      submit(activity, "An image post");
      // Passes only if the url is the https link returned for the upload, not the local file Uri
      // that was shared.
      assertTrue(post("An image post").toString(), post("An image post").get("url").getAsString().startsWith("https://i.imgur.com/"));
   }

   /** A photo picked with Choose is still posted after the screen is recreated, as on a rotation. */
   @Test
   public void pickedPhotoSurvivesRotation() throws Exception {
      login("alice");
      File png = new File(context.getCacheDir(), "picked.png");
      try (FileOutputStream out = new FileOutputStream(png)) {
         Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      // Built by hand rather than through open, because the test needs the controller later to
      // recreate the activity.
      ActivityController<SubmitActivity> screen = Robolectric.buildActivity(SubmitActivity.class,
            new Intent(context, SubmitActivity.class).putExtra("submit_type", 2).putExtra("subreddit", "androiddev")).setup();
      screen.get().findViewById(R.id.choose).performClick();
      // The Choose click starts a picker; its intent is kept so that the result can be answered
      // against it.
      Intent picker = Shadows.shadowOf(screen.get()).getNextStartedActivity();
      // Delivers the picked file as an OK result, as a real picker would.
      Shadows.shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
      // recreate saves state, destroys the instance and builds a new one. screen.get() now returns
      // the new activity, which must be laid out again before submitting.
      screen.recreate();
      submit(layOut(screen.get()), "A picked photo");
      assertTrue(post("A picked photo").toString(), post("A picked photo").get("url").getAsString().startsWith("https://i.imgur.com/"));
   }

   /** An image share that carries no stream opens the submit form, with no image picked. */
   @Test
   public void sharedImageWithoutStreamOpensTheForm() {
      login("alice");
      SubmitActivity activity = open(new Intent(context, SubmitActivity.class).setAction(Intent.ACTION_SEND).setType("image/png"));
      // isShown is true only when the title and all of its ancestors are visible and attached, so
      // the form itself is on screen.
      assertTrue(activity.findViewById(R.id.title).isShown());
   }
}
