/*
 * Image button base with an unbounded ripple and the theme's subtitle tint applied at creation.
 * applyTint is public so that subclasses can restore this tint after setting their own color
 * filter.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.common.MonetColors;

import graphics.cache.ColorFilterCache;

import app.util2.DrawableUtils;

public class SimpleButton extends AppCompatImageView {
    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    private void setup() {
        setBackground(DrawableUtils.getRippleNoBounds());
        setScaleType(ScaleType.CENTER_INSIDE);
        applyTint();
    }

    public void applyTint() {
        setColorFilter(ColorFilterCache.getColorFilter(MonetColors.subtitleColor()));
    }
}
