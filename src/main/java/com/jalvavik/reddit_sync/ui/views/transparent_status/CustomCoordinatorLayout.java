/*
 * Paints a strip of status-bar height across the top of this coordinator, over its children, using
 * two stacked paints unless the transparentStatus setting is on. The strip height comes from the
 * top window inset. Callers set the alpha of each paint separately; the secondary layer, fed by
 * CustomAppBarLayout's elevation ratio, is drawn only while the primary paint is fully opaque.
 * Colours come from MonetColors and are picked again on each theme change while the current alphas
 * are kept, and inverted mode swaps the card and background colours for the toolbar and tab
 * colours.
 */
package com.jalvavik.reddit_sync.ui.views.transparent_status;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.common.MonetColors;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import themeListeners.ThemeAware;

public class CustomCoordinatorLayout extends CoordinatorLayout implements ThemeAware {

    // Paint for the status bar background
    public Paint primaryPaint = new Paint();

    // Paint drawn over the status bar once the primary paint is opaque
    public Paint secondaryPaint = new Paint();

    // Height of the inset
    private int statusBarHeight = 0;

    /**
     * Once enableInvertedColors sets it, nothing here clears it again.
     */
    private boolean useInvertedColors;

    public CustomCoordinatorLayout(Context context, AttributeSet attr) {
        super(context, attr);
        // A new Paint starts as opaque black, so updateColors keeps alpha 255 for both paints
        // here.
        updateColors();
        // Set after updateColors, because updateColors restores the previous alpha; the secondary
        // layer starts invisible.
        secondaryPaint.setAlpha(0);
        // A ViewGroup has the will-not-draw flag set by default, which can skip draw; clearing the
        // flag lets the overridden draw run.
        setWillNotDraw(false);
        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The top inset is recorded and the insets are returned unchanged; the strip uses
                // the new height on the next draw.
                statusBarHeight = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Children are drawn first, so the strip is painted over whatever sits under the status
        // bar.
        super.draw(canvas);
        if (!SettingsSingleton.getCurrentSettings().transparentStatus) {
            canvas.drawRect(0,0, getWidth(), statusBarHeight, primaryPaint);
            // The secondary layer is stacked only at exactly 255: with primary alpha 200, only the
            // primary strip is drawn.
            if (primaryPaint.getAlpha() == 255) {
                canvas.drawRect(0,0, getWidth(), statusBarHeight, secondaryPaint);
            }
        }
    }

    public void enableInvertedColors() {
        useInvertedColors = true;
        updateColors();
    }

    public void setPrimaryAlpha(float alpha) {
        // While transparentStatus is on, the call is ignored and the stored alpha stays as it was.
        if (SettingsSingleton.getCurrentSettings().transparentStatus) return;
        int currentAlpha = primaryPaint.getAlpha();
        // Truncates toward zero: 0.5 becomes 127, and 1.0 becomes 255.
        int newAlpha = (int) (alpha * 255);
        // Skips invalidate when the integer alpha is unchanged, which avoids redraws during small
        // scroll steps.
        if (currentAlpha != newAlpha) {
            primaryPaint.setAlpha(newAlpha);
            invalidate();
        }
    }

    public void setSecondaryAlpha(float alpha) {
        if (SettingsSingleton.getCurrentSettings().transparentStatus) return;
        int currentAlpha = secondaryPaint.getAlpha();
        int newAlpha = (int) (alpha * 255);
        if (currentAlpha != newAlpha) {
            secondaryPaint.setAlpha(newAlpha);
            invalidate();
        }
    }

    public void updateColors() {
        // setColor overwrites the alpha with the colour's own alpha, so each paint's alpha is
        // saved first and restored afterwards.
        int alpha = primaryPaint.getAlpha();
        if (useInvertedColors) {
            primaryPaint.setColor(MonetColors.toolbarColor());
        } else {
            primaryPaint.setColor(MonetColors.cardColor());
        }
        primaryPaint.setAlpha(alpha);

        alpha = secondaryPaint.getAlpha();
        if (useInvertedColors) {
            secondaryPaint.setColor(MonetColors.tabColor());
        } else {
            secondaryPaint.setColor(MonetColors.backgroundColor());
        }
        secondaryPaint.setAlpha(alpha);
    }

    @Override
    public void onThemeChanged() {
        updateColors();
    }

}
