/*
 * Shows a color swatch as the preference's widget. The chosen color and outline flag live in
 * fields, so values set before the row is bound still reach the swatch once onBindViewHolder finds
 * it.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ColorView;

public class ColorPreference extends Preference {

    boolean alpha;
    int color;

    ColorView previewView;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.preference_color);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        previewView = (ColorView) holder.findViewById(R.id.preview_color);

        // A stored value of 0 skips both calls, so the swatch keeps whatever its layout shows
        // until setColor is called with a view present.
        if (color != 0) {
            previewView.setLightOutline(alpha);
            previewView.setColor(color);
        }
    }

    public void setAlpha(boolean hasAlphaSlider) {
        this.alpha = hasAlphaSlider;
        // Before binding, previewView is null, so only the field changes and the next bind applies
        // it.
        if (previewView != null) {
            previewView.setLightOutline(hasAlphaSlider);
        }
    }

    public void setColor(int primaryColor) {
        this.color = primaryColor;
        if (previewView != null) {
            previewView.setColor(primaryColor);
        }
    }

    public int getColor() {
        return color;
    }
}
