/*
 * Image button base that reads its colour key and background style from XML attributes, sets the
 * background during construction, and computes the icon tint from the key, the hosting activity
 * and night mode. Subclasses override applyStyle to add their icon and filter; because it runs
 * inside this constructor, those overrides execute before the subclass constructor body.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

import app.content.StyleableIds;

import graphics.cache.ColorFilterCache;

import app.util.ButtonBackgrounds;
import app.util.NightModeHelper;

public class AbstractRedditButton extends AppCompatImageButton {

    /**
     * 1 and 2 are the only keys getFilterColor accepts; any other value throws once a tint is
     * requested.
     */
    private int filterKey = 1;
    private boolean styleEnabled;
    private boolean styleAlternate;
    /**
     * Set by refreshTint and never cleared in this class; while true, getFilterColor returns one
     * fixed value whatever the key.
     */
    private boolean tinted;

    public AbstractRedditButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AbstractRedditButton);

        // Button color
        filterKey = a.getInt(R.styleable.AbstractRedditButton_buttonFilterKey, 1);

        // Enabled button style
        styleEnabled = a.getBoolean(R.styleable.AbstractRedditButton_buttonStyleEnabled, false);

        // Alternate button style
        styleAlternate = a.getBoolean(R.styleable.AbstractRedditButton_buttonStyleAlternate, false);

        a.recycle();

        applyStyle();
    }

    protected int getFilterColor(boolean night) {
        if (tinted) {
            return 0xFF9A9A9A;
        }

        // For example, key 1 in an activity other than CasualGalleryActivity at night yields the
        // night value, while key 2 always yields the same value.
        switch (filterKey) {
            default:
                throw new IllegalArgumentException("Invalid filter key");
            case 1:
                if (getContext() instanceof CasualGalleryActivity) {
                    return 0xFFFFFFFF;
                } else {
                    if (night) {
                        return 0xFF777777;
                    } else {
                        return 0xFF9A9A9A;
                    }
                }
            case 2:
                return 0xFFFFFFFF;
        }
    }

    protected void applyStyle() {
        if (!styleEnabled) {
            ButtonBackgrounds.setEmptyButtonBackground(this);
        } else if (styleAlternate) {
            ButtonBackgrounds.setExtendedButtonBackground(getContext(), this);
        } else {
            ButtonBackgrounds.setButtonBackground(getContext(), this);
        }
    }

    public void refreshTint() {
        tinted = true;
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    protected int getTintColor() {
        return getFilterColor(NightModeHelper.isNightModeOn());
    }
}
