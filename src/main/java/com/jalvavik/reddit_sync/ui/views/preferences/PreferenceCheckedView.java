package com.jalvavik.reddit_sync.ui.views.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;
import app.util.TypefaceManager;

public class PreferenceCheckedView extends View {
    Paint paint;

    boolean checked;

    public PreferenceCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();

    }

    public void initPaint() {
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtils.dpToPx(18));
    }

    /**
     * Invalidates because onDraw is the only place the flag is read.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is centred with a radius of half the width.
        if (checked) {
            paint.setColor(0xFF8bc34a);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        } else {
            paint.setColor(0xFFe51c23);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }

        paint.setColor(0xFFFFFFFF);

        String icon;
        if (checked) {
            paint.setTypeface(TypefaceManager.getRegularTypeface());
            icon = "\u2713";
        } else {
            paint.setTypeface(TypefaceManager.getBoldTypeface());
            icon = "!";
        }

        // Horizontal centring uses the advance width from measureText, and vertical centring uses
        // the glyph-bounds height. On a 48px view, a glyph 10px wide and 12px tall is drawn from x
        // = 19 with its baseline at y = 30.
        Rect r = new Rect();
        paint.getTextBounds(icon, 0, icon.length(), r);

        float x = paint.measureText(icon);
        int y = r.height();

        canvas.drawText(icon, getWidth() / 2 - x / 2, getHeight() / 2 + y / 2.0F, paint);
    }
}
