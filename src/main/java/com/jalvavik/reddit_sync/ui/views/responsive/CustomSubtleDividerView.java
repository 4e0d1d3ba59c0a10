/*
 * A thin divider View painted with a translucent text color. Both constructors use the current
 * theme, and setDividerColor repaints it for a given night flag.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

public class CustomSubtleDividerView extends View {

    public CustomSubtleDividerView(Context context) {
        super(context);
        // An alpha of 63 out of 255, about 25 percent, keeps the line faint against any
        // background.
        setBackgroundColor(ColorUtils.setAlphaComponent(MonetColors.textColor(), 63));
    }

    public CustomSubtleDividerView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ColorUtils.setAlphaComponent(MonetColors.textColor(), 63));
    }

    /**
     * Repaints the divider for an explicit mode instead of the current one.
     */
    public void setDividerColor(boolean night) {
        setBackgroundColor(ColorUtils.setAlphaComponent(MonetColors.textColorFor(night), 63));
    }
}
