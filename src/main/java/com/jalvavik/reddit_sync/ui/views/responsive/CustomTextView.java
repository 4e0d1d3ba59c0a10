/*
 * A TextView whose typeface, size and colour are chosen by small integer indexes. The indexes come
 * from XML attributes, constructor arguments or a named preset read from Settings. applyStyle
 * turns a preset name into indexes, and applyAppearance then resolves them into typefaces and dp
 * sizes, records the starting text colour and calls refreshTextStyle. refreshTextStyle picks
 * title, selected or normal styling from flags set by setStyledText, setBold and
 * setTextWithSelection. applyStyle must run before applyAppearance, and an unsupported font, size
 * or colour index throws IllegalArgumentException.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import bs.Settings;
import bs.AccentColors;

import bq.TouchableSpan;

import com.jalvavik.reddit_sync.AppResources;
import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.RedditApplication;

public class CustomTextView extends TextView {
    private int primaryFontIndex = 9;
    /**
     * The secondary font and size feed the title styling; 3 maps to the bold typeface in
     * getTypefaceFor.
     */
    private int secondaryFontIndex = 3;
    private int primarySizeIndex = 5;
    private int secondarySizeIndex = 5;
    private int colorIndex = 4;

    /**
     * Resolved once in applyAppearance; regularTypeface is used for normal and selected text,
     * boldTypeface only for titles.
     */
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    /**
     * Sizes in dp, from getTextSizeFor; titleTextSize applies only while the title flag is set.
     */
    private int baseTextSize;
    private int titleTextSize;
    private int textColorValue;
    /**
     * Restored by colour index 4 and set only in applyAppearance, so it reflects the colour from
     * XML or the theme at construction.
     */
    private int defaultTextColorValue;
    private boolean title;
    private boolean bold;
    private boolean selected;
    private boolean muted;
    private boolean linkEnabled;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable slot 0 holds the preset name, and slots 1, 3 and 2 hold the font, size and
        // colour indexes.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleables.CustomTextView);
        // Defaults: 9 is the default typeface, 5 is the default size, and 4 keeps the view's
        // original color.
        primaryFontIndex = ta.getInt(1, 9);
        primarySizeIndex = ta.getInt(3, 5);
        colorIndex = ta.getInt(2, 4);

        // A preset overrides only the fields it sets; for example, "card_desc" replaces the font
        // and size but keeps a colour index given in XML.
        String resourceId = ta.getString(0);

        applyStyle(resourceId);

        // Recycling is done only after the last read, since a recycled TypedArray must not be used
        // again.
        ta.recycle();

        // Update the text view
        applyAppearance();
    }

    /**
     * Uses the field defaults for every index, so no preset and no XML values apply.
     */
    public CustomTextView(Context context) {
        super(context);

        applyAppearance();
    }

    /**
     * The indexes must be supported values, or applyAppearance throws before the view is usable.
     */
    public CustomTextView(Context context, int fontIndex, int sizeIndex, int textColorIndex) {
        super(context);

        primaryFontIndex = fontIndex;
        primarySizeIndex = sizeIndex;
        colorIndex = textColorIndex;

        applyAppearance();
    }

    /**
     * Secondary font and size keep their defaults unless the preset sets them.
     */
    public CustomTextView(Context context, String formatName) {
        super(context);

        applyStyle(formatName);
        applyAppearance();
    }

    private void applyStyle(String formatName) {
        // If there is no attribute, return
        if (TextUtils.isEmpty(formatName)) {
            // A null or empty name leaves every index unchanged.
            return;
        }

        // Title presets also set the secondary font and size that title styling uses; description
        // presets set only the primary pair.
        if (formatName.equals("card_title")) {
            primaryFontIndex = Settings.get().cardTitleFont;
            secondaryFontIndex = Settings.get().cardTitleSecondaryFont;
            primarySizeIndex = Settings.get().cardTitleSize;
            secondarySizeIndex = Settings.get().cardTitleSecondarySize;
        } else if (formatName.equals("card_desc")) {
            primaryFontIndex = Settings.get().cardDescFont;
            primarySizeIndex = Settings.get().cardDescSize;
        } else if (formatName.equals("card_selftext")) {
            primaryFontIndex = Settings.get().selftextFont;
            primarySizeIndex = Settings.get().selftextSize;
            // Colour index 1 makes resolveColor ask AccentColors for a text colour rather than
            // keep the view's own.
            colorIndex = 1;
        } else if (formatName.equals("small_card_title")) {
            primaryFontIndex = Settings.get().smallCardTitleFont;
            secondaryFontIndex = Settings.get().smallCardTitleSecondaryFont;
            primarySizeIndex = Settings.get().smallCardTitleSize;
            secondarySizeIndex = Settings.get().smallCardTitleSecondarySize;
        } else if (formatName.equals("small_card_desc")) {
            primaryFontIndex = Settings.get().smallCardDescFont;
            primarySizeIndex = Settings.get().smallCardDescSize;
        } else if (formatName.equals("smaller_card_title")) {
            primaryFontIndex = Settings.get().smallerCardTitleFont;
            secondaryFontIndex = Settings.get().smallerCardTitleSecondaryFont;
            primarySizeIndex = Settings.get().smallerCardTitleSize;
            secondarySizeIndex = Settings.get().smallerCardTitleSecondarySize;
        } else if (formatName.equals("smaller_card_desc")) {
            primaryFontIndex = Settings.get().smallerCardDescFont;
            primarySizeIndex = Settings.get().smallerCardDescSize;
        } else if (formatName.equals("compact_title")) {
            primaryFontIndex = Settings.get().compactTitleFont;
            secondaryFontIndex = Settings.get().compactTitleSecondaryFont;
            primarySizeIndex = Settings.get().compactTitleSize;
            secondarySizeIndex = Settings.get().compactTitleSecondarySize;
        } else if (formatName.equals("compact_desc")) {
            primaryFontIndex = Settings.get().compactDescFont;
            primarySizeIndex = Settings.get().compactDescSize;
        } else if (formatName.equals("list_title")) {
            primaryFontIndex = Settings.get().listTitleFont;
            secondaryFontIndex = Settings.get().listTitleSecondaryFont;
            primarySizeIndex = Settings.get().listTitleSize;
            secondarySizeIndex = Settings.get().listTitleSecondarySize;
        } else if (formatName.equals("list_desc")) {
            primaryFontIndex = Settings.get().listDescFont;
            primarySizeIndex = Settings.get().listDescSize;
        } else if (formatName.equals("sidebar") || formatName.equals("wiki")) {
            primaryFontIndex = Settings.get().selftextFont;
            primarySizeIndex = Settings.get().selftextSize;
            colorIndex = 1;
        } else if (formatName.equals("comments_description")) {
            primaryFontIndex = Settings.get().commentsDescriptionFont;
            primarySizeIndex = Settings.get().commentsDescriptionSize;
        } else if (formatName.equals("comments_body")) {
            primaryFontIndex = Settings.get().commentsBodyFont;
            primarySizeIndex = Settings.get().commentsBodySize;
            // Adds no extra spacing and scales line height by the multiplier from Settings.
            setLineSpacing(0f, Settings.get().commentsBodyLineSpacing);
        }
    }

    /**
     * The current text colour is captured before refreshTextStyle recolours the view, so index 4
     * can restore the colour from XML or the theme. At construction the title and selected flags
     * are false, so the closing typeface and size calls repeat what the normal branch already set.
     */
    private void applyAppearance() {
        // Get the typefaces
        regularTypeface = getTypefaceFor(primaryFontIndex);
        boldTypeface = getTypefaceFor(secondaryFontIndex);

        // Get the text sizes
        baseTextSize = getTextSizeFor(primarySizeIndex);
        titleTextSize = getTextSizeFor(secondarySizeIndex);

        // Remember the color the view starts with
        defaultTextColorValue = getCurrentTextColor();

        // Update the text style
        refreshTextStyle();

        // Set the final typeface
        setTypeface(regularTypeface);

        // Set the base text size
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
    }

    public void setLinkColor(int linkColorIndex) {
        setLinkTextColor(AccentColors.getTintedColor(linkColorIndex));
    }

    private void refreshTextStyle() {
        // The link colour is reset on every restyle, so a colour from setLinkColor lasts only
        // until the next refresh.
        setLinkTextColor(getDefaultTextColor());

        // Title wins over selected, and selected over normal. The selected branch sets no size and
        // keeps whatever size was last applied; leaving title mode through the normal branch
        // brings back baseTextSize.
        if (title) {
            setTextColor(0xFF228822);
            setTypeface(boldTypeface);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        } else if (selected) {
            setTextColor(0xFFFF452E);
            setTypeface(regularTypeface);
        } else {
            // With index 4 this restores the color the view had when it was created.
            textColorValue = resolveColor(colorIndex, isLinkEnabled());
            // Whether links are enabled is passed as the tint flag, which changes the result for
            // muted text and for colour index 1.
            setTextColor(textColorValue);
            setTypeface(regularTypeface);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
        }
    }

    /**
     * Index 5 is the default size, 1 to 4 go from small to largest and are scaled by
     * Settings.textScale, and 6 is a fixed size; 0 or anything above 6 throws.
     */
    private int getTextSizeFor(int sizeIndex) {
        int textSize;

        if (sizeIndex == 5) {
            textSize = ClipboardHelper.defaultTextSize(Settings.get().textScale);
        } else if (sizeIndex == 1) {
            textSize = ClipboardHelper.smallTextSize(Settings.get().textScale);
        } else if (sizeIndex == 2) {
            textSize = ClipboardHelper.largeTextSize(Settings.get().textScale);
        } else if (sizeIndex == 3) {
            textSize = ClipboardHelper.largerTextSize(Settings.get().textScale);
        } else if (sizeIndex == 4) {
            textSize = ClipboardHelper.largestTextSize(Settings.get().textScale);
        } else if (sizeIndex == 6) {
            textSize = ClipboardHelper.fixedTextSize();
        } else {
            throw new IllegalArgumentException("Unsupported text size");
        }

        return textSize;
    }

    /**
     * Uses the same rules as refreshTextStyle, but lets the caller choose the tint flag instead of
     * the link-enabled state.
     */
    public int getTextColor(boolean tint) {
        return resolveColor(colorIndex, tint);
    }

    private int resolveColor(int colorIndex, boolean tint) {
        int color;

        // Muted text without tint is white whatever the colour index, because this check comes
        // first.
        if (muted && !tint) {
            color = 0xFFFFFFFF;
        } else if (colorIndex == 4) {
            // Default
            color = defaultTextColorValue;
        } else if (colorIndex == 1) {
            // The flag passed is true only when tint is off and the view is bold; for example,
            // bold with tint off gives true, and tint on always gives false.
            color = AccentColors.getTextColor(getContext(), tint || !isBold() ? false : true);
        } else if (colorIndex == 2) {
            color = AccentColors.getDividerColor();
        } else if (colorIndex == 3) {
            // Index 3 follows AccentColors' primary text colour.
            color = getDefaultTextColor();
        } else {
            throw new IllegalArgumentException("Unsupported text color: " + colorIndex);
        }

        return color;
    }

    private int getDefaultTextColor() {
        return AccentColors.getPrimaryTextColor(getContext());
    }

    private Typeface getTypefaceFor(int fontIndex) {
        Typeface font;

        // Indexes 1 to 10 each map to one typeface held by RedditApplication; 0 or anything above
        // 10 throws.
        if (fontIndex == 9) {
            font = RedditApplication.defaultTypeface;
        } else if (fontIndex == 1) {
            font = RedditApplication.lightTypeface;
        } else if (fontIndex == 2) {
            font = RedditApplication.thinTypeface;
        } else if (fontIndex == 3) {
            font = RedditApplication.boldTypeface;
        } else if (fontIndex == 4) {
            font = RedditApplication.mediumTypeface;
        } else if (fontIndex == 5) {
            font = RedditApplication.condensedTypeface;
        } else if (fontIndex == 6) {
            font = RedditApplication.condensedBoldTypeface;
        } else if (fontIndex == 7) {
            font = RedditApplication.slabTypeface;
        } else if (fontIndex == 8) {
            font = RedditApplication.slabBoldTypeface;
        } else if (fontIndex == 10) {
            font = RedditApplication.systemTypeface;
        } else {
            throw new IllegalArgumentException("Unsupported typeface: " + fontIndex);
        }

        return font;
    }

    /**
     * Sets the text and restyles the view only when one of the style flags changed
     */
    public void setStyledText(CharSequence text, boolean bold, boolean title, boolean muted) {
        // Changes are measured against the old flags before they are overwritten; the new text is
        // set in every case, and a restyle follows only if a flag changed.
        boolean needsRestyle = bold != this.bold || title != this.title || muted != this.muted;

        this.bold = bold;
        this.title = title;
        this.muted = muted;

        // Update the text style in the super class
        setText(text);

        // Update my own text style
        if (needsRestyle) {
            refreshTextStyle();
        }
    }

    /**
     * Always restyles, because the bold flag changes the colour that index 1 resolves to.
     */
    public void setBold(boolean bold) {
        this.bold = bold;

        refreshTextStyle();
    }

    /**
     * The style is applied before the text is replaced.
     */
    public void setTextWithSelection(CharSequence text, boolean selected) {
        this.selected = selected;

        refreshTextStyle();

        setText(text);
    }

    /**
     * No restyle happens here; the new state is used at the next refreshTextStyle.
     */
    public void setLinkEnabled(boolean linkEnabled) {
        this.linkEnabled = linkEnabled;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isTitle() {
        return title;
    }

    public boolean isLinkEnabled() {
        return linkEnabled;
    }

    public void refreshSpans() {
        // Only a SpannableString instance is scanned; other Spanned text types are skipped.
        if (getText() instanceof SpannableString) {
            // Searches the whole text, from 0 to its length, and resets every TouchableSpan it
            // finds.
            TouchableSpan[] spans = ((SpannableString) getText()).getSpans(0, getText().length(), TouchableSpan.class);

            for (TouchableSpan span : spans) {
                span.reset();
            }
        }
    }
}
