/*
 * A flat MaterialCardView with no elevation or stroke. Its corner radius is snapped to either 0 or
 * 12 dp, and its fill comes from getCardColor. updateCardColor recomputes that fill and records it
 * in currentColor, so callers can repaint the card after useAccent, the night mode or the theme
 * changes.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.card.MaterialCardView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

public class CustomMaterialCardView extends MaterialCardView {
    private boolean selected;
    /**
     * When this is true and night mode is off, getCardColor returns the fixed accent fill instead
     * of the theme card color.
     */
    private boolean useAccent;
    /**
     * Holds the last fill passed to setCardBackgroundColor.
     */
    private int currentColor = Color.TRANSPARENT;

    private Paint paint;

    public CustomMaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // On API 29 and above, this stops the system's forced dark mode from inverting the card's
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForceDarkAllowed(false);
        }

        // Radius is 0 dp when getRadius() returns 0, otherwise 12 dp.
        if (getRadius() == 0) {
            // getRadius holds whatever the XML style set. A radius of exactly 0 stays square, and
            // any other value, such as 4 dp, becomes 12 dp.
            applyCornerRadius(0);
        } else {
            applyCornerRadius(12);
        }
    }

    /**
     * Sets the radius and refreshes the fill, then strips elevation and stroke so the card draws
     * flat.
     */
    private void applyCornerRadius(int radius) {
        setRadius(DensityUtils.dpToPxFloat(radius));
        paint = new Paint();

        updateCardColor();

        setCardElevation(0F);
        setElevation(0f);
        // A fixed gray ripple with an alpha of 0x55 looks the same in both themes.
        setRippleColor(ColorStateList.valueOf(0x55777777));
        setStrokeWidth(0);
    }

    /**
     * Returns the opaque accent value only for an accent card in day mode. Every other case falls
     * back to the theme card color.
     */
    public int getCardColor(boolean selected) {
        if (this.useAccent && !NightModeHelper.isNightModeOn()) {
            return 0xffffd5b1;
        } else {
            return MonetColors.cardColor();
        }
    }

    public void updateCardColor() {
        int newColor = getCardColor(selected);
        setCardBackgroundColor(newColor);
        currentColor = newColor;
    }

    /**
     * Intercept runs even for touches that a child will handle. Moving the foreground hotspot here
     * makes the ripple start at the finger instead of the center.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getForeground() != null) {
            getForeground().setHotspot(ev.getX(), ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }
}
