/*
 * Draws one bitmap scaled to cover the whole view, centered and cropped at the edges, with an
 * optional color filter and dimming. setImage and onSizeChanged only mark the draw matrix stale.
 * onDraw rebuilds it on the next draw once the view has a nonzero size, then reuses it.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

public class CardImageView extends View {
    private Bitmap bitmap;
    private Paint paint;
    private PorterDuffColorFilter tintFilter;
    private Matrix drawMatrix, spareMatrix;
    private boolean dimmed;
    private boolean needsMatrix;
    private boolean tinted;

    public CardImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setFilterBitmap(true);

        tintFilter = new PorterDuffColorFilter(0xFF881414, PorterDuff.Mode.SRC_OVER);
        drawMatrix = new Matrix();
        spareMatrix = new Matrix();
    }

    /**
     * force dims the image to alpha 122 of 255 and tint applies tintFilter; both settings are
     * replaced on every call, not added to earlier ones.
     */
    public final void setImage(Bitmap bitmap, boolean force, boolean tint) {
        dimmed = force;
        this.bitmap = bitmap;
        tinted = tint;
        needsMatrix = true;
        if (tinted) {
            paint.setColorFilter(tintFilter);
        } else {
            paint.setColorFilter(null);
        }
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
    protected void onSizeChanged(final int w, final int h, final int oldwidth, final int oldheight) {
        super.onSizeChanged(w, h, oldwidth, oldheight);
        needsMatrix = true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Clipping is needed because cover scaling usually makes one side of the bitmap larger
            // than the view.
            canvas.clipRect(0, 0, getWidth(), getHeight());

            // With a zero width or height the matrix is left as it was and needsMatrix stays true,
            // so the matrix is rebuilt on a later draw.
            if (needsMatrix && bitmap != null && !bitmap.isRecycled() &&
                    getWidth() > 0 && getHeight() > 0) {
                drawMatrix.reset();

                // Fit the width first; if the scaled height then overflows, that scale already
                // covers the view. Example: a 400x300 view and a 200x100 bitmap give scale 2 and
                // height 200, too short, so the else branch uses 300/100 = 3, a 600x300 image
                // shifted horizontally by (400-600)/2 = -100.
                float scale = (float) getWidth() /
                        (float) bitmap.getWidth();

                if (bitmap.getHeight() * scale > getHeight()) {
                    drawMatrix.preScale(scale, scale);
                    drawMatrix.postTranslate(
                            (getWidth() - (bitmap.getWidth() * scale)) / 2,
                            (getHeight() - (bitmap.getHeight() * scale)) / 2);
                } else {
                    scale = (float) getHeight() /
                            (float) bitmap.getHeight();
                    drawMatrix.preScale(scale, scale);
                    drawMatrix.postTranslate(
                            (getWidth() - (bitmap.getWidth() * scale)) / 2,
                            (getHeight() - (bitmap.getHeight() * scale)) / 2);
                }
                // The matrix is kept until the next setImage or size change, so later draws reuse it.
                needsMatrix = false;
            }

            canvas.drawBitmap(bitmap, drawMatrix, paint);
        }
    }
}
