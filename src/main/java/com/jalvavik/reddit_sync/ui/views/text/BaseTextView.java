/*
 * A text view whose typeface, size and colour come from integer codes, which are passed directly,
 * set by a named style key from user settings, or read from XML attributes. applyTextStyle pushes
 * these codes into the view. refreshTextColor resolves the colour from the colour code plus the
 * highlighted, dimmed, activated and pressed flags. The flag setters recolour only when a value
 * actually changes, and a theme change recolours but keeps the typeface and size.
 */
package com.jalvavik.reddit_sync.ui.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.ContentHelper;
import app.content.StyleableIds;

import app.ui.common.MonetColors;

import text.TextColors;

import app.util.TypefaceManager;

import themeListeners.ThemeAware;

public class BaseTextView extends AppCompatTextView implements ThemeAware {
    /**
     * Highlighted takes priority over dimmed. Either one overrides the colour code until both are
     * cleared.
     */
    private boolean highlighted, dimmed, activated;
    /**
     * These are fallback codes, used when neither a style key nor an XML attribute gives a value.
     */
    private int fontFamily = 9;
    private int fontSize = 5;

    /**
     * Set by setPressedState without recolouring; it takes effect at the next refreshTextColor.
     */
    private boolean pressed;

    private int colorType = 4;

    /**
     * keptTextColor is the colour shown before highlighting or dimming, which colour code 4
     * restores. colorOverridden records whether the last resolved colour was an override, so that
     * colour is not captured as the kept one.
     */
    private int keptTextColor;
    private boolean colorOverridden;

    public void setDimmed(boolean dimmed) {
        if (this.dimmed != dimmed) {
            this.dimmed = dimmed;
            refreshTextColor();
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            refreshTextColor();
        }
    }

    public void setActivatedState(boolean activated) {
        if (this.activated != activated) {
            this.activated = activated;
            refreshTextColor();
        }
    }

    /**
     * Uses the given codes as they are, with no style key. An unsupported size or colour code
     * throws from applyTextStyle during construction.
     */
    public BaseTextView(Context context, int fontFamily, int fontSize, int colorType) {
        super(context);

        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.colorType = colorType;
        applyTextStyle();
    }

    /**
     * For code 4, the current colour is captured only while no override is showing. Example: the
     * text is X and setHighlighted(true) stores X and returns the swatch colour. Then
     * setHighlighted(false) skips the capture, because the last call was an override, clears the
     * flag and returns X.
     */
    private int resolveTextColor(int colorType, boolean pressed) {
        if (colorType == 4 && !colorOverridden) {
            keptTextColor = getCurrentTextColor();
        }
        // Updated after the capture check and before the early returns, so the next call knows
        // whether the on-screen colour is an override.
        colorOverridden = highlighted || dimmed;

        if (highlighted) {
            return MonetColors.swatchColor();
        }

        if (dimmed) {
            return MonetColors.linkColor();
        }

        if (colorType == 4) {
            // Returns the colour the view had before any highlight or dim colour was applied.
            return keptTextColor;
        } else if (colorType == 1) {
            // Activated colour only applies while not pressed
            return TextColors.getTextColor(getContext(), !pressed && isActivatedState());
        } else if (colorType == 2) {
            return MonetColors.secondaryTextColor();
        } else if (colorType == 3) {
            return getDefaultTextColor();
        }

        // Reached by any colour code other than 1 to 4.
        throw new IllegalArgumentException("Unsupported text color: " + colorType);
    }

    /**
     * An empty or unrecognised key leaves the field defaults in place.
     */
    public BaseTextView(Context context, String styleKey) {
        super(context);
        applyStyleKey(styleKey);
        applyTextStyle();
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.BaseTextView);
        // The style key is applied first. Explicit typeface, size and colour attributes then
        // override its font, size and colour, and each falls back to the value the key set.
        if (typedArray.hasValue(R.styleable.BaseTextView_textStyleKey)) {
            applyStyleKey(typedArray.getString(R.styleable.BaseTextView_textStyleKey));
        }
        this.fontFamily = typedArray.getInt(R.styleable.BaseTextView_textTypeface, fontFamily);
        this.fontSize = typedArray.getInt(R.styleable.BaseTextView_textSizeType, fontSize);
        this.colorType = typedArray.getInt(R.styleable.BaseTextView_textColorType, colorType);
        typedArray.recycle();
        applyTextStyle();
    }

    private Typeface resolveTypeface(int fontFamily) {
        return TypefaceManager.getTypeface(fontFamily);
    }

    /**
     * Maps size codes 1 to 5 to ContentHelper sizes scaled by the user's font-size setting. Code 6
     * gives a fixed size, and any other code throws. The caller applies the result in dip units.
     */
    public static int resolveTextSize(int fontSize) {
        if (fontSize == 5) {
            return ContentHelper.getBaseTextSize(SettingsSingleton.getCurrentSettings().fontSize);
        } else if (fontSize == 1) {
            return ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize);
        } else if (fontSize == 2) {
            return ContentHelper.getMediumTextSize(SettingsSingleton.getCurrentSettings().fontSize);
        } else if (fontSize == 3) {
            return ContentHelper.getMediumLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize);
        } else if (fontSize == 4) {
            return ContentHelper.getHugeTextSize(SettingsSingleton.getCurrentSettings().fontSize);
        } else if (fontSize == 6) {
            return ContentHelper.getFixedTextSize();
        }
        throw new IllegalArgumentException("Unsupported text size");
    }

    private int getDefaultTextColor() {
        return MonetColors.linkColor();
    }

    private void applyTextStyle() {
        setTypeface(resolveTypeface(fontFamily));
        // Dip units scale with screen density but not with the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, resolveTextSize(fontSize));
        setLinkTextColor(getDefaultTextColor());
        // Runs last. For colour code 4, the first resolve captures the colour the view was created
        // or inflated with.
        refreshTextColor();
    }

    /**
     * Each recognised key overwrites all three codes from the settings current at call time.
     * Title, selftext, body, sidebar and wiki keys use colour code 1, and description keys use
     * code 2.
     */
    private void applyStyleKey(String styleKey) {
        if (TextUtils.isEmpty(styleKey)) {
            return;
        }

        if (styleKey.equals("slide_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().slide_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().slide_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("slide_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().slide_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().slide_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("slide_selftext")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().slide_font_selftext;
            this.fontSize = SettingsSingleton.getCurrentSettings().slide_size_selftext;
            this.colorType = 1;
        } else if (styleKey.equals("card_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().card_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().card_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("card_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().card_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().card_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("card_selftext")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().card_font_selftext;
            this.fontSize = SettingsSingleton.getCurrentSettings().card_size_selftext;
            this.colorType = 1;
        } else if (styleKey.equals("small_card_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().small_card_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().small_card_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("small_card_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().small_card_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().small_card_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("smaller_card_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().smaller_card_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().smaller_card_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("smaller_card_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().smaller_card_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().smaller_card_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("compact_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().compact_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().compact_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("compact_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().compact_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().compact_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("list_title")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().list_font_title;
            this.fontSize = SettingsSingleton.getCurrentSettings().list_size_title;
            this.colorType = 1;
        } else if (styleKey.equals("list_desc")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().list_font_description;
            this.fontSize = SettingsSingleton.getCurrentSettings().list_size_description;
            this.colorType = 2;
        } else if (styleKey.equals("comments_description")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().comments_description_typeface;
            this.fontSize = SettingsSingleton.getCurrentSettings().comments_description_size;
            this.colorType = 2;
        } else if (styleKey.equals("comments_body")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().comments_body_typeface;
            this.fontSize = SettingsSingleton.getCurrentSettings().comments_body_size;
            // Only this key sets line spacing: a multiplier from settings, with no extra spacing.
            setLineSpacing(0, SettingsSingleton.getCurrentSettings().comments_body_space);
            this.colorType = 1;
        } else if (styleKey.equals("sidebar") || styleKey.equals("wiki")) {
            this.fontFamily = SettingsSingleton.getCurrentSettings().card_font_selftext;
            this.fontSize = SettingsSingleton.getCurrentSettings().card_size_selftext;
            this.colorType = 1;
        }
    }

    /**
     * Recomputes from the current flags on each call. Call it after setPressedState for a pressed
     * change to show.
     */
    public void refreshTextColor() {
        setTextColor(resolveTextColor(colorType, isPressedState()));
    }

    public void setSelectedState(boolean selected) {
    }

    public void setPressedState(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onThemeChanged() {
        refreshTextColor();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling is ignored
    }

    public boolean isPressedState() {
        return pressed;
    }

    public boolean isActivatedState() {
        return activated;
    }
}
