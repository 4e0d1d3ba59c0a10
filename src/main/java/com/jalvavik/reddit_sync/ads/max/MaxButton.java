/*
 * A Monet content-highlight button that, once inflated, uses typeface 3 from TypefaceManager and
 * starts selected, so selected-state styling shows from the first draw.
 */
package com.jalvavik.reddit_sync.ads.max;

import android.content.Context;
import android.util.AttributeSet;

import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetContentHighlightButton;

public class MaxButton extends MonetContentHighlightButton {

    public MaxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceManager.getTypeface(3));
        setSelected(true);
    }
}
