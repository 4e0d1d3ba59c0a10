/*
 * Image button that shows the mode-edit drawable tinted white. It extends AppCompatImageButton
 * directly rather than the sidebar base class, so it does all of its styling in init, which both
 * constructors call.
 */
package com.jalvavik.reddit_sync.ui.views.buttons.upload;

import ad.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import graphics.cache.ColorFilterCache;

import com.jalvavik.reddit_sync.R;

public class EditButton extends AppCompatImageButton {

    public EditButton(Context context) {
        super(context);
        // Both constructors end in init, so buttons made in code and buttons inflated from XML get
        // identical styling.
        init();
    }

    public EditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        ViewUtils.configure(this);
        // LAYER_TYPE_NONE draws the button straight to its parent, without an offscreen layer.
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_NONE, null);
        setImageResource(R.drawable.ic_mode_edit_white_24dp);
        setScaleType(ScaleType.CENTER_INSIDE);
        setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
    }
}
