/*
 * Icon button showing the report drawable, tinted with BaseIconButton's icon color.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import graphics.cache.ColorFilterCache;

public class ReportButton extends BaseIconButton {
    public ReportButton(Context context) {
        super(context);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the super call, sets the report drawable, CENTER_INSIDE scaling that never enlarges
     * it, and a color filter built from getIconColor().
     */
    @Override
    protected void applyStyle() {
        super.applyStyle();
        setImageResource(R.drawable.ic_report_black_24dp);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(getIconColor()));
    }
}
