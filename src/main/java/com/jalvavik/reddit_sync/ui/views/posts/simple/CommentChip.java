/*
 * Shows a post's comment count as a rounded chip with a comment icon on the left. The chip is
 * styled once in the constructor from the current theme and settings, so a later theme or setting
 * change reaches only chips created after it. bind builds the label string and hands it to a
 * background executor, which precomputes its text layout so the layout work is done off the UI
 * thread.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.ui.common.MonetColors;
import app.ui.common.SpacingDp;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;
import app.util.TypefaceManager;
import app.util.ViewPadding;

import app.util2.DrawableUtils;

import app.post.Post;

import app.comments.PostListView;
import app.comments.PostListingView;

import androidx.core.text.PrecomputedTextCompat;

import androidx.core.graphics.ColorUtils;

public class CommentChip extends AppCompatTextView {
    @SuppressLint("UseCompatTextViewDrawableApis")
    public CommentChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Text size comes from the description-size setting, converted by resolveTextSize and
        // applied in dp units.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.resolveTextSize(SettingsSingleton.getCurrentSettings().slide_size_description));
        setTextColor(MonetColors.subtitleColor());
        setTypeface(TypefaceManager.getTypeface(13));

        // Add drawable
        setCompoundDrawablePadding(DensityUtils.dpToPx(4));
        // With intrinsic bounds the icon keeps its own size and sits 4dp left of the text. The
        // tint on the next line recolors it to the text color.
        setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_comment_outline), null, null, null);
        setCompoundDrawableTintList(ColorStateList.valueOf(MonetColors.subtitleColor()));

        // Add padding
        ViewPadding.setPaddingHorizontal(this, 6, 10);

        // Set background
        if (MonetColors.isDarkMode()) {
            // In dark mode the chip gets a 1dp outline in the primary text color at alpha 50 of
            // 255, about 20%, and no fill. In light mode it gets a solid input-colored fill and no
            // stroke.
            int borderColor = ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50);

            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(SpacingDp.getSpacing());
            border.setStroke(DensityUtils.dpToPx(1), borderColor);
            setBackground(border);
        } else {
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(SpacingDp.getSpacing());
            border.setColor(MonetColors.inputColor());

            setBackground(border);
        }

        // The ripple goes in the foreground, so touch feedback draws over the background shape
        // instead of replacing it.
        setForeground(DrawableUtils.getRippleRoundedCorners(getContext()));
    }

    /**
     * Example: 42 comments, the new-count setting on, a view that is not a listing, and 3 new
     * comments gives "42 (+3)". With 0 new comments the label stays "42". On a PostListingView the
     * new count is never added; a non-empty sort name is appended right after the number instead.
     */
    public void bind(PostListView postListView, Post post) {
        StringBuilder stringBuilder = new StringBuilder();

        // Comment count
        stringBuilder.append(post.getNumComments());

        // Optionally show new count
        if (SettingsSingleton.getCurrentSettings().postsDisplayNew) {
            if (postListView instanceof PostListingView) {
                PostListingView listingView = (PostListingView) postListView;
                if (StringUtils.isNotEmpty(listingView.getSortName())) {
                    stringBuilder.append(listingView.getSortName());
                }
            } else {
                // New comment count
                stringBuilder.append(post.getNewCommentCount() > 0 ? " (+" + post.getNewCommentCount() + ")" : "");
            }
        }

        // setTextFuture applies the text once it is precomputed. If the future is not done when
        // the view is measured, measuring blocks until it is.
        setTextFuture(PrecomputedTextCompat.getTextFuture(stringBuilder,
                TextViewCompat.getTextMetricsParams(this), RedditApplication.executorService));
    }
}
