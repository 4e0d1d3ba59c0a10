package com.jalvavik.reddit_sync.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.MainActivity;
import com.jalvavik.reddit_sync.ui.views.images.BackgroundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.request.ScreenTestBase;
import app.viewholder2.AnimatedViewHolder;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImagePostTest extends ScreenTestBase {
   /** The image post's picture, served by the replacement through the API setting, shows in the feed. */
   @Test
   public void imagePostShowsItsPictureInTheFeed() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      ImageView preview = feedImage(main, "Sunset over the lake");
      // The seed's sunset.jpg (64 by 36) as the feed scales it.
      Bitmap shown = bitmap(preview.getDrawable());
      assertTrue(shown.getWidth() + "x" + shown.getHeight(), Math.abs(shown.getWidth() * 36 - shown.getHeight() * 64) <= 64);
   }

   /** A card that the list takes back from its pool for the post it showed before shows that post's picture again. */
   @Test
   public void pooledCardShowsItsPictureAgain() throws Exception {
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      ImageView preview = feedImage(main, "Sunset over the lake");
      RecyclerView list = main.findViewById(R.id.recyclerView);
      RecyclerView.ViewHolder card = list.findContainingViewHolder(preview);
      int position = card.getAbsoluteAdapterPosition();
      // What the list's pool does with a card scrolled past its cache, and the adapter with that card when its post scrolls back
      ((AnimatedViewHolder) card).recycle();
      list.getAdapter().onBindViewHolder(card, position);
      assertEquals(View.VISIBLE, ((View) preview.getParent()).getVisibility());
      assertNotNull(await(() -> bitmap(preview.getDrawable())));
   }

   /** A BackgroundImageView shows its picture over its black background. */
   @Test
   public void backgroundImageViewShowsItsPicture() {
      BackgroundImageView view = new BackgroundImageView(context, null);
      view.setImageBitmap(BitmapFactory.decodeFile("stubs/redditapi/media/sunset.jpg"));
      view.layout(0, 0, 64, 36);
      Bitmap shot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
      view.draw(new Canvas(shot));
      assertNotEquals(Color.BLACK, shot.getPixel(32, 18));
   }
}
