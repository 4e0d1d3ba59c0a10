/*
 * A card whose background colour is picked from a highlight flag, a pressed flag, night mode and
 * the card colours in Settings, and whose ripple foreground starts where the finger touches. Both
 * constructors set the corner radius and then call updateBackgroundColor. That method caches the
 * last applied colour in currentColor, so repeated calls only touch the card when the computed
 * colour changes.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import bs.Settings;

public class CustomCardView extends CardView {
    private boolean highlighted;
    private Paint paint;
    private boolean useDefaultColor;
    private int currentColor = 0;
    private int accentColor;
    private boolean pressed;

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // An inflated radius of 0 keeps square corners; any other inflated radius is replaced by a
        // fixed 2dp.
        if (getRadius() == 0) {
            init(0);
        } else {
            init(2);
        }
    }

    public CustomCardView(Context context) {
        super(context);

        init(2);
    }

    private void init(int cornerRadiusDp) {
        setRadius(DensityUtils.dpToPxFloat(cornerRadiusDp));

        paint = new Paint();

        updateBackgroundColor();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;

        updateBackgroundColor();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Only stores the flag; the colour follows on the next updateBackgroundColor call.
     */
    public void setPressedState(boolean pressed) {
        this.pressed = pressed;
    }

    public void updateBackgroundColor() {
        int targetColor = computeBackgroundColor(pressed);

        // currentColor starts at 0, so the first call applies any non-zero colour, and later calls
        // with an unchanged result skip setCardBackgroundColor.
        if (targetColor != currentColor) {
            setCardBackgroundColor(targetColor);
            currentColor = targetColor;
        }
    }

    public int computeBackgroundColor(boolean pressed) {
        // Checks run in order: the default-colour flag in day mode wins, then the highlight
        // colour, then the night or day card colour. For example, highlighted, not pressed,
        // highlightCards on and useDefaultColor off gives 0xFF8B1717 in either mode.
        return useDefaultColor && !NightModeHelper.isNightModeOn() ? 0xFFFFD5B1 : !pressed && highlighted && Settings.get().highlightCards ? 0xFF8B1717 : NightModeHelper.isNightModeOn() ? Settings.get().nightCardColor : Settings.get().dayCardColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;

        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // RippleDrawable.setHotspot needs API 21; moving the hotspot to the touch point makes the
        // ripple grow from there, and the event is still handed to the normal interception logic
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getForeground() instanceof RippleDrawable) {
                getForeground().setHotspot(ev.getX(), ev.getY());
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
