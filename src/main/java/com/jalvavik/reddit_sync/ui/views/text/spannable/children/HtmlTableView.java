/*
 * Renders post selftext HTML inside a vertical LinearLayout. Text without a table goes into the
 * single HtmlTextView made by setup; text with tables is cut into sections, with each table
 * section built into a view by HtmlTableBuilder and each other section drawn in its own new
 * HtmlTextView. setText and bindPost are the entry points: they trim the text, hide the view when
 * nothing is left, and pass the bound post to every formatter and table. The padding and border
 * methods only restyle the container.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.StyleableIds;

import app.ui.common.SpacingDp;

import app.ui.common.MonetColors;

import text.TextColors;

import androidx.core.graphics.ColorUtils;

import html.HtmlFormatter;

import app.util.DensityUtils;
import app.util.HtmlTableBuilder;
import app.util.ScreenDimensions;

import app.util2.AppLog;

import app.post.Post;

import org.apache.commons.lang3.StringUtils;

public class HtmlTableView extends LinearLayout {
    private Post post;

    private HtmlTextView textView;
    private String html;

    public HtmlTableView(Context context, String html) {
        super(context);
        this.html = html;

        setup();
    }

    /**
     * Runs from both constructors and from reset; it appends the text child, so calling it without
     * removeAllViews first would add a second one.
     */
    private void setup() {
        setOrientation(VERTICAL);
        setClipToPadding(false);
        setBaselineAligned(false);

        textView = createTextView();
        addView(textView);
    }

    /**
     * Each call makes a fresh view seeded with the html field; the table path of renderHtml calls
     * this once per non-table section.
     */
    protected HtmlTextView createTextView() {
        HtmlTextView textView = new HtmlTextView(getContext(), html);
        textView.setTextColor(TextColors.getTextColor(getContext(), false));

        return textView;
    }

    /**
     * Apply default padding
     */
    public void setDefaultPadding() {
        int padding = DensityUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);
    }

    public void setSlidePadding() {
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(0f);
        }
        if (SettingsSingleton.getCurrentSettings().slideSelftextBorder) {
            int padding = DensityUtils.dpToPx(16);
            int paddingVertical = DensityUtils.dpToPx(8);
            setPadding(padding, paddingVertical, padding, paddingVertical);
        } else {
            int padding = DensityUtils.dpToPx(16);
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Null text stays null and, like empty or whitespace-only text, hides the view instead of
     * rendering.
     */
    public void setText(String text) {
        if (text != null) {
            text = text.trim();
            AppLog.logDebug("text: " + text.length());
        }

        // Unset <p>&#x200B;</p>
        if ("<p>&#x200B;</p>".equalsIgnoreCase(text)) {
            text = null;
        }

        if (!TextUtils.isEmpty(text)) {
            setVisibility(VISIBLE);
            renderHtml(text);
        } else {
            setVisibility(GONE);
        }
    }

    public void bindPost(Post post) {
        this.post = post;
        setText(post.getSelftext());
    }

    public void renderHtml(String text) {
        // Width available to the text is the screen width minus this view's and its parent's
        // horizontal padding, e.g. 1080 − 32 − 32 − 0 − 0 = 1016 px. The parent must be a View
        // when this runs, because its padding is read here.
        int width = ScreenDimensions.getScreenWidth() - getPaddingLeft() - getPaddingRight() - ((View) getParent()).getPaddingLeft() - ((View) getParent()).getPaddingRight();

        // Render directly if we contain no table markup
        if (!StringUtils.containsIgnoreCase(text, "<table>")) {
            textView.renderHtml(new HtmlFormatter().setWidth(width).setPost(post), text);
        } else {
            // Remove all existing views
            removeAllViews();

            // Split the sections
            String[] sections = text.replaceAll("<table>", "###TABLE###<table>").replaceAll("</table>", "</table>###TABLE###").trim().split("###TABLE###");
            AppLog.logDebug("Sections: " + sections.length);

            for (int i = 0; i < sections.length; i++) {
                // Pull out the section
                String section = sections[i];

                // Only add non empty sections
                if (!TextUtils.isEmpty(section)) {
                    // Sections starting with a table get a table view
                    if (section.startsWith("<table>")) {
                        AppLog.logDebug("Adding table section");
                        View table = HtmlTableBuilder.buildTable(getContext(), section, post);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Tables get 16dp above and below to separate them from the surrounding
                        // text sections.
                        params.topMargin = (int) DensityUtils.dpToPxFloat(16);
                        params.bottomMargin = (int) DensityUtils.dpToPxFloat(16);
                        table.setLayoutParams(params);

                        addView(table);
                    }

                    // Then the other string
                    if (!section.startsWith("<table>")) {
                        // Render the section normally
                        HtmlTextView textView = createTextView();
                        addView(textView);
                        textView.renderHtml(new HtmlFormatter().setWidth(width).setPost(post), section);
                    }
                }
            }
        }
    }

    public void applyBorder() {
        GradientDrawable background = new GradientDrawable();

        // Make it bordered
        if (MonetColors.isDarkMode()) {
            int finalStrokeColor = ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50);

            background.setCornerRadius(SpacingDp.getSpacing());
            background.setStroke(DensityUtils.dpToPx(1), finalStrokeColor);
        } else {
            background.setColor(MonetColors.inputColor());
        }

        background.setCornerRadius(DensityUtils.dpToPx(8));

        setBackground(background);
        int padding = DensityUtils.dpToPx(8);
        int paddingVertical = DensityUtils.dpToPx(8);
        setPadding(padding, paddingVertical, padding, paddingVertical);
    }

    /**
     * True whenever the background is a GradientDrawable, which applyBorder installs and
     * setSlidePadding flattens to square corners.
     */
    public boolean isRounded() {
        return getBackground() instanceof GradientDrawable;
    }

    public void reset() {
        removeAllViews();
        setup();
    }

    public HtmlTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.HTML_TABLE_VIEW);
        // The tableHtml attribute provides the initial HTML; the array is recycled straight after
        // reading.
        html = typedArray.getString(R.styleable.HtmlTableView_tableHtml);
        typedArray.recycle();

        setup();
    }
}
