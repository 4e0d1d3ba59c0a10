/*
 * An EditText styled from the app theme like CustomEditText. The difference is that the stock
 * background is kept and tinted rather than replaced. The constructor runs applyTheme, and
 * onThemeChanged runs it again.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.ContentHelper;

import app.ui.common.MonetColors;

import text.TextColors;

import themeListeners.ThemeAware;

import androidx.core.graphics.ColorUtils;

public class CustomEditTextWithBackground extends EditText implements ThemeAware {

    public CustomEditTextWithBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void applyTheme() {
        setHintTextColor(MonetColors.secondaryTextColor());
        // Tints the inherited background drawable with the secondary text color. This needs the
        // style to supply a background, because getBackground is dereferenced directly.
        getBackground().setTintList(ColorStateList.valueOf(MonetColors.secondaryTextColor()));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        setTextColor(TextColors.textColor(getContext(), false));
        // An alpha of 85 out of 255 lets selected text show through the link-colored highlight.
        setHighlightColor(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 85));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
