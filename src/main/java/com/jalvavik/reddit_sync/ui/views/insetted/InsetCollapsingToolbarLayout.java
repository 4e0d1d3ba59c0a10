/*
 * Collapsing toolbar layout that registers a window-insets listener which hands the insets back
 * untouched and changes no padding.
 */
package com.jalvavik.reddit_sync.ui.views.insetted;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.ViewUtils;

public class InsetCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public InsetCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewUtils.doOnApplyWindowInsets(this, (v, insets, padding) -> applyInsets(v, insets, padding));
    }

    /**
     * Returns the insets unconsumed and leaves padding as it is, so child views still receive
     * them.
     */
    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        return insets;
    }
}
