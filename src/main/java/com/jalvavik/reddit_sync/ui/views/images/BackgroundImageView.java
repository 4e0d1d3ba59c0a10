package com.jalvavik.reddit_sync.ui.views.images;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.RedditApplication;

import recycling.Recyclable;

/**
 * Image view that paints a rectangle under its content in getBackgroundColor(), and skips the image
 * when it has no usable bitmap.
 */
public class BackgroundImageView extends AppCompatImageView implements Recyclable {

    Paint paint = new Paint();

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasBitmap() {
        return getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) getDrawable()).getBitmap() != null
                && !((BitmapDrawable) getDrawable()).getBitmap().isRecycled();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw so the rectangle sits under everything the view draws.
        // Subclasses that override getBackgroundColor choose the colour shown around the image.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        super.draw(canvas);
    }

    @Override
    public final void recycle() {

        Glide.with(RedditApplication.getAppContext()).clear(this);

        // Resets alpha so a reused view does not stay faded.
        setAlpha(1.0f);
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws on Android, so a null, non-bitmap or recycled drawable
        // draws nothing here.
        if (hasBitmap()) {
            // Only draw it, if we have a valid bitmap
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The colour is re-read on every drawable change, including the null set in recycle().
        paint.setColor(getBackgroundColor());
    }

    public int getBackgroundColor() {
        return Color.BLACK;
    }
}
