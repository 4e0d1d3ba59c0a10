/*
 * An autocomplete text field with even 16 dp padding and theme-based text and selection colors. It
 * starts suggesting after one typed character. When its parent is a TextInputLayout, it passes
 * that layout's hint to the keyboard's input connection.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.common.MonetColors;

import text.TextColors;

import androidx.core.graphics.ColorUtils;

import app.util.DensityUtils;
import app.util.NightModeHelper;

public class CustomTextInputEditText extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding is set after applyTheme, so it overrides any padding from the XML.
        applyTheme(NightModeHelper.isNightModeOn());

        int padding = DensityUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);

        // A threshold of 1 shows suggestions as soon as one character is typed, where the widget's
        // own default needs two.
        setThreshold(1);
    }

    public void applyTheme(boolean night) {
        setTextColor(TextColors.textColor(getContext(), false));
        // An alpha of 63 out of 255 tints the selection faintly with the popup color.
        setHighlightColor(ColorUtils.setAlphaComponent(MonetColors.popupColor(), 63));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The hint is borrowed only when a connection exists and no hint was already set on the
        // EditorInfo.
        if (connection != null && outAttrs.hintText == null) {
            // If we don't have a hint and our parent is a TextInputLayout, use its hint for the
            // EditorInfo. This allows us to display a hint in 'extract mode'.
            ViewParent parent = getParent();
            if (parent instanceof TextInputLayout) {
                outAttrs.hintText = ((TextInputLayout) parent).getHint();
            }
        }
        return connection;
    }
}
