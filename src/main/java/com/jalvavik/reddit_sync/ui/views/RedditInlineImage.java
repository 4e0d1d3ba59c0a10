/*
 * An image view for inline previews that sizes itself for the bitmap given to showImage. It draws
 * a black backing, then the image, then a colored bar across the top. showImage reads the view's
 * LinearLayout margins, so its layout params must be LinearLayout.LayoutParams.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.R;

public class RedditInlineImage extends ImageView {

    private Bitmap bitmap;
    /**
     * Zero until setAccentBarColor is called, and a zero color is fully transparent, so no bar
     * shows by default.
     */
    private int backgroundColor;
    private Paint paint;
    private Matrix matrix;
    private int padding;

    public RedditInlineImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setFilterBitmap(true);
        matrix = new Matrix();

        padding = context.getResources().getDimensionPixelSize(R.dimen.inline_preview_padding);

        setAdjustViewBounds(true);
    }

    public final void setAccentBarColor() {
        this.backgroundColor = 0xFF33B5E5;
    }

    public final void showImage(Bitmap b, int containerWidth, boolean nicheAlbumCheck) {
        int preBorder = containerWidth - ((LinearLayout.LayoutParams) getLayoutParams()).rightMargin - ((LinearLayout.LayoutParams) getLayoutParams()).leftMargin;
        matrix.reset();

        bitmap = b;

        if (bitmap != null) {
            // Landscape or square bitmaps no wider than the available space are scaled up to fill
            // it, with an explicit height. All others use FIT_CENTER and wrap_content. Example:
            // 600px of space and a 300x200 bitmap give scale 2 and height 400 plus padding.
            if (!nicheAlbumCheck && bitmap.getWidth() >= bitmap.getHeight() && bitmap.getWidth() <= preBorder) {
                float scaleRatio = (float) preBorder / bitmap.getWidth();
                matrix.postScale(scaleRatio, scaleRatio);
                setScaleType(ScaleType.MATRIX);

                setImageBitmap(bitmap);
                setImageMatrix(matrix);

                (getLayoutParams()).height = (int) (scaleRatio * bitmap.getHeight()) + padding;
            } else {
                (getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setImageMatrix(null);
                setScaleType(ScaleType.FIT_CENTER);

                setImageBitmap(bitmap);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // With a null or recycled bitmap only the black backing and the bar are drawn, even if the
        // ImageView still holds an older drawable.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.onDraw(canvas);
        }

        paint.setColor(this.backgroundColor);
        // The bar is drawn last, so it covers whatever lies in the top padding rows.
        canvas.drawRect(0, 0, getWidth(), this.padding, paint);
    }
}
