/*
 * Adds no behaviour to BaseFrameLayout; it only forwards the inflation context and attributes to
 * its constructor.
 */
package com.jalvavik.reddit_sync.ads.max;

import android.content.Context;
import android.util.AttributeSet;

import views.BaseFrameLayout;

public class MaxFrameLayout extends BaseFrameLayout {
    public MaxFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
