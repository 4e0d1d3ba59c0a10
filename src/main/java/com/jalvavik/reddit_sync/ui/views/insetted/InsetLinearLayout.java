/*
 * Layout that adds the system window's bottom inset to its bottom padding whenever insets are
 * dispatched.
 */
package com.jalvavik.reddit_sync.ui.views.insetted;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public class InsetLinearLayout extends LinearLayoutCompat {

    @SuppressLint("RestrictedApi")
    public InsetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewUtils.doOnApplyWindowInsets(this, (v, insets, padding) -> applyInsets(v, insets, padding));
    }

    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        // Starts from the original padding on each dispatch, then returns the insets unconsumed so
        // child views still see them.
        padding.bottom += insets.getSystemWindowInsetBottom();
        padding.applyToView(v);
        return insets;
    }
}
