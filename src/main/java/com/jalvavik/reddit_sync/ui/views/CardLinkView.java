/*
 * Draws a single bitmap scaled to fit within the view's padding, keeping its aspect ratio,
 * centered in the view and optionally dimmed. The matrix is recomputed on every draw.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple container for a single image displayed on a card.
 *
 */
public class CardLinkView extends View {
  private Bitmap bitmap;
  private boolean dimmed;
  private final Matrix matrix = new Matrix();
  private final Paint paint = new Paint();

  public CardLinkView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    paint.setFilterBitmap(true);
  }

  @Override protected void onLayout(boolean hasChanged, int left, int top, int right, int bottom) {
    // Do Nothing
  }

  /**
   * force draws the bitmap at alpha 122 of 255 instead of fully opaque.
   */
  public final void setImage(final Bitmap bitmap, final boolean force) {
    dimmed = force;
    this.bitmap = bitmap;
    if (dimmed) {
      paint.setAlpha(122);
    } else {
      paint.setAlpha(255);
    }
    invalidate();
  }

  public final Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bitmap != null) {
      // Scale the Bitmap to fit inside the padding
      final float scaleRatio = Math.min(
          (float) (getWidth() - (getPaddingLeft() + getPaddingRight())) /
          (float) bitmap.getWidth(),
          (float) (getHeight() - (getPaddingTop() + getPaddingBottom())) /
          (float) bitmap.getHeight());

      // Example: a 300x200 view with 10px padding leaves 280x180. A 140x60 bitmap gives ratios 2
      // and 3, so 2 is used, and the 280x120 result is shifted by (300-280)/2 = 10 and (200-120)/2
      // = 40. Centering uses the full view size, not the padded area.
      matrix.reset();
      matrix.postScale(scaleRatio, scaleRatio);

      matrix.postTranslate(
          (getWidth() - (bitmap.getWidth() * scaleRatio)) / 2f,
          (getHeight() - (bitmap.getHeight() * scaleRatio)) / 2f);

      canvas.drawBitmap(bitmap, matrix, paint);
    }
  }
}
