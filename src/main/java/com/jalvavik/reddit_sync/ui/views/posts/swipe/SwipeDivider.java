/*
 * Paints a divider view with one of two fixed colours, chosen once in the constructor.
 */
package com.jalvavik.reddit_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

import app.util.NightModeHelper;

public class SwipeDivider extends View {
    public SwipeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first colour is used inside CasualGalleryActivity or in night mode; a later
        // night-mode change does not repaint an existing divider.
        if (context instanceof CasualGalleryActivity || NightModeHelper.isNightModeOn()) {
            setBackgroundDrawable(new ColorDrawable(0xFF666666));
        } else {
            setBackgroundDrawable(new ColorDrawable(0xFFDDDDDD));
        }
    }
}
