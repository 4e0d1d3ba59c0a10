package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.ExtractTextDialog;
import app.ultra.UltraHelper;
import app.request.ScreenTestBase;

/** "Extract text" (Ultra) in the image viewer reads the served picture's text (tesseract-ocr, through the ML Kit stand-in). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractTextTest extends ScreenTestBase {
   @Before
   public void setUp() {
      UltraHelper.savePurchase(UltraHelper.getYearlySku(), "test-purchase");
   }

   @After
   public void tearDown() {
      UltraHelper.clearUltraState();
   }

   /** The xkcd comic's two lines show in the sheet, and Copy text puts them on the clipboard. */
   @Test
   public void extractTextShowsAndCopiesThePicturesText() throws Exception {
      ExtractTextDialog sheet = extract("Relevant xkcd");
      TextView message = await(() -> {
         TextView m = sheet.getView().findViewById(R.id.abstract_alert_dialog_bottom_sheet_message);
         return m.isShown() ? m : null;
      });
      assertEquals("I wrote 20 short programs\nin Python yesterday", message.getText().toString());
      ClipboardManager clipboard = sheet.requireActivity().getSystemService(ClipboardManager.class);
      click(sheet.getView(), "Copy text");
      assertEquals(message.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
   }

   /** A picture without text toasts "No text found" and the sheet closes. */
   @Test
   public void pictureWithoutTextClosesTheSheet() throws Exception {
      ExtractTextDialog sheet = extract("Sunset over the lake");
      assertEquals("No text found", await(ShadowToast::getTextOfLatestToast));
      await(() -> sheet.isAdded() ? null : sheet);
   }

   /** Opens the post's picture from the feed in the viewer and taps Extract text. */
   private static ExtractTextDialog extract(String title) throws Exception {
      Activity viewer = ImageViewerTest.openFromFeed(title, SingleImageActivity.class);
      ImageViewerTest.await(() -> ImageViewerTest.shown(viewer.getWindow().getDecorView()));
      viewer.findViewById(R.id.image_options_extract_text).performClick();
      return await(() -> find(((FragmentActivity) viewer).getSupportFragmentManager()));
   }

   private static ExtractTextDialog find(FragmentManager fm) {
      for (Fragment f : fm.getFragments()) {
         ExtractTextDialog found = f instanceof ExtractTextDialog ? (ExtractTextDialog) f : find(f.getChildFragmentManager());
         if (found != null) {
            return found;
         }
      }
      return null;
   }
}
