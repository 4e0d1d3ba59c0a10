/*
 * Gives a linear layout a solid background whose opacity rises with swipe progress but never falls
 * below a base alpha. The background colour and the base alpha follow the same rule (gallery
 * activity or night mode, versus anything else), so setupBackground and getBaseAlpha must stay in
 * step.
 */
package com.jalvavik.reddit_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

import app.util.NightModeHelper;

public class SwipeLinearLayout extends LinearLayout {

    private ColorDrawable background;

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBackground();
    }

    /**
     * 143 (175 - 32) in the gallery or in night mode, 175 otherwise.
     */
    private int getBaseAlpha() {
        if (getContext() instanceof CasualGalleryActivity) {
            return 175 - 32;
        } else if (NightModeHelper.isNightModeOn()) {
            return 175 - 32;
        } else {
            return 175;
        }
    }

    void setupBackground() {
        if (getContext() instanceof CasualGalleryActivity) {
            background = new ColorDrawable(0xFF212121);
        } else if (NightModeHelper.isNightModeOn()) {
            background = new ColorDrawable(0xFF212121);
        } else {
            background = new ColorDrawable(0xFFFFFFFF);
        }

        background.setAlpha(getBaseAlpha());
        setBackgroundDrawable(background);
    }

    /**
     * Progress 0.8 gives alpha 204 from 0.8 * 255, above either base; progress 0.5 gives 127, so
     * the base alpha wins. Uses the drawable from setupBackground, which the constructor runs
     * first.
     */
    public void setSwipeProgress(float swipeProgress) {
        int alpha = Math.max(
                getBaseAlpha(),
                (int) (swipeProgress * 255)
        );

        background.setAlpha(alpha);
    }
}
