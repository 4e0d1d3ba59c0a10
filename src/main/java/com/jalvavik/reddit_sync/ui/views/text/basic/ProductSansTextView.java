/*
 * A deprecated text view with typeface code 11 and the non-activated text colour from TextColors.
 * Both constructors set the same typeface and colour, and a theme change reapplies only the colour
 * through the public applyTextColor.
 */
package com.jalvavik.reddit_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import text.TextColors;

import app.util.TypefaceManager;

import themeListeners.ThemeAware;

@Deprecated
public class ProductSansTextView extends AppCompatTextView implements ThemeAware {

    public ProductSansTextView(Context context) {
        super(context);
        setTypeface(TypefaceManager.getTypeface(11));
        applyTextColor();
    }

    public ProductSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceManager.getTypeface(11));
        applyTextColor();
    }

    public void applyTextColor() {
        setTextColor(TextColors.getTextColor(getContext(), false));
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();
    }
}
