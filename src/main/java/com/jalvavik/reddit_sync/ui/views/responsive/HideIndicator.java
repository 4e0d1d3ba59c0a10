/*
 * A small text badge with 5 dp of side padding. Its text is drawn in the surface color over a
 * rounded rectangle in the icon color. onSizeChanged keeps the rectangle's size matched to the
 * view, so the badge fills its whole area.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

public class HideIndicator extends AppCompatTextView {

    Paint paint;
    RectF bounds;

    public HideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int padding = DensityUtils.dpToPx(5);
        setPadding(padding, 0, padding, 0);

        paint = new Paint();
        // Width and height are still 0 during construction, so the rectangle starts empty.
        // onSizeChanged later gives it real dimensions.
        bounds = new RectF(0, 0, getWidth(), getHeight());
        setTextColor(MonetColors.surfaceColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon color is read on each draw, so the fill follows the theme.
        paint.setColor(MonetColors.iconColor());
        // The corner radii are 20 pixels, not dp. The rectangle is drawn before super.onDraw, so
        // the text sits on top.
        canvas.drawRoundRect(bounds, 20, 20, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.right = w;
        bounds.bottom = h;
    }
}
