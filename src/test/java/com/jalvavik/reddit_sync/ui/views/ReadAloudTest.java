package com.jalvavik.reddit_sync.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.request.ScreenTestBase;

/** Read aloud from a comment's options in a thread opened as the feed opens it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadAloudTest extends ScreenTestBase {
   private static final String BODY = "Point your requests at a local server with a setting.";
   private static final String GERMAN_BODY = "Das ist ganz normal. Katzen brauchen nach einem Umzug ein paar Wochen, bis sie sich eingewöhnt haben.";

   @Test
   public void readAloudSpeaksTheComment() {
      // An English comment: the device's language, then the comment and on through the thread
      speak("1a2b3d", "androiddev", "c00001", BODY, null);
   }

   @Test
   public void readAloudSpeaksAGermanCommentInGerman() {
      speak("2b3c50", "aww", "c00009", GERMAN_BODY, new Locale("de"));
   }

   /** Opens the thread as the feed does and reads the comment aloud from its options; null language: the device's. */
   private void speak(String thread, String subreddit, String id, String body, Locale language) {
      ActivityController<CommentsActivity> screen = Robolectric.buildActivity(CommentsActivity.class,
            CommentsActivity.createNpIntent(context, thread, null, subreddit, false)).setup();
      try {
         CommentsActivity comments = screen.get();
         RecyclerView list = comments.findViewById(R.id.fragment_comments_recycler_view);
         waitFor("the thread's comments", () -> commentRow(list, id) != null);
         // The test plays the TTS engine, which calls back SUCCESS once bound
         TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
         shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

         commentRow(list, id).findViewById(R.id.comment_actions_more).performClick();
         waitFor("the options", () -> comments.getSupportFragmentManager().findFragmentByTag("CommentOptionsSheet") != null);
         click(sheetView(comments, "CommentOptionsSheet"), "Read aloud");
         // Language identification answers from ML Kit's worker thread
         waitFor("the speech", () -> shadowOf(tts).getLastSpokenText() != null);
         assertEquals(language != null ? language : comments.getResources().getConfiguration().locale, shadowOf(tts).getCurrentLanguage());
         assertEquals(body, shadowOf(tts).getSpokenTextList().get(0));
      } finally {
         screen.pause().stop().destroy();
      }
   }
}
