/*
 * Shows a post's score between left and right arrow icons and turns a tap into an upvote or
 * downvote, depending on which half of the chip was touched. onTouchEvent records the side in
 * voteState on finger-up before handing the event to the superclass. The superclass's click
 * dispatch then reaches onChipClick, which calls upvote or downvote. bindPost stores the post,
 * sets the formatted score and recolours the text, background and arrows from the post's vote
 * state. applyStyle builds the base look and is rerun on theme changes.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple;

import androidx.core.graphics.ColorUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.ui.common.MonetColors;
import app.ui.common.SpacingDp;
import app.ui.common.Toasts;

import app.richtext.VoteHelper;

import app.util.ConnectionUtils;
import app.util.DensityUtils;
import app.util.ScoreFormat;
import app.util.TypefaceManager;
import app.util.ViewPadding;

import app.post.Post;

import app.util2.DrawableUtils;

import themeListeners.ThemeAware;

public class VotingChip extends AppCompatTextView implements ThemeAware {
    /**
     * Set by bindPost. onTouchEvent checks it for null, while upvote and downvote dereference it
     * directly, so bindPost must run before a tap.
     */
    private Post post;

    /**
     * Background fill last applied. bindPost compares against it to skip recolouring when the fill
     * for the vote state has not changed.
     */
    private int currentColor;
    /**
     * Side of the last finger-up: 1 for the left half (upvote), -1 for the right half (downvote),
     * and 0 before any tap, in which case a click does nothing.
     */
    private int voteState = 0;
    private GradientDrawable background;

    @SuppressLint("UseCompatTextViewDrawableApis")
    public VotingChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();

        setOnClickListener(this::onChipClick);
    }

    /**
     * Acts on the side stored by onTouchEvent; that value is overwritten only when a later touch
     * ends.
     */
    private void onChipClick(View v) {
        if (voteState == -1) {
            downvote();
        } else if (voteState == 1) {
            upvote();
        }
    }

    /**
     * Resets the text colour, arrow tints and background to the unvoted look and resets
     * currentColor to match, so the next bindPost recolours a voted post.
     */
    private void applyStyle() {
        // Apply font styling
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.resolveTextSize(SettingsSingleton.getCurrentSettings().slide_size_description));
        setTextColor(MonetColors.subtitleColor());
        setTypeface(TypefaceManager.getTypeface(13));

        // Set drawable icons
        setCompoundDrawablePadding(DensityUtils.dpToPx(8));
        // Index 0 (left) is the upvote arrow and index 2 (right) the downvote arrow; bindPost
        // tints them by those indices.
        setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_navigate_previous_white_24dp),
                null,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_navigate_next_white_24dp),
                null
        );
        setCompoundDrawableTintList(ColorStateList.valueOf(MonetColors.subtitleColor()));

        // Padding and background
        ViewPadding.setPaddingHorizontal(this, 6, 6);
        background = new GradientDrawable();
        background.setCornerRadius(SpacingDp.getSpacing());
        // Dark mode draws an outlined transparent chip whose 1dp stroke is the dark-theme primary
        // text colour at alpha 50 of 255.
        if (MonetColors.isDarkMode()) {
            int strokeColor = ColorUtils.setAlphaComponent(MonetColors.primaryTextColorFor(true), 50);
            currentColor = Color.TRANSPARENT;
            background.setColor(Color.TRANSPARENT);
            background.setCornerRadius(SpacingDp.getSpacing());
            background.setStroke(DensityUtils.dpToPx(1), strokeColor);
        } else {
            // Light mode uses a filled chip with no stroke.
            currentColor = MonetColors.inputColor();
            background.setColor(currentColor);
        }

        // Apply them
        setBackground(background);
        // onTouchEvent steers the ripple and records the side only when this foreground is a
        // RippleDrawable.
        setForeground(DrawableUtils.getRippleRoundedCorners(getContext()));
    }

    /**
     * Checks login, then archived state, then connectivity, showing a toast and returning at the
     * first failure; only when all three pass is a -1 vote submitted for the bound post.
     */
    public void downvote() {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            return;
        }

        if (post.isArchived()) {
            Toasts.showToastResource(getContext(), R.string.error_archived);
            return;
        }

        if (!ConnectionUtils.isOnline(getContext())) {
            Toasts.showToast("You must be online to perform post actions");
            return;
        }

        VoteHelper.submitPostVote(getContext(), 0, post, -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the foreground is not a RippleDrawable, voteState is never set and taps do nothing.
        if (getForeground() instanceof RippleDrawable) {

            RippleDrawable foreground = (RippleDrawable) getForeground();
            foreground.setHotspot(event.getX(), event.getY());

            // The midpoint uses integer division. On a 101px-wide chip the split is 50, so x =
            // 50.7 counts as the right (downvote) half and x = 50.0 as the left.
            if (event.getX() > getWidth() / 2) {
                if (post != null && !post.isDownvoted()) {
                    // The ripple takes the downvote colour only when the post is not already
                    // downvoted; otherwise it uses the divider colour.
                    foreground.setColor(ColorStateList.valueOf(0xFF9494FF));
                } else {
                    foreground.setColor(ColorStateList.valueOf(MonetColors.dividerColor()));
                }
                // Recorded before super.onTouchEvent, which performs the click on finger-up, so
                // onChipClick sees this tap's side.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voteState = -1;
                }
            } else {
                if (post != null && !post.isUpvoted()) {
                    foreground.setColor(ColorStateList.valueOf(0xFFFF7500));
                } else {
                    foreground.setColor(ColorStateList.valueOf(MonetColors.dividerColor()));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voteState = 1;
                }
            }
        }

        // Must stay last: the superclass triggers onChipClick on ACTION_UP, after voteState has
        // been updated above.
        return super.onTouchEvent(event);
    }

    /**
     * Stores the post first, because the vote methods and onTouchEvent read it. The score text is
     * then precomputed on RedditApplication.executorService with this view's current text metrics
     * and handed over through setTextFuture.
     */
    @SuppressLint("SetTextI18n")
    public void bindPost(Post post) {
        this.post = post;

        // Get correct text and set it
        setTextFuture(
                PrecomputedTextCompat.getTextFuture(
                        ScoreFormat.formatCount(post.getScore()),
                        TextViewCompat.getTextMetricsParams(this),
                        RedditApplication.executorService)
        );

        // These equal 0xFFFF7500 and 0xFF9494FF, the opaque forms of the ripple tints in
        // onTouchEvent; the vote backgrounds below use the same colours at alpha 0x55.
        int upvoteColor = -35584;
        int downvoteColor = -7039745;

        // Starts as the unvoted fill that applyStyle uses and is replaced when the post has a
        // vote. Upvoted is tested first, so a post reporting both is treated as upvoted.
        int voteBackground;
        int voteForeground = MonetColors.subtitleColor();
        if (MonetColors.isDarkMode()) {
            voteBackground = Color.TRANSPARENT;
        } else {
            voteBackground = MonetColors.inputColor();
        }

        if (post.isUpvoted()) {
            voteBackground = 0x55FF7500;
            voteForeground = upvoteColor;
        } else if (post.isDownvoted()) {
            voteBackground = 0x559494FF;
            voteForeground = downvoteColor;
        }

        // In dark mode an unvoted post gives TRANSPARENT, which equals the currentColor set by
        // applyStyle, so the text and arrows keep their default tint.
        if (voteBackground != currentColor) {
            setTextColor(voteForeground);
            background.setColor(voteBackground);

            currentColor = voteBackground;

            // Only the arrow for the cast vote is coloured and the other returns to the subtitle
            // colour, so switching from an upvote to a downvote clears the left tint.
            if (post.isUpvoted()) {
                getCompoundDrawables()[0].setTint(upvoteColor);
                getCompoundDrawables()[2].setTint(MonetColors.subtitleColor());
            } else if (post.isDownvoted()) {
                getCompoundDrawables()[0].setTint(MonetColors.subtitleColor());
                getCompoundDrawables()[2].setTint(downvoteColor);
            } else {
                getCompoundDrawables()[0].setTint(MonetColors.subtitleColor());
                getCompoundDrawables()[2].setTint(MonetColors.subtitleColor());
            }
        }
    }

    /**
     * Runs the same three checks as downvote, then submits a vote of 1.
     */
    public void upvote() {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            return;
        }

        if (post.isArchived()) {
            Toasts.showToastResource(getContext(), R.string.error_archived);
            return;
        }

        if (!ConnectionUtils.isOnline(getContext())) {
            Toasts.showToast("You must be online to perform post actions");
            return;
        }

        VoteHelper.submitPostVote(getContext(), 0, post, 1);
    }

    /**
     * Rebuilds the base style; vote colours return on the next bindPost.
     */
    @Override
    public void onThemeChanged() {
        applyStyle();
    }
}
