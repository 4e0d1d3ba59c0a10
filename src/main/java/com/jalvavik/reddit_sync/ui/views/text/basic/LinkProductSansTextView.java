/*
 * A deprecated text view that sets typeface code 11 once at construction and uses the Monet link
 * colour. A theme change reapplies only the colour.
 */
package com.jalvavik.reddit_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;

import app.util.TypefaceManager;

import themeListeners.ThemeAware;

@Deprecated
public class LinkProductSansTextView extends AppCompatTextView implements ThemeAware {
    public LinkProductSansTextView(Context context, AttributeSet atts) {
        super(context, atts);
        setTypeface(TypefaceManager.getTypeface(11));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(MonetColors.linkColor());
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();
    }
}
