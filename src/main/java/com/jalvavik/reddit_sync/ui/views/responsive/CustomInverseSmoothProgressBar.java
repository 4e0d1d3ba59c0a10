/*
 * A progress bar that paints with AccentColors' inverse colours by overriding both colour hooks of
 * CustomSmoothProgressBar.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;

import bs.AccentColors;

public class CustomInverseSmoothProgressBar extends CustomSmoothProgressBar {
    public CustomInverseSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The parent constructor already calls applyDefaultColor, which dispatches to the override
        // below; this call applies the same inverse colour again.
        applyDefaultColor();
    }

    public CustomInverseSmoothProgressBar(Context context) {
        super(context);

        applyDefaultColor();
    }

    @Override
    public void applyDefaultColor() {
        b(AccentColors.getInverseProgressColor());
    }

    @Override
    public void applyColor(int color) {
        // The caller's colour is passed through the inverse tint before it reaches b.
        b(AccentColors.getInverseTintedColor(color));
    }
}
