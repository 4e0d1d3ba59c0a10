/*
 * A frame layout that paints a bitmap behind its children, scaled so its shorter side matches the
 * view width and centered, and dimmed to alpha 122 when forced.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a Bitmap scaled to fill it, optionally dimmed.
 */
@TargetApi(11)
public class MiniCardThumbnail extends FrameLayout {
    private Bitmap bitmap;
    private Paint paint;
    private boolean dimmed;
    private Matrix matrix;
    private PorterDuffColorFilter tintFilter;

    public MiniCardThumbnail(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setFilterBitmap(true);
        matrix = new Matrix();
        tintFilter = new PorterDuffColorFilter(0xFF881414, PorterDuff.Mode.DARKEN);
        // View groups skip onDraw by default; without this call the bitmap would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
    }

    public final void setImage(Bitmap bitmap, boolean force) {
        dimmed = force;
        this.bitmap = bitmap;
        if (dimmed) {
            paint.setAlpha(122);
        } else {
            paint.setAlpha(255);
        }
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            matrix.reset();

            // Scale the Bitmap to fill
            float scale = (float) getWidth() / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
            int scaledCropY = (int) ((getWidth() - (bitmap.getWidth() * scale)) / 2);
            int scaledCropX = (int) ((getHeight() - (bitmap.getHeight() * scale)) / 2);

            matrix.preScale(scale, scale);
            matrix.postTranslate(scaledCropY, scaledCropX);

            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
