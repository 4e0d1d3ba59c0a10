/*
 * Overlay for a card image that, depending on the mode passed to setMode, either draws a centered
 * status icon or shows a styled title line over an ellipsized subtitle. Icon bitmaps come from the
 * application object. The text is rebuilt whenever the title pair or the view size changes,
 * because ellipsizing needs a known width.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.util.CustomTypefaceSpan;

import theme.ThemeProvider;

/**
 * Displays a centered status icon, or a title and subtitle, for a card image.
 */
public class CardImageViewIndicator extends TextView {

    private String subtitle;
    private String title;
    private Bitmap iconPrimary;
    private Bitmap iconSecondary;
    private Bitmap iconTertiary;
    private Bitmap iconOverlay;
    private SpannableStringBuilder text;
    private CustomTypefaceSpan titleSpan;
    private boolean useAltIcon;
    /**
     * Only the values 0, 3 and 4 change what is drawn: 0 and 4 allow icons, and 3 allows the text.
     */
    private int mode;
    private boolean overlayActive;

    public CardImageViewIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        iconPrimary = ((RedditApplication) context.getApplicationContext()).indicatorIconPrimary;
        iconSecondary = ((RedditApplication) context.getApplicationContext()).indicatorIconSecondary;
        iconTertiary = ((RedditApplication) context.getApplicationContext()).indicatorIconTertiary;
        iconOverlay = ((RedditApplication) context.getApplicationContext()).indicatorIconOverlay;

        Typeface displayTypeface = RedditApplication.titleTypeface;
        int fontColor = ThemeProvider.from(context).getTitleColor();
        // The title part is drawn at 1.6 times the view's text size, in the title typeface and the
        // theme's title color.
        titleSpan = new CustomTypefaceSpan("", displayTypeface, 1.6f, fontColor);
        text = new SpannableStringBuilder();
    }

    public final void setMode(int mode, boolean overlayActive, boolean useAltIcon) {
        this.mode = mode;
        this.overlayActive = overlayActive;
        this.useAltIcon = useAltIcon;
        invalidate();
    }

    public final void setTitleAndSubtitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        updateText();
    }

    private void updateText() {
        // If either string is null or the view has no width yet, the current text is kept;
        // onSizeChanged retries once a width is known.
        if (title != null && subtitle != null && getWidth() > 0) {
            text.clear();
            // Only the subtitle is ellipsized, to the width inside the padding, measured with the
            // view's unscaled paint.
            text.append(title + "\n" + TextUtils.ellipsize(subtitle, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END));
            text.setSpan(titleSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(text);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateText();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Text is painted only in mode 3, so in any other mode the set text stays invisible.
        if (mode == 3) {
            super.onDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Icons are drawn before super.draw, so the background and any mode-3 text are painted
        // over them. With the overlay active the overlay icon wins. Otherwise useAltIcon picks the
        // primary icon, and only mode 4 falls back to the secondary one, so mode 0 draws no icon.
        if (mode == 4 || mode == 0) {
            if (!overlayActive) {
                if (useAltIcon) {
                    canvas.drawBitmap(iconPrimary, (getWidth() - iconPrimary.getWidth()) / 2, (getHeight() - iconPrimary.getHeight()) / 2, null);
                } else if (mode == 4) {
                    canvas.drawBitmap(iconSecondary, (getWidth() - iconSecondary.getWidth()) / 2, (getHeight() - iconSecondary.getHeight()) / 2, null);
                }
            } else {
                canvas.drawBitmap(iconOverlay, (getWidth() - iconOverlay.getWidth()) / 2, (getHeight() - iconOverlay.getHeight()) / 2, null);
            }
        }
        super.draw(canvas);
    }
}
