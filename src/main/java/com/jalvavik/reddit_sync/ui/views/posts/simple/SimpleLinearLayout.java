/*
 * Vertical card container whose background is a GradientDrawable filled with the theme card color,
 * with a selectable foreground on top. The drawable is kept in a field so its color can be written
 * after creation. Outline clipping can be switched on and off at runtime.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.util2.DrawableUtils;

public class SimpleLinearLayout extends LinearLayoutCompat {
    public SimpleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        // The field has to be assigned before updateBackgroundColor, which writes the card color
        // into it.
        background = new GradientDrawable();
        setElevation(0);
        setBackground(background);

        setForeground(DrawableUtils.getSelectableBackground());
        updateBackgroundColor();
    }

    private void updateBackgroundColor() {
        int cardColor = MonetColors.cardColor();
        background.setColor(cardColor);
    }

    public void removeForeground() {
        foregroundRemoved = true;
        setForeground(null);
    }

    public void enableRoundedOutline() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is recomputed from the current size each time it is queried, so the
                // 8dp rounding follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(8));
            }
        });
        // Clipping to the outline also cuts the children and the foreground to the rounded shape.
        setClipToOutline(true);
    }

    public void disableOutline() {
        setOutlineProvider(null);
        setClipToOutline(false);
    }

    GradientDrawable background;

    public void setCornerRadius(int cornerRadius) {
        // The value is only stored; the radius of the background drawable is not changed by it.
        this.cornerRadius = cornerRadius;
    }

    int cornerRadius;
    boolean foregroundRemoved;
}
