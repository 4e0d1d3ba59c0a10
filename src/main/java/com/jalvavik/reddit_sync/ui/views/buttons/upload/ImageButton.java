package com.jalvavik.reddit_sync.ui.views.buttons.upload;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.ViewCompat;

import com.jalvavik.reddit_sync.R;

import graphics.cache.ColorFilterCache;

import app.util.ButtonBackgrounds;

public class ImageButton extends AppCompatImageButton {
    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This overridable init runs from the constructor, so a subclass override executes before
        // that subclass's own fields are set.
        initImage();
    }

    protected void initImage() {
        // White icon on an empty background, regardless of theme.
        ButtonBackgrounds.setEmptyButtonBackground(this);

        // Render without an offscreen layer
        ViewCompat.setLayerType(this, View.LAYER_TYPE_NONE, null);

        // Set the icon image
        setImageResource(R.drawable.ic_image_white_24dp);

        // Use a constant image scaling type
        setScaleType(ScaleType.CENTER_INSIDE);

        // Set color filter to white
        setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
    }
}
