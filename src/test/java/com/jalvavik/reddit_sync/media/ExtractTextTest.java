package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.dialogs.ExtractTextDialog;
import app.ultra.UltraHelper;
import app.request.ScreenTestBase;

/**
 * "Extract text" (Ultra) in the image viewer runs ML Kit's bundled text recognition on the served picture. Its native
 * pipeline (libmlkit_google_ocr_pipeline.so) is built for Android only, so on this host recognition stops there.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractTextTest extends ScreenTestBase {
   private final AtomicReference<Throwable> stopped = new AtomicReference<>();
   private Thread.UncaughtExceptionHandler handler;

   @Before
   public void setUp() throws Exception {
      UltraHelper.savePurchase(UltraHelper.getYearlySku(), "test-purchase");
      handler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> stopped.set(e));
   }

   @After
   public void tearDown() {
      Thread.setDefaultUncaughtExceptionHandler(handler);
      UltraHelper.clearUltraState();
   }

   /** The sheet opens on the viewer's picture and hands its bitmap to the recognizer, which gets as far as its native pipeline. */
   @Test
   public void extractTextHandsThePictureToTheRecognizer() throws Exception {
      Activity viewer = ImageViewerTest.openFromFeed("Sunset over the lake", SingleImageActivity.class);
      ImageViewerTest.await(() -> ImageViewerTest.shown(viewer.getWindow().getDecorView()));
      View extract = viewer.findViewById(R.id.image_options_extract_text);
      assertEquals(View.VISIBLE, extract.getVisibility());
      extract.performClick();
      ExtractTextDialog sheet = ImageViewerTest.await(() -> find(((FragmentActivity) viewer).getSupportFragmentManager()));
      Throwable e = ImageViewerTest.await(stopped::get);
      assertTrue(String.valueOf(e), e instanceof UnsatisfiedLinkError && e.getMessage().contains("mlkit_google_ocr_pipeline"));
      assertTrue(sheet.isAdded());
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
