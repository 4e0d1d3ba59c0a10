/*
 * Frames ad content on a card-coloured background and paints a SponsoredLabel on its own canvas;
 * the colour is applied once at construction and again on every theme change.
 */
package com.jalvavik.reddit_sync.ads.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ads.SponsoredLabel;

import app.ui.common.MonetColors;

import themeListeners.ThemeAware;

public class MediumRectangleAdWrapper extends FrameLayout implements ThemeAware {

    private SponsoredLabel renderer;

    public MediumRectangleAdWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    private void setup() {
        renderer = new SponsoredLabel();

        // FrameLayout skips onDraw by default, so without this the label would never be painted.
        setWillNotDraw(false);

        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.cardColor());
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas);
    }
}
