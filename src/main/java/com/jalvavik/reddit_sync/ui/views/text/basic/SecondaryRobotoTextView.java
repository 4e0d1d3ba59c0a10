/*
 * A deprecated text view using typeface code 9 and the Monet secondary text colour. A theme change
 * refreshes only the colour, and the typeface stays as set when inflated from XML.
 */
package com.jalvavik.reddit_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.TypefaceManager;

import themeListeners.ThemeAware;

@Deprecated
public class SecondaryRobotoTextView extends AppCompatTextView implements ThemeAware {
    public SecondaryRobotoTextView(Context context, AttributeSet atts) {
        super(context, atts);
        setTypeface(TypefaceManager.getTypeface(9));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(MonetColors.secondaryTextColor());
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();
    }
}
