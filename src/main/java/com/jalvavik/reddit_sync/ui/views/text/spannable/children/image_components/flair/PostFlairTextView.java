/*
 * Shows a post's link flair as a tinted, rounded pill. setFlair draws one of three Flair kinds,
 * while bindPost splits the post's flair text on commas into image spans and words. Both paths
 * then call setFlairColor, which tints the GradientDrawable installed by applyPillStyle and does
 * nothing without it. Tapping the pill opens a search for posts in the same subreddit that share
 * the flair's CSS class.
 */
package com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.ui.common.SpacingDp;
import app.ui.common.MonetColors;

import app.text.SpannedTextBuilder;

import org.apache.commons.lang3.StringUtils;

import app.flair.Flair;
import app.flair.EditableFlair;
import app.flair.FlairedText;
import app.flair.NoFlair;

import widgets.PillTextView;

import app.util.NightModeHelper;
import app.util.ViewPadding;

import app.post.Post;

import app.span.EfficientImageSpan;

import app.link.LinkOpener;
import app.link.UrlClassifier;

import androidx.core.graphics.ColorUtils;

import app.util2.AppLog;

public class PostFlairTextView extends PillTextView {
    /**
     * Public and read back by getFlair; setFlair sets it, while bindPost leaves it unchanged.
     */
    public Flair flair;
    Post post;

    public PostFlairTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPillClick(View v) {
        if (post != null) {
            // Searches the post's subreddit for its flair class, e.g. subreddit "android" and
            // class "news" give …/r/android/search?q=flair%3A"news"&restrict_sr=on. Uri.encode
            // escapes the class text.
            LinkOpener.openLink(getContext(), "https://reddit.com/r/" + post.getSubreddit() + "/search?q=flair%3A\"" + Uri.encode(post.getLinkFlairCssClass()) + "\"&restrict_sr=on");
        }
    }

    @Override
    protected void applyPillStyle() {
        int padding = 10;
        int paddingVertical = 4;
        ViewPadding.setPaddingEach(this, padding, paddingVertical, padding, paddingVertical);

        GradientDrawable background = new GradientDrawable();
        background.setColor(MonetColors.inputColor());
        background.setCornerRadius(SpacingDp.getSpacing());
        setBackground(background);

        setTextColor(MonetColors.subtitleColor());
    }

    /**
     * Any Flair type other than the three below adds no text, but the view is still made visible
     * and the spans are applied.
     */
    public void setFlair(Flair flair) {
        this.flair = flair;

        SpannedTextBuilder builder = getSpanBuilder();

        // Select the type of flair, and set the colors accordingly
        if (this.flair instanceof EditableFlair) {
            EditableFlair editableFlair = (EditableFlair) this.flair;
            setFlairColor(editableFlair.getCssClass());

            builder.appendText(editableFlair.getFlairText());
        } else if (this.flair instanceof FlairedText) {
            FlairedText flairedText = (FlairedText) this.flair;
            setFlairColor(flairedText.getCssClass());

            flairedText.applyTo(builder, getAscent());
        } else if (this.flair instanceof NoFlair) {
            NoFlair noFlair = (NoFlair) this.flair;
            setFlairColor(noFlair.getCssClass());

            builder.appendText(noFlair.getDisplayText());
        }

        // Set the flair text
        setVisibility(VISIBLE);
        applySpans();
    }

    public Flair getFlair() {
        return flair;
    }

    public void bindPost(Post post) {
        this.post = post;

        // Starts hidden and becomes visible only if something was appended, so a flair made only
        // of dropped pieces stays hidden.
        setVisibility(GONE);

        if (SettingsSingleton.getCurrentSettings().flairModern && StringUtils.isNotEmpty(post.getLinkFlairText())) {
            // Builder
            SpannedTextBuilder spanBuilder = getSpanBuilder();

            // Bind the images
            String[] emotes = StringUtils.split(post.getLinkFlairText(), ",");

            // Each comma piece is trimmed; a direct image URL becomes an image span keyed by that
            // URL, and text longer than one character is appended with a trailing space unless it
            // is the last piece. For example "Help, ?" drops "?" and gives "Help ".
            for (int i = 0; i < emotes.length; i++) {
                // Fetch the emote
                String emote = emotes[i];

                // Trim whitespace
                if (emote != null) {
                    emote = StringUtils.trimToEmpty(emote);
                }

                // Append span
                if (UrlClassifier.isDirectImageUrl(emote)) {
                    spanBuilder.appendSpans(emote, new EfficientImageSpan(emote, getAscent()));
                } else if (StringUtils.isNotEmpty(emote) && emote.length() > 1) {
                    spanBuilder.appendText(emote);

                    // Space it out
                    if (i + 1 < emotes.length) {
                        spanBuilder.appendText(" ");
                    }
                }
            }

            // Set the visibility pessimistically
            if (spanBuilder.length() > 0) {
                // Sets the color
                setFlairColor(post.getLinkFlairBackgroundColor());

                setVisibility(VISIBLE);
                applySpans();
            }
        }
    }

    /**
     * A "user_flair" class, in any case, or an empty value keeps the default fill and subtitle
     * text color. Otherwise the value is parsed as a color: the fill uses it at alpha 102 of 255,
     * and the text is blended halfway toward white at night or black by day, e.g. #FF0000 at night
     * gives text #FF7F7F. A value that cannot be parsed is logged and leaves both colors
     * unchanged.
     */
    public void setFlairColor(String cssclass) {
        // Just set the colors that Reddit gave us
        if (getBackground() instanceof GradientDrawable) {
            int fillColor = MonetColors.inputColor();
            if (StringUtils.equalsIgnoreCase("user_flair", cssclass)) {
                ((GradientDrawable) getBackground()).setColor(fillColor);
                setTextColor(MonetColors.subtitleColor());
            } else {
                try {
                    if (StringUtils.isNotEmpty(cssclass)) {
                        int color = Color.parseColor(cssclass);
                        ((GradientDrawable) getBackground()).setColor(ColorUtils.setAlphaComponent(color, 102));
                        setTextColor(ColorUtils.blendARGB(color, NightModeHelper.isNightModeOn() ? Color.WHITE : Color.BLACK, 0.5f));
                    } else {
                        ((GradientDrawable) getBackground()).setColor(fillColor);
                        setTextColor(MonetColors.subtitleColor());
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        }
    }
}
