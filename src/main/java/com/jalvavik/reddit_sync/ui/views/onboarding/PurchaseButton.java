/*
 * A text button drawn as a pill with 32dp rounded corners. It is filled with the Monet link color,
 * and its text is black or white for contrast. It recolors itself whenever its theme listener
 * reports a change.
 */
package com.jalvavik.reddit_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

import app.util.ColorUtils;
import app.util2.DrawableUtils;

public class PurchaseButton extends AppCompatTextView implements ThemeAware {

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The outline is built from the view's current size each time it is queried. Clipping to
        // it keeps both the background and the ripple foreground inside the rounded shape.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
            }
        });
        setClipToOutline(true);

        applyTheme();
    }

    public void applyTheme() {
        final int bgColor = MonetColors.linkColor();
        // White text goes on a link color judged dark for the theme, and black text goes on any
        // other.
        final int textColor = ColorUtils.isDarkColorForTheme(MonetColors.linkColor()) ? 0xFFFFFFFF : 0xFF000000;

        setBackgroundColor(bgColor);
        setTextColor(textColor);

        setForeground(DrawableUtils.getSelectableBackground());
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
