/*
 * Adds nothing to SurfaceView beyond a constructor that lets layout XML inflate it.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CustomSurfaceView extends SurfaceView {

    public CustomSurfaceView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
}
