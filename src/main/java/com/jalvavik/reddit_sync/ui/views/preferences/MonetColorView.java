/*
 * Draws a colour swatch as a circle spanning the view's width, with a check icon on top while the
 * view is selected. The colour comes from the swatchColor XML attribute, parsed once in the
 * constructor and copied into the paint, and getColor reads it back from that paint. onMeasure
 * forces a square so the circle fits.
 */
package com.jalvavik.reddit_sync.ui.views.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.R;

import app.content.StyleableIds;

import app.util.ViewPadding;

public class MonetColorView extends View {

    Paint paint;
    int color;
    Drawable checkIcon;

    public MonetColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the color int
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.monetColorView);

        // The swatch colour must be a colour string. A missing value throws here, and
        // parseColor rejects a string it cannot parse.
        if (a.hasValue(R.styleable.MonetColorView_swatchColor)) {
            // Fill a paint with it
            color = Color.parseColor(a.getString(R.styleable.MonetColorView_swatchColor));
        } else {
            throw new RuntimeException("The swatch must have a color");
        }

        a.recycle();

        // Loaded once; onDraw only sets its bounds and draws it.
        checkIcon = getResources().getDrawable(R.drawable.outline_check_24);

        initPaint();
    }

    /**
     * Must run after color is parsed, since the paint copies it. Clearing the will-not-draw flag
     * makes sure onDraw is called.
     */
    public void initPaint() {
        ViewPadding.setPaddingAll(this, 16);

        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

        if (isSelected()) {
            // Insets the icon by a fifth of the width on each side: a 100px swatch gets bounds 20
            // to 80, leaving the icon 60px across.
            int padding = getWidth() / 5;
            checkIcon.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            checkIcon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height copies the measured width, so a swatch measured 120px wide is also 120px tall.
        int w = getMeasuredWidth();
        setMeasuredDimension(w, w);
    }

    /**
     * Returns the parsed swatch colour held by the paint.
     */
    public int getColor() {
        return paint.getColor();
    }
}
