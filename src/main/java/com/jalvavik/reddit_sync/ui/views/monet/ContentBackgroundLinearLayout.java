/*
 * Paints a LinearLayout with the Monet card color and, when the lowerBackground attribute is true,
 * clips its background and children to a rounded rectangle. The color is read from MonetColors at
 * construction and again on every onThemeChanged call, so a theme switch repaints the view without
 * recreating it.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;
import com.jalvavik.reddit_sync.R;

public class ContentBackgroundLinearLayout extends LinearLayout implements ThemeAware {
    public ContentBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();

        // The lower-background flag defaults to false when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.contentBackgroundLinearLayout);
        boolean isLower = ta.getBoolean(R.styleable.ContentBackgroundLinearLayout_lowerBackground, false);
        ta.recycle();

        if (isLower) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Width and height are read each time Android asks for the outline, so the
                    // 12dp corners match the laid-out size rather than the size at construction;
                    // setClipToOutline below is what makes this outline clip drawing.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
                }
            });
            setClipToOutline(true);
        }
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.cardColor());
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
}
