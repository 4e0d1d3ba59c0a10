/*
 * Draws a colour swatch: a filled circle in the chosen colour with a thin white or black ring on
 * top. The setters store the colour or the outline choice and call invalidate, so the next onDraw
 * repaints. One Paint is reused for both drawing passes, with its colour and style reset before
 * each pass.
 */
package com.jalvavik.reddit_sync.ui.views;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {
	Paint paint;
	int color;
	boolean lightOutline;

	public ColorView(Context context) {
		super(context);
		initPaint();
	}

	public ColorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public void initPaint() {
		// Clears the will-not-draw flag so onDraw is called.
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setLightOutline(boolean lightOutline) {
		this.lightOutline = lightOutline;
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// The centre is the middle of the view, but the radius is half the width only; height does
		// not affect it. Until setColor runs, color is 0, which draws fully transparent.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

		if (lightOutline) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(Color.BLACK);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtils.dpToPx(1));
		// The ring radius is pulled in by half the stroke so the stroke stays inside the view. For
		// example, at 40px wide with 1dp equal to 2px, the radius is 20 - 1 = 19, so the stroke
		// spans 18 to 20.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - DensityUtils.dpToPx(1) / 2f, paint);
	}
}
