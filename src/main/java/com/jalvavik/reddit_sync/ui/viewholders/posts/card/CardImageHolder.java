/*
 * Shows a post as a card with a large media preview, an optional link label, an indicator and an
 * optional selftext excerpt. The constructor can move the preview below the extra wrapper
 * depending on the settings, and applyCardPadding then insets the text views. bind fills the
 * views, and recycle hides the optional ones again. Clicks and long clicks on the preview wrapper
 * open the post or a peek dialog. An inline player can be placed in that wrapper by attachPlayer,
 * found again by findPlayer, and read on click for its playback position.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.posts.cards.AltUrlView;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardPostPreviewHelper;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;

import app.lanvolia.InlineExoPlayerView;
import app.post.Post;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.SharedElementTransitions;
import app.util.ViewPadding;
import app.link.UrlClassifier;
import app.comments.PostListView;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

import androidx.core.util.Pair;

public class CardImageHolder extends AbstractCardPostHolder {

    @BindView(R.id.image)
    CardPostPreviewHelper mImageView;

    @BindView(R.id.indicator)
    IndicatorView mIndicatorImage;

    /**
     * Holds the preview and, after attachPlayer, the inline player; the binding routes clicks on
     * this view to onImageClicked and onImageLongClicked.
     */
    @BindView(R.id.holder_card_image_preview_wrapper)
    ViewGroup mImageWrapper;

    @BindView(R.id.url_label)
    AltUrlView mUrlLabel;

    @BindView(R.id.selftext)
    CardSelftextPreviewTextView mSelftext;

    /**
     * The superclass has already bound the views, so mImageWrapper and mExtraWrapper are usable
     * here; the placement is fixed per holder from the settings read at construction.
     */
    private CardImageHolder(Context context, PostListView postListView, View itemView, int mode) {
        super(context, postListView, itemView, mode);

        // Place the preview after the extra wrapper when images don't go above
        if (!SettingsSingleton.getCurrentSettings().cardImageAbove) {
            // Preview wrapper
            ViewGroup viewGroup = (ViewGroup) mImageWrapper.getParent();
            // The view must leave its parent before it can be added again, and the index is taken
            // after removal, so it lands directly after mExtraWrapper.
            viewGroup.removeView(mImageWrapper);
            viewGroup.addView(mImageWrapper, viewGroup.indexOfChild(mExtraWrapper) + 1);

            // Move up margins
            ((LinearLayout.LayoutParams) mImageWrapper.getLayoutParams()).topMargin = ((LinearLayout.LayoutParams) mImageWrapper.getLayoutParams()).bottomMargin;
            ((LinearLayout.LayoutParams) mImageWrapper.getLayoutParams()).bottomMargin = 0;

            // With the preview no longer on top, the title starts the card and gets its own top
            // inset.
            ViewPadding.setPaddingTop(mTitle, 12);
        }
    }

    @Override
    protected void applyCardPadding() {
        super.applyCardPadding();

        ViewPadding.setPaddingHorizontal(mUrlLabel, 16, 16);
        ViewPadding.setPaddingHorizontal(mSelftext, 16, 16);
    }

    public void styleImagePreview() {
        // Disabling first leaves the preview unclickable and undimmed, and then restyles it as a
        // fixed-height, cropped, tinted block.
        disable();

        // Increase the height of the post view
        mImageView.getLayoutParams().height = DensityUtils.dpToPx(180);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An alpha of 85 out of 255 is about one third, so the tint tones the image down without
        // hiding it.
        mImageView.setImageTintList(
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 85))
        );
    }

    public static CardImageHolder create(Context context, ViewGroup parent, PostListView postListView, int mode) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_card_image, parent, false);
        return new CardImageHolder(context, postListView, view, mode);
    }

    @Override
    public void recycle() {
        super.recycle();

        // bind only ever makes these views visible and never hides them, so their hidden default
        // comes from here.
        mIndicatorImage.setVisibility(View.GONE);
        mUrlLabel.setVisibility(View.GONE);
        mSelftext.setVisibility(View.GONE);
    }

    @Override
    public void bind(Post post, int position) {
        super.bind(post, position);

        mImageView.setPost(post);

        // Load URL text (or nothing)
        if (getPost().getPostType() == 9 || getPost().getPostType() == 1 && UrlClassifier.isYouTubeVideoUrl(getPost().getUrl())) {
            mUrlLabel.setVisibility(View.VISIBLE);
            mUrlLabel.bindPost(getPost());
        }

        // Load the indicator label
        mIndicatorImage.updateIndicator(getPost(), getMode());

        // Load the selftext
        if (StringUtils.isNotEmpty(getPost().getSelftext())) {
            mSelftext.setVisibility(View.VISIBLE);
            mSelftext.bindSelftextExpanded(getPost(), isSelftextExpanded());
        }
    }

    @Override
    public boolean canAutoplay() {
        // Autoplay needs a layout of at most one column and the preview helper's own consent;
        // multi-column grids never autoplay.
        return UiModeSingleton.getColumnsForMode(getMode()) <= 1 && mImageView.canAutoplayIn(context);
    }

    @Override
    public InlineExoPlayerView findPlayer() {
        // Only direct children of the wrapper are checked, and the first player found wins;
        // without one the result is null.
        for (int i = 0; i < mImageWrapper.getChildCount(); i++) {
            if (mImageWrapper.getChildAt(i) instanceof InlineExoPlayerView) {
                return (InlineExoPlayerView) mImageWrapper.getChildAt(i);
            }
        }

        return null;
    }

    @OnClick
    protected void onImageClicked() {
        // Store the current position of the player (if there is one)
        // LinkHandler reads it back (getCornerRadius) as the viewer's start_video_position.
        if (findPlayer() != null) {
            // findPlayer rescans the wrapper on each call, so the player checked for null is the
            // one whose position is read.
            mImageView.setCornerRadius(findPlayer().getCurrentPosition());
        }

        // Open the post
        Pair<View, String>[] pairs = SharedElementTransitions.getTransitionPairs(context, mImageView, findPlayer());
        getPostListView().openPostWithTransition(pairs, getPost());
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        // Show the peek dialog
        ImagePeekDialogFragment.show(context, getPost());

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void reset() {
        super.reset();

        // Only the thread's own post shows its preview as started; a feed card reused keeps the
        // feed's. The selftext locks again.
        if (isInComments()) {
            mImageView.startPlayback();
        }

        mSelftext.setLocked(true);
    }

    @Override
    public void disable() {
        super.disable();
        // Besides the base disabling, the preview stops dimming, the wrapper stops taking clicks,
        // and the selftext stays collapsed.
        mImageView.setSkipDim(true);
        mImageWrapper.setEnabled(false);
        mSelftext.setLocked(true);
    }

    @Override
    public void attachPlayer(InlineExoPlayerView view) {
        // A player already in this wrapper keeps playing untouched; any other is pulled from its
        // old parent, added here and started on this holder's post.
        if (!view.isParentView(mImageWrapper)) {
            view.detach();
            mImageWrapper.addView(view);
            view.play(getPost());
        }
    }
}
