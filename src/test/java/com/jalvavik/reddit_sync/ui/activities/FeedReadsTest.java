package com.jalvavik.reddit_sync.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.AbstractCardPostHolder;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.posts.simple.VotingChip;
import com.jalvavik.reddit_sync.ui.views.recycler.CommentsRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cache.FavouriteSubredditManager;
import app.cache.ModeratedSubredditManager;
import app.link.LinkHandler;
import app.link.LinkOpener;
import app.model2.PlaybackState;
import app.post.Post;
import app.request.VoteRequest;
import app.request.ScreenTestBase;
import app.viewholder.BasePostHolder;
import app.ui.common.MonetColors;
import app.util.AccountPreferences;
import bottomsheet.BottomSheetLauncher;

/** Feeds as the user sees them: self-post previews, searches, the subreddit picker, account switches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FeedReadsTest extends ScreenTestBase {
   @Before
   public void setUp() {
      login("alice");
   }

   private Activity open(Intent intent) {
      return Robolectric.buildActivity(CasualActivity.class, intent).setup().get();
   }

   @Test
   public void selfPostsPreviewTheirText() throws Exception {
      String feed = feedShowing(Robolectric.buildActivity(MainActivity.class).setup().get(), "Ask your questions here.");
      assertTrue(feed, feed.contains("Ask your questions here."));
      assertFalse(feed, feed.contains("|null|"));
   }

   /** In card view, a read post's card reused for an unread post shows its stats in the unread colour. */
   @Test
   public void cardReusedForAnUnreadPostDropsTheReadColour() throws Exception {
      state.mark("alice", "visited").add("t3_2b3c4d");
      UiModeSingleton.getInstance().saveMode(4);
      try {
         ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
         feedShowing(main.get(), "Sunset over the lake");
         RecyclerView list = main.get().findViewById(R.id.recyclerView);
         AbstractCardPostHolder read = null, unread = null;
         for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof AbstractCardPostHolder) {
               AbstractCardPostHolder row = (AbstractCardPostHolder) list.getChildViewHolder(list.getChildAt(i));
               if (row.getPost().isViewed()) read = read == null ? row : read;
               else unread = unread == null ? row : unread;
            }
         }
         int unreadColour = ((TextView) unread.itemView.findViewById(R.id.holder_card_generic_buttons_stats)).getCurrentTextColor();
         // What the list does when the read card scrolls off and is reused
         list.getAdapter().bindViewHolder(read, unread.getAdapterPosition());
         assertEquals(unreadColour, ((TextView) read.itemView.findViewById(R.id.holder_card_generic_buttons_stats)).getCurrentTextColor());
         main.pause().stop().destroy();
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
      }
   }

   /** A YouTube link stored without its scheme still shows in the post's link label. */
   @Test
   public void linkLabelShowsALinkWithoutScheme() throws Exception {
      state.thing("t3_1a2b3e").addProperty("url", "youtube.com/watch?v=xyz789");
      String feed = feedShowing(Robolectric.buildActivity(MainActivity.class).setup().get(), "youtube.com/watch?v=xyz789");
      assertTrue(feed, feed.contains("youtube.com/watch?v=xyz789"));
   }

   @Test
   public void flairFilterListsThePostsWithThatFlair() throws Exception {
      // What PostFlairDialog opens for the "Nature" flair of r/pics
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      LinkOpener.openLink(main, "https://reddit.com/r/pics/search?q=flair%3A\"Nature\"");
      Intent search = Shadows.shadowOf(main).getNextStartedActivity();
      String feed = feedShowing(open(search), "Sunset over the lake");
      assertTrue(feed, feed.contains("Sunset over the lake"));
   }

   @Test
   public void pickerListsTheFeedsAndSearchesTheFrontPage() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      feedShowing(main, "Weekly questions thread");
      BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, main.getSupportFragmentManager(), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
      View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SubredditsBottomSheetFragment")).getDialog().getWindow().getDecorView();
      assertTrue(texts(sheet), texts(sheet).contains("androiddev|"));

      EditText box = findEditText(sheet);
      box.setText("photo");
      box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      Intent search = Shadows.shadowOf(main).getNextStartedActivity();
      String feed = feedShowing(open(search), "Old photo");
      assertTrue(feed, feed.contains("Three photos from my trip") && feed.contains("Old photo"));
   }

   /** After a letter is deleted from the picker's search, its button still clears the box. */
   @Test
   public void pickerClearButtonEmptiesTheBoxAfterADeletion() {
      ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
      BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, home.get().getSupportFragmentManager(), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
      View sheet = ((DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("SubredditsBottomSheetFragment")).getDialog().getWindow().getDecorView();
      EditText box = findEditText(sheet);
      box.append("photo");
      box.getText().delete(4, 5);
      sheet.findViewById(R.id.search_more).performClick();
      assertEquals("", box.getText().toString());
      home.pause().stop().destroy();
   }

   /** A user found by the picker's search and favourited from the row's menu is kept as u_ and the name. */
   @Test
   public void pickerFavouritesAUserFoundBySearch() {
      ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
      BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, home.get().getSupportFragmentManager(), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
      findEditText(sheetView(home.get(), "SubredditsBottomSheetFragment")).setText("bob");
      View row = findText(sheetView(home.get(), "SubredditsBottomSheetFragment"), "Open u/bob");
      while (row.findViewById(R.id.subreddit_more) == null) row = (View) row.getParent();
      row.findViewById(R.id.subreddit_more).performClick();
      ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // lets ButterKnife take taps again
      ListView menu = (ListView) Shadows.shadowOf(home.get().getApplication()).getLatestPopupWindow().getContentView();
      menu.performItemClick(null, menu.getCount() - 1, 0);
      assertTrue(FavouriteSubredditManager.getInstance().isFavourite("u_bob"));
      FavouriteSubredditManager.getInstance().removeFavourite("u_bob");
      home.pause().stop().destroy();
   }

   /** A thread opened as the feed opens it: the post header's comment chip counts the thread's comments. */
   @Test
   public void threadHeaderShowsTheCommentCount() throws Exception {
      ActivityController<CommentsActivity> thread = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createNpIntent(context, "1a2b3d", null, "androiddev", false)).setup();
      RecyclerView list = thread.get().findViewById(R.id.fragment_comments_recycler_view);
      TextView count = await(() -> list.getChildCount() > 1 ? list.getChildAt(0).findViewById(R.id.comments) : null);
      assertEquals(String.valueOf(state.commentsOf("1a2b3d").size()), count.getText().toString());
      thread.pause().stop().destroy();
   }

   /** In card view, a self post with a table shows it once in its thread, built as a table, between its text. */
   @Test
   public void threadShowsASelfPostTableOnce() throws Exception {
      UiModeSingleton.getInstance().saveMode(4);
      state.thing("t3_1a2b3d").addProperty("selftext", "Specs:\n\n|Phone|RAM|\n|-|-|\n|Pixel|8GB|\n\nThat's all.");
      try {
         ActivityController<CommentsActivity> thread = Robolectric.buildActivity(CommentsActivity.class,
               CommentsActivity.createNpIntent(context, "1a2b3d", null, "androiddev", false)).setup();
         RecyclerView list = thread.get().findViewById(R.id.fragment_comments_recycler_view);
         View text = await(() -> list.getChildCount() > 1 ? list.getChildAt(0).findViewById(R.id.holder_card_tableview) : null);
         assertEquals("Specs:|Phone|RAM|Pixel|8GB|That's all.|", texts(text));
         thread.pause().stop().destroy();
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
      }
   }

   /** In card view, a self post's text long-pressed in its thread and selected from its end back, then copied. */
   @Test
   public void copyingTextSelectedBackwardsCopiesIt() throws Exception {
      UiModeSingleton.getInstance().saveMode(4);
      SettingsSingleton.getCurrentSettings().postsLongPress = true;
      SettingsSingleton.getInstance().saveBoolean("post_long_press", true);
      try {
         ActivityController<CommentsActivity> thread = Robolectric.buildActivity(CommentsActivity.class,
               CommentsActivity.createNpIntent(context, "1a2b3d", null, "androiddev", false)).setup();
         RecyclerView list = thread.get().findViewById(R.id.fragment_comments_recycler_view);
         View text = await(() -> list.getChildCount() > 1 ? list.getChildAt(0).findViewById(R.id.holder_card_tableview) : null);
         text.performLongClick();
         ShadowLooper.idleMainLooper();
         AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
         TextView select = dialog.findViewById(R.id.select);
         // Anchored after "I want to" and extended back to the text's start
         Selection.setSelection((Spannable) select.getText(), 9);
         Selection.extendSelection((Spannable) select.getText(), 0);
         dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
         ShadowLooper.idleMainLooper();
         assertEquals("Text copied: I want to", ShadowToast.getTextOfLatestToast());
         thread.pause().stop().destroy();
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
         SettingsSingleton.getCurrentSettings().postsLongPress = false;
         SettingsSingleton.getInstance().saveBoolean("post_long_press", false);
      }
   }

   /** With the Comments page's navigation bar on, the bar shows its next button, which moves the thread to its next top-level comment. */
   @Test
   @Config(qualifiers = "w320dp-h426dp") // a small phone, so that the seed's short thread can scroll
   public void navigationBarNextMovesToTheNextTopLevelComment() throws Exception {
      SettingsSingleton.getCurrentSettings().commentNavBar = true;
      SettingsSingleton.getInstance().saveBoolean("md2_comment_nav_bar", true);
      ActivityController<CommentsActivity> thread = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createNpIntent(context, "1a2b3d", null, "androiddev", false)).setup();
      CommentsRecyclerView list = thread.get().findViewById(R.id.fragment_comments_recycler_view);
      await(() -> list.getChildCount() > 2 ? list : null);
      View next = thread.get().findViewById(R.id.nav_next);
      assertTrue("next shown", next.isShown() && next.getWidth() > 0);
      next.performClick();
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      // The post header is at the top before; alice's comment c00001 is the first top-level one
      assertEquals(1, list.getTopCommentPosition());
      thread.pause().stop().destroy();
      SettingsSingleton.getCurrentSettings().commentNavBar = false;
   }

   /** u/bob's profile opened from a link: once his about data is in, the header names him. */
   @Test
   public void profileHeaderShowsTheUsersName() throws Exception {
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
      LinkOpener.openLink(main.get(), "https://reddit.com/u/bob");
      ActivityController<CasualActivity> profile = Robolectric.buildActivity(CasualActivity.class,
            Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
      feedShowing(profile.get(), "Relevant xkcd");
      assertEquals("bob", ((TextView) profile.get().findViewById(R.id.toolbar_title_large)).getText().toString());
      profile.pause().stop().destroy();
      main.pause().stop().destroy();
   }

   private static EditText findEditText(View v) {
      if (v instanceof EditText) return (EditText) v;
      if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
         }
      }
      return null;
   }

   /** A large tablet in landscape shows no navigation button; a colour change still reaches its main screen. */
   @Test
   @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
   public void largeTabletMainScreenTakesAColourChange() throws Exception {
      ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
      ShadowLooper.idleMainLooper();
      MaterialYouToolbar toolbar = home.get().findViewById(R.id.toolbar);
      assertNull(toolbar.getNavigationIcon());
      boolean amoled = SettingsSingleton.getCurrentSettings().monetForceAmoled;
      try {
         // What the colour page's "force AMOLED" switch does
         SettingsSingleton.getCurrentSettings().monetForceAmoled = !amoled;
         MonetColors.reloadPalette();
         MonetThemeReceiver.broadcast();
         ShadowLooper.idleMainLooper();
      } finally {
         SettingsSingleton.getCurrentSettings().monetForceAmoled = amoled;
         MonetColors.reloadPalette();
      }
      assertFalse(home.get().isFinishing());
      home.pause().stop().destroy();
      forgetTabletSettings();
   }

   /** On a tablet with tabs off, opening the post already in the comments pane shows its thread there again. */
   @Test
   @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
   public void tabletPaneShowsThePostOpenedAgainWithTabsOff() throws Exception {
      ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
      ShadowLooper.idleMainLooper();
      SettingsSingleton.getCurrentSettings().tabletTabs = false;
      loadFeed("pics", new PlaybackState());
      Post post = storedPosts("pics").stream().filter(p -> p.getId().equals("2b3c4d")).findFirst().get();
      for (int tap = 0; tap < 2; tap++) {
         LinkHandler.openComments(home.get(), null, post);
         ShadowLooper.idleMainLooper();
      }
      SettingsSingleton.getCurrentSettings().tabletTabs = true;
      Fragment pane = home.get().getSupportFragmentManager().findFragmentByTag("TabbedCommentsFragment");
      List<Fragment> shown = pane.getChildFragmentManager().getFragments();
      assertEquals("thread in the pane", 1, shown.size());
      assertEquals("2b3c4d", shown.get(0).getTag());
      assertFalse(shown.get(0).isHidden());
      home.pause().stop().destroy();
      forgetTabletSettings();
   }

   /**
    * The app's settings, loaded on the tablet's screen, hold its defaults (tablet mode, font size). Left
    * for a later test's phone, they differ from what its screens read from the preferences on resume, so
    * a thread recreates itself while it loads and shows no comments. Dropped, the next test's start
    * loads them for its own screen.
    */
   private static void forgetTabletSettings() throws Exception {
      Field instance = SettingsSingleton.class.getDeclaredField("sInstance");
      instance.setAccessible(true);
      instance.set(null, null);
   }

   @Test
   public void switchingAccountShowsTheNewAccountsFeed() throws Exception {
      login("bob");
      login("alice");
      feedShowing(Robolectric.buildActivity(MainActivity.class).setup().get(), "Weekly questions thread");
      // What the account picker does on a switch, before it restarts the app
      AccountSingleton.getInstance().updateSession("bob", "refresh-bob", true);
      RuntimeEnvironment.getApplication().getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);
      String feed = feedShowing(Robolectric.buildActivity(MainActivity.class).setup().get(), "My dog learned a trick");
      assertTrue(feed, feed.contains("My dog learned a trick"));
      assertFalse(feed, feed.contains("Weekly questions thread"));
      assertEquals("bob", AccountSingleton.getInstance().getUsername());
   }

   /** A post the user has upvoted shows the upvote on its voting chip in the feed. */
   @Test
   public void upvotedPostShowsItsVote() throws Exception {
      send(new VoteRequest(context, 0, "1a2b3d", 0, 1));
      waitFor("the upvote", () -> state.vote("alice", "t3_1a2b3d") == 1);
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
      feedShowing(main.get(), "How do I test Volley requests?");
      RecyclerView list = main.get().findViewById(R.id.recyclerView);
      VotingChip voting = holderOf(list, "How do I test Volley requests?").findViewById(R.id.voting);
      assertEquals(0xFFFF7500, voting.getCurrentTextColor());
      main.pause().stop().destroy();
   }

   /** A search link with an empty query, as a subreddit's search page links it, lists the subreddit's posts. */
   @Test
   public void searchLinkWithAnEmptyQueryListsTheSubredditsPosts() throws Exception {
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
      LinkOpener.openLink(main.get(), "https://reddit.com/r/pics/search?q=");
      ActivityController<CasualActivity> search = Robolectric.buildActivity(CasualActivity.class,
            Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
      String feed = feedShowing(search.get(), "Sunset over the lake");
      assertTrue(feed, feed.contains("Sunset over the lake"));
      search.pause().stop().destroy();
      main.pause().stop().destroy();
   }

   /** With the incognito keyboard on, the picker's box still asks the keyboard for its search key, which searches. */
   @Test
   public void pickerSearchesFromTheKeyboardWithTheIncognitoKeyboard() throws Exception {
      SettingsSingleton.getCurrentSettings().incognitoKeyboard = true;
      SettingsSingleton.getInstance().saveBoolean("incognito_keyboard", true);
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
      try {
         BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, main.get().getSupportFragmentManager(), SubredditsBottomSheetFragment.createFocusOnOpenArgs());
         EditText box = findEditText(sheetView(main.get(), "SubredditsBottomSheetFragment"));
         box.setText("photo");
         // The keyboard shows and sends the action that the box's EditorInfo asks for
         EditorInfo keyboard = new EditorInfo();
         box.onCreateInputConnection(keyboard);
         box.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
         Intent search = Shadows.shadowOf(main.get()).getNextStartedActivity();
         assertEquals("search######photo", search == null ? null : search.getStringExtra("url"));
      } finally {
         SettingsSingleton.getCurrentSettings().incognitoKeyboard = false;
         SettingsSingleton.getInstance().saveBoolean("incognito_keyboard", false);
         main.pause().stop().destroy();
      }
   }

   /** In simple view, and in card view with full-height images, a row reused for the image post sizes its preview as the post's own row does. */
   @Test
   public void rowReusedForAnImagePostSizesItsPreviewAsAFeedRow() throws Exception {
      SettingsSingleton.getCurrentSettings().cardImageFullHeight = true;
      SettingsSingleton.getInstance().saveBoolean("card_image_full_height", true);
      try {
         for (int mode : new int[] {5, 4}) {
            UiModeSingleton.getInstance().saveMode(mode);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            feedShowing(main.get(), "Old photo");
            RecyclerView list = main.get().findViewById(R.id.recyclerView);
            BasePostHolder sunset = postRow(list, "2b3c4d"), old = postRow(list, "3c4d61");
            int height = sunset.itemView.findViewById(R.id.image).getLayoutParams().height;
            // What the list's pool and adapter do when the old photo's row scrolls off and comes back for the sunset
            old.recycle();
            list.getAdapter().bindViewHolder(old, sunset.getAdapterPosition());
            assertEquals("mode " + mode, height, old.itemView.findViewById(R.id.image).getLayoutParams().height);
            main.pause().stop().destroy();
         }
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
         SettingsSingleton.getCurrentSettings().cardImageFullHeight = false;
         SettingsSingleton.getInstance().saveBoolean("card_image_full_height", false);
      }
   }

   /** With the hide button shown, the hide button of a saved post's thread header hides the post. */
   @Test
   public void threadHeaderHidesASavedPost() throws Exception {
      SettingsSingleton.getCurrentSettings().slide_buttons_hide = true;
      SettingsSingleton.getInstance().saveBoolean("slide_buttons_hide", true);
      try {
         ActivityController<CommentsActivity> thread = Robolectric.buildActivity(CommentsActivity.class,
               CommentsActivity.createNpIntent(context, "1a2b3e", null, "androiddev", false)).setup();
         RecyclerView list = thread.get().findViewById(R.id.fragment_comments_recycler_view);
         View hide = await(() -> list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.hide) : null);
         assertTrue("hide shown", hide.isShown());
         hide.performClick();
         ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // lets ButterKnife take taps again
         await(() -> state.mark("alice", "hidden").contains("t3_1a2b3e") ? Boolean.TRUE : null);
         thread.pause().stop().destroy();
      } finally {
         SettingsSingleton.getCurrentSettings().slide_buttons_hide = false;
         SettingsSingleton.getInstance().saveBoolean("slide_buttons_hide", false);
      }
   }

   /** On a tablet, a feed card's reply button does not reply to the thread open in the comments pane; that thread's own card does. */
   @Test
   @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
   public void feedCardReplyLeavesThePanesThreadAlone() throws Exception {
      forgetTabletSettings(); // a phone's, left by an earlier test, would leave the tablet's feed empty
      UiModeSingleton.getInstance().saveMode(4);
      try {
         ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
         feedShowing(home.get(), "Sunset over the lake");
         loadFeed("androiddev", new PlaybackState());
         LinkHandler.openComments(home.get(), null, storedPosts("androiddev").stream().filter(p -> p.getId().equals("1a2b3d")).findFirst().get());
         View threadReply = await(() -> {
            RecyclerView thread = home.get().findViewById(R.id.fragment_comments_recycler_view);
            return thread != null && thread.getChildCount() > 1 ? thread.getChildAt(0).findViewById(R.id.holder_card_buttons_reply) : null;
         });
         postRow(home.get().findViewById(R.id.recyclerView), "2b3c4d").itemView.findViewById(R.id.holder_card_buttons_reply).performClick();
         ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // lets ButterKnife take taps again
         assertNull(home.get().getSupportFragmentManager().findFragmentByTag("EditFragment"));
         threadReply.performClick();
         Fragment editor = await(() -> home.get().getSupportFragmentManager().findFragmentByTag("EditFragment"));
         assertEquals("1a2b3d", ((Post) editor.getArguments().getSerializable("post_parent")).getId());
         home.pause().stop().destroy();
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
         forgetTabletSettings();
      }
   }

   /** In small card view, a moderator who turns off the small cards' Moderation button sees none on a subreddit they moderate. */
   @Test
   public void smallCardsModerationSettingHidesTheModButton() throws Exception {
      // alice's stored list of moderated subreddits, as the subreddits job keeps it
      AccountPreferences.getCurrentAccountPreferences("ModeratedSubredditManager").edit().putStringSet("user_moderated", Collections.singleton("androiddev")).apply();
      ModeratedSubredditManager.getInstance().loadModerated();
      SettingsSingleton.getCurrentSettings().small_card_buttons_mod = false;
      SettingsSingleton.getInstance().saveBoolean("small_card_buttons_mod", false);
      UiModeSingleton.getInstance().saveMode(3);
      try {
         ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
         feedShowing(main.get(), "Weekly questions thread");
         View mod = postRow(main.get().findViewById(R.id.recyclerView), "1a2b3c").itemView.findViewById(R.id.holder_card_buttons_mod);
         assertFalse("mod button shown", mod.getVisibility() == View.VISIBLE);
         main.pause().stop().destroy();
      } finally {
         UiModeSingleton.getInstance().saveMode(5);
         SettingsSingleton.getCurrentSettings().small_card_buttons_mod = true;
         SettingsSingleton.getInstance().saveBoolean("small_card_buttons_mod", true);
         AccountPreferences.getCurrentAccountPreferences("ModeratedSubredditManager").edit().clear().apply();
         ModeratedSubredditManager.getInstance().loadModerated();
      }
   }

   private static BasePostHolder postRow(RecyclerView list, String id) {
      for (int i = 0; i < list.getChildCount(); i++) {
         RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
         if (row instanceof BasePostHolder && id.equals(((BasePostHolder) row).getPost().getId())) return (BasePostHolder) row;
      }
      return null;
   }
}
