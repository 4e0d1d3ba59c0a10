/*
 * Card that shows an embedded tweet for a post: rendered tweet HTML, an icon-and-author line, and
 * a thumbnail. Tapping the card opens the post URL. The child views are filled from the inflated
 * layout in onFinishInflate through the generated binding class, so bind and collapse work only
 * after inflation finishes. bind stores the post that the click handler reads later.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import app.ui.common.SpacingDp;
import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import html.HtmlFormatter;

import app.util.DensityUtils;

import app.link.LinkOpener;

import app.post.Post;

public class TwitterEmbedded extends RelativeLayout {
    public TwitterEmbedded(Context context, AttributeSet attrs) {
        super(context, attrs);

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (MonetColors.isDarkMode()) {
            int borderColor = ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50);
            gradientDrawable.setCornerRadius(SpacingDp.getSpacing());
            gradientDrawable.setStroke(DensityUtils.dpToPx(1), borderColor);
        } else {
            gradientDrawable.setColor(MonetColors.inputColor());
        }
        // Replaces the dark-mode spacing radius, so both themes end with 12dp corners. dpToPxFloat
        // keeps the fractional pixels.
        gradientDrawable.setCornerRadius(DensityUtils.dpToPxFloat(12));
        setBackground(gradientDrawable);

        int padding = DensityUtils.dpToPx(12);
        setPadding(padding, padding, padding, padding);
    }

    public void bind(Post post) {
        this.post = post;
        mTwitterHtmlView.setHighlighted(post.isViewed());
        // Uses the embed formatter on the post's embedded HTML, while the self-text views use the
        // default formatter.
        mTwitterHtmlView.renderHtml(HtmlFormatter.createForEmbed(), post.getEmbedded());
        mDescription.bindPost(post);
        mThumbnail.loadThumbnail(post);
    }

    @BindView(R.id.twitter_thumbnail)
    PostThumbnailView mThumbnail;

    @BindView(R.id.twitter_html)
    HtmlTextView mTwitterHtmlView;

    @BindView(R.id.twitter_description)
    TwitterDescription mDescription;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before bind, because it fills the three child view fields that bind uses.
        ButterKnife.bind(this);

        setOnClickListener(v -> openTwitter(v));
    }

    private void openTwitter(View v) {
        // Relies on bind having stored the post.
        LinkOpener.open(getContext(), post.getUrl());
    }

    Post post;

    public void collapse() {
        // Collapses only the tweet text; the description and the thumbnail stay as they are.
        mTwitterHtmlView.setCollapsed(true);
    }
}
