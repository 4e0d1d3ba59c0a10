package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import app.request.ScreenTestBase;
import app.ultra.UltraHelper;

/** The full-screen viewer, opened by tapping a post's picture in the home feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends ScreenTestBase {
   /** A phone's H.264 and AAC decoders (Robolectric's codecs; they pass the video samples on and drop the audio ones). */
   @Before
   public void deviceDecoders() {
      for (String mime : new String[] {MimeTypes.VIDEO_H264, MimeTypes.AUDIO_AAC}) {
         MediaFormat format = new MediaFormat();
         format.setString(MediaFormat.KEY_MIME, mime);
         MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
         if (mime.equals(MimeTypes.VIDEO_H264)) {
            CodecProfileLevel level = new CodecProfileLevel();
            level.profile = CodecProfileLevel.AVCProfileHigh;
            level.level = CodecProfileLevel.AVCLevel52;
            capabilities.setProfileLevels(new CodecProfileLevel[] {level}).setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible});
         }
         ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("decoder." + mime).setCapabilities(capabilities.build()).build());
         ShadowMediaCodec.addDecoder("decoder." + mime, new ShadowMediaCodec.CodecConfig(100_000, 100_000,
               (in, out) -> out.put(mime.equals(MimeTypes.VIDEO_H264) ? in : in.position(in.limit()))));
      }
      MediaCodecUtil.clearDecoderInfoCache();
   }

   /** Tests that follow in this JVM look the decoders up anew (their device has none). */
   @After
   public void forgetDecoders() {
      MediaCodecUtil.clearDecoderInfoCache();
   }

   /** The sunset post opens in the single-image viewer, whose zoomable view shows sunset.jpg (64 by 36). */
   @Test
   public void viewerShowsThePicture() throws Exception {
      Activity viewer = openFromFeed("Sunset over the lake", SingleImageActivity.class);
      SubsamplingScaleImageView zoom = await(() -> shown(viewer.getWindow().getDecorView()));
      assertEquals("64x36", zoom.getSWidth() + "x" + zoom.getSHeight());
   }

   /**
    * The xkcd post opens its comic, which the viewer finds through xkcd's info.0.json, and the options sheet shows the
    * comic's title and alt text in the sheet's white, as it shows the link.
    */
   @Test
   public void xkcdShowsTheComicWithItsTitleAndAltText() throws Exception {
      Activity viewer = openFromFeed("Relevant xkcd", SingleImageActivity.class);
      SubsamplingScaleImageView zoom = await(() -> shown(viewer.getWindow().getDecorView()));
      assertEquals("520x170", zoom.getSWidth() + "x" + zoom.getSHeight());
      TextView description = viewer.findViewById(R.id.image_options_description);
      assertEquals("Python: I wrote 20 short programs in Python yesterday. It was wonderful.", description.getText().toString().trim());
      assertEquals(((TextView) viewer.findViewById(R.id.image_link)).getCurrentTextColor(), description.getCurrentTextColor());
   }

   /** "Open comments" in the viewer opens the thread of the post the feed opened it from. */
   @Test
   public void openCommentsOpensThePostsThread() throws Exception {
      Activity viewer = openFromFeed("Relevant xkcd", SingleImageActivity.class);
      View comments = await(() -> viewer.findViewById(R.id.image_action_comments));
      assertEquals(View.VISIBLE, comments.getVisibility());
      comments.performClick();
      // A frame passes (ButterKnife takes taps again after it)
      Intent thread = await(() -> shadowOf(viewer).getNextStartedActivity());
      assertEquals(CommentsActivity.class.getName(), thread.getComponent().getClassName());
      assertEquals("3c4d60", thread.getStringExtra("POST_ID"));
   }

   /** The gallery post opens the album viewer; each page shows its own picture as the user swipes on. */
   @Test
   public void galleryPagesThroughItsImages() throws Exception {
      FragmentActivity viewer = (FragmentActivity) openFromFeed("Three photos from my trip", MultiImageActivity.class);
      ViewPager pager = await(() -> {
         ViewPager p = viewer.findViewById(R.id.fragment_multi_image_pager);
         return p.getAdapter() != null ? p : null;
      });
      String[] sizes = {"40x30", "40x22", "30x30"};
      for (int page = 0; page < sizes.length; page++) {
         pager.setCurrentItem(page);
         String tag = "android:switcher:" + pager.getId() + ":" + page;
         SubsamplingScaleImageView zoom = await(() -> {
            androidx.fragment.app.Fragment f = viewer.getSupportFragmentManager().findFragmentByTag(tag);
            return f == null || f.getView() == null ? null : shown(f.getView());
         });
         assertEquals(sizes[page], zoom.getSWidth() + "x" + zoom.getSHeight());
      }
   }

   /** The picture's options hold no Extract text (an Ultra option) for a free user. */
   @Test
   public void extractTextIsHiddenFromFreeUser() throws Exception {
      login("alice");
      UltraHelper.clearUltraState();
      Activity viewer = openFromFeed("Sunset over the lake", SingleImageActivity.class);
      await(() -> shown(viewer.getWindow().getDecorView()));
      assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_action_save).getVisibility());
      assertEquals(View.GONE, viewer.findViewById(R.id.image_options_extract_text).getVisibility());
   }

   /** The v.redd.it post plays its HLS playlist: the player gets ready with the post's twelve seconds. */
   @Test
   public void redditVideoPlays() throws Exception {
      assertEquals(12000, readyDuration(openFromFeed("Screen recording of my new layout", SingleImageActivity.class)));
   }

   /** The imgur GIF post (archived, as its title says) plays imgur's mp4 of the GIF. */
   @Test
   public void imgurGifPlaysAsVideo() throws Exception {
      assertEquals(1000, readyDuration(openFromFeed("Old photo Archived", SingleImageActivity.class)));
   }

   /** A phone whose H.264 decoder fails to start: the viewer says the video's renderer failed. */
   @Test
   public void decoderThatFailsToStartShowsRendererError() throws Exception {
      ShadowMediaCodec.addDecoder("decoder." + MimeTypes.VIDEO_H264, new ShadowMediaCodec.CodecConfig(100_000, 100_000, new ShadowMediaCodec.CodecConfig.Codec() {
         @Override
         public void process(ByteBuffer in, ByteBuffer out) {
         }

         @Override
         public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            throw new IllegalStateException("no decoder");
         }
      }));
      Activity viewer = openFromFeed("Screen recording of my new layout", SingleImageActivity.class);
      TextView error = viewer.findViewById(R.id.image_error_message);
      assertEquals("Error decoding video (renderer issue)", await(() -> error.getText().length() > 0 ? error.getText().toString() : null));
   }

   /** The duration of the viewer's video once its player is ready. */
   static long readyDuration(Activity viewer) throws Exception {
      Field field = CustomExoPlayerView.class.getDeclaredField("mPlayer");
      field.setAccessible(true);
      return await(() -> {
         CustomExoPlayerView view = find(viewer.getWindow().getDecorView(), CustomExoPlayerView.class);
         try {
            ExoPlayer player = view == null ? null : (ExoPlayer) field.get(view);
            return player != null && player.getPlaybackState() == Player.STATE_READY ? player.getDuration() : null;
         } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
         }
      });
   }

   /** Taps the post's picture in the home feed and starts the screen it asks for. */
   static Activity openFromFeed(String title, Class<? extends Activity> expected) throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      RecyclerView list = main.findViewById(R.id.recyclerView);
      View preview = await(() -> {
         list.measure(0, 0);
         list.layout(0, 0, 1080, 20000);
         for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
               return list.getChildAt(i).findViewById(R.id.image);
            }
         }
         return null;
      });
      preview.performClick();
      Intent opened = shadowOf(main).getNextStartedActivity();
      assertEquals(expected.getName(), opened.getComponent().getClassName());
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      return Robolectric.buildActivity(expected, opened).setup().get();
   }

   /** The zoomable view under root once it is drawn (as the display would) with its picture ready. */
   static SubsamplingScaleImageView shown(View root) {
      SubsamplingScaleImageView view = find(root, SubsamplingScaleImageView.class);
      if (view != null && view.getWidth() > 0) {
         view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
      }
      return view != null && view.isReady() && ((View) view.getParent()).getAlpha() == 1f ? view : null;
   }

   private static <T extends View> T find(View v, Class<T> type) {
      if (type.isInstance(v)) {
         return type.cast(v);
      }
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         T found = find(((ViewGroup) v).getChildAt(i), type);
         if (found != null) {
            return found;
         }
      }
      return null;
   }
}
