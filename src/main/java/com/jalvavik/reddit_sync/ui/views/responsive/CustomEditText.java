/*
 * An EditText styled from the app theme. applyTheme sets the hint, text and selection colors and
 * the text size taken from the user's font-size setting. The constructor runs it once, and
 * onThemeChanged runs it again so a live theme switch restyles the field.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.ContentHelper;

import app.ui.common.MonetColors;

import text.TextColors;

import themeListeners.ThemeAware;

import androidx.core.graphics.ColorUtils;

public class CustomEditText extends EditText implements ThemeAware {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void applyTheme() {
        setHintTextColor(MonetColors.secondaryTextColor());
        // A transparent drawable replaces the stock background, so no frame or underline shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        setTextColor(TextColors.textColor(getContext(), false));
        // An alpha of 85 out of 255, about a third, keeps selected text readable under the
        // link-colored highlight.
        setHighlightColor(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 85));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
