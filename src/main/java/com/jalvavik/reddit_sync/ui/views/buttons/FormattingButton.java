/*
 * Image button for formatting controls: it sets a standard background and a colour filter chosen
 * by night mode, then takes its icon from an XML attribute.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.content.StyleableIds;

import graphics.cache.ColorFilterCache;

import app.util.ButtonBackgrounds;
import app.util.NightModeHelper;
import com.jalvavik.reddit_sync.R;

public class FormattingButton extends AppCompatImageButton {

    public FormattingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The filter is set before the icon; the view holds it, so it also covers the image set
        // below.
        applyTint();

        // Button icon
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FormattingButton);

        int resId = a.getResourceId(R.styleable.FormattingButton_formattingIcon, 0);

        // A missing attribute yields 0, in which case no image is set.
        if (resId != 0) {
            setImageResource(resId);
        }

        a.recycle();
    }

    private void applyTint() {
        ButtonBackgrounds.setButtonBackground(getContext(), this);

        if (NightModeHelper.isNightModeOn()) {
            setColorFilter(ColorFilterCache.getColorFilter(0xFFFFFFFF));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(0xFF000000));
        }
    }
}
