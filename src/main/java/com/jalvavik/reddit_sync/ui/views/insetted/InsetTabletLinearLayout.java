/*
 * LinearLayout that, when the tabletInsets setting is on at construction, adds the system window
 * insets to its start, end and bottom padding.
 */
package com.jalvavik.reddit_sync.ui.views.insetted;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

public class InsetTabletLinearLayout extends LinearLayout {

    @SuppressLint("RestrictedApi")
    public InsetTabletLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The setting is read once here, so changing it later does not affect views that were
        // already inflated.
        if (SettingsSingleton.getCurrentSettings().tabletInsets) {
            ViewUtils.doOnApplyWindowInsets(this, (v, insets, padding) -> applyInsets(v, insets, padding));
        }
    }

    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        // Left and right insets are added to the relative start and end padding, starting again
        // from the original padding on every dispatch.
        padding.start += insets.getSystemWindowInsetLeft();
        padding.end += insets.getSystemWindowInsetRight();
        padding.bottom += insets.getSystemWindowInsetBottom();
        padding.applyToView(v);
        return insets;
    }
}
