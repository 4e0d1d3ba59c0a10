/*
 * A deprecated text view using typeface code 9 and the non-activated text colour from TextColors.
 * The typeface is set once, and only the colour is reapplied on theme changes.
 */
package com.jalvavik.reddit_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import text.TextColors;

import app.util.TypefaceManager;

import themeListeners.ThemeAware;

@Deprecated
public class RobotoTextView extends AppCompatTextView implements ThemeAware {
    public RobotoTextView(Context context, AttributeSet atts) {
        super(context, atts);
        setTypeface(TypefaceManager.getTypeface(9));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(TextColors.getTextColor(getContext(), false));
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();
    }
}
