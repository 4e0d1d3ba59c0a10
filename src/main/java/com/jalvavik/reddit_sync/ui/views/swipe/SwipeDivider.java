/*
 * Draws a divider line: mid grey in gallery screens or night mode, and light grey otherwise.
 */
package com.jalvavik.reddit_sync.ui.views.swipe;

import app.util.NightModeHelper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class SwipeDivider extends View {
    public SwipeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gallery screens share the night colour because both have a dark backdrop, and this check
        // runs only once, at inflation.
        if ((context instanceof CasualGalleryActivity) || NightModeHelper.isNightModeOn()) {
            setBackgroundDrawable(new ColorDrawable(0xff666666));
        } else {
            setBackgroundDrawable(new ColorDrawable(0xffdddddd));
        }
    }
}
