/*
 * Text view for a self post's body. It shows either a short preview from prebuilt spans or the
 * fully rendered HTML. An optional bordered card look is chosen once at construction from the
 * settings and the theme. Both bind methods set the line cap and the viewed highlight before
 * setting the text.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import app.ui.common.SpacingDp;
import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import html.HtmlFormatter;

import app.util.DensityUtils;

import app.post.Post;

public class SimpleSelftextPreviewTextView extends HtmlTextView {
    public SimpleSelftextPreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With the border setting off, no background or padding is set and the view keeps its
        // defaults.
        if (SettingsSingleton.getCurrentSettings().slideSelftextBorder) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (MonetColors.isDarkMode()) {
                int borderColor = ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50);
                gradientDrawable.setCornerRadius(SpacingDp.getSpacing());
                gradientDrawable.setStroke(DensityUtils.dpToPx(1), borderColor);
            } else {
                gradientDrawable.setColor(MonetColors.inputColor());
            }
            // This radius is set after the branch, so it replaces the spacing radius set in dark
            // mode; both themes end with 8dp corners.
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(8));
            setBackground(gradientDrawable);

            int padding = DensityUtils.dpToPx(8);
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Assumes the parent uses LinearLayoutCompat.LayoutParams; any other params type throws
     * ClassCastException. The 16dp margins on each side are written into the existing params
     * object.
     */
    public void setHorizontalMargins() {
        ((LinearLayoutCompat.LayoutParams) getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
        ((LinearLayoutCompat.LayoutParams) getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
    }

    public void bindPreview(Post post) {
        // The preview is always capped at 5 lines, whatever cap bindExpanded set earlier.
        setMaxLines(5);
        setHighlighted(post.isViewed());
        setSpannedText(post.getSelftextProcessedPreview());
    }

    /**
     * When showAll is true there is no line limit. This renders the raw selftext HTML rather than the
     * prebuilt text.
     */
    public void bindExpanded(Post post, boolean showAll) {
        if (showAll) {
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setMaxLines(5);
        }
        setHighlighted(post.isViewed());
        // A new formatter is created on each call, with the default settings and not the embed
        // ones.
        renderHtml(HtmlFormatter.create(), post.getSelftext());
    }
}
