/*
 * A small dot marker drawn as a link-colored circle in the middle of a text view. The view holds
 * only a space, so it gets a line's height and 4 dp of side padding.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.util.ColorUtils;

public class NewIndicator extends AppCompatTextView {

    Paint paint;
    RectF bounds;

    public NewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int padding = DensityUtils.dpToPx(4);
        setPadding(padding, 0, padding, 0);

        paint = new Paint();
        // Width and height are 0 during construction. onSizeChanged fills in the real size before
        // the first draw.
        bounds = new RectF(0, 0, getWidth(), getHeight());

        paint.setColor(MonetColors.linkColor());
        // The text color is chosen against the link color for contrast, though the text is only a
        // space.
        setTextColor(ColorUtils.isDarkColorForTheme(MonetColors.linkColor()) ? Color.WHITE : Color.BLACK);
        setText(" ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the width. A 20 px wide view draws a dot 10 px across,
        // centered in the view.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 4, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.right = w;
        bounds.bottom = h;
    }
}
