/*
 * A RelativeLayout that paints its whole area in the toolbar colour and pads itself by the top and
 * bottom system window insets. Insets arrive through the Material doOnApplyWindowInsets callback,
 * which stores them, sets the padding and redraws. A theme change only needs a redraw, because
 * onDraw reads the colour again each time.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class OnboardingRelativeLayout extends RelativeLayout implements ThemeAware {
    Paint backgroundPaint = new Paint();
    int topInset, bottomInset;

    public OnboardingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the background fill would never be
        // painted.
        setWillNotDraw(false);

        ViewUtils.doOnApplyWindowInsets(this, (view, insets, initialPadding) -> {
            applyInsets(view, insets, initialPadding);
            // Returned unconsumed, so child views still receive the insets.
            return insets;
        });
    }

    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        topInset = insets.getSystemWindowInsetTop();
        bottomInset = insets.getSystemWindowInsetBottom();

        // Padding becomes exactly the insets, with 0 on both sides; for example, a top inset of 24
        // and a bottom inset of 48 give padding (0, 24, 0, 48).
        setPadding(0, topInset, 0, bottomInset);

        invalidate();

        return insets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is painted in onDraw, and children are drawn afterwards in dispatchDraw, so
        // they stay on top of it.
        super.onDraw(canvas);

        // Fill the background
        backgroundPaint.setColor(MonetColors.toolbarColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
    }


    @Override
    public void onThemeChanged() {
        invalidate();
    }
}
