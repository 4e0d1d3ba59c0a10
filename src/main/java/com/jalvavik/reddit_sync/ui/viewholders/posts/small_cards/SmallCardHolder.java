/*
 * Builds and binds a compact post card whose thumbnail sits on the left or the right, depending on
 * the settings flag smallCardsAlignThumbnailsLeft. The static create method picks the matching
 * layout and passes it to AbstractCardPostHolder through the private constructor. bind then shows
 * or hides the thumbnail wrapper and pads the text column on the same side. It reads that flag
 * again, so the layout and the padding agree only if the setting does not change between creation
 * and binding. Taps and long presses on the thumbnail open the post or an image peek, unless the
 * holder is disabled.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.small_cards;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.AbstractCardPostHolder;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import app.util.DensityUtils;

import app.util2.CharSequenceUtils;

import app.post.Post;

import app.comments.PostListView;

import app.link.LinkOpener;

/**
 * Small card post holder with its thumbnail aligned either left or right.
 */
public class SmallCardHolder extends AbstractCardPostHolder {
    @BindView(R.id.holder_card_link_thumbnail)
    CustomImageView mLinkThumbnail;

    @BindView(R.id.holder_card_link_thumbnail_wrapper)
    FrameLayout mLinkThumbnailWrapper;

    @BindView(R.id.holder_small_card_text_wrapper)
    LinearLayout mTextWrapper;

    /**
     * The parent is passed to inflate only for its layout parameters; attachToRoot stays false
     * because the RecyclerView adds the item view itself.
     */
    public static SmallCardHolder create(Context context, ViewGroup parent, PostListView postListView, int position) {
        if (SettingsSingleton.getCurrentSettings().smallCardsAlignThumbnailsLeft) {
            // Thumbnail on left
            View view = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_left, parent, false);
            // The constructor is private, so every instance comes through here with a layout that
            // matches the current alignment setting.
            return new SmallCardHolder(context, postListView, view, position);
        } else {
            // Thumbnail on right
            View view = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_right, parent, false);
            return new SmallCardHolder(context, postListView, view, position);
        }
    }

    @Override
    protected void applyCardPadding() {
    }

    /**
     * Disables the holder, which makes both thumbnail handlers return early, and tints the
     * thumbnail with the link colour at alpha 63 of 255, about a quarter opaque.
     */
    public void tintThumbnail() {
        disable();

        mLinkThumbnail.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 63)));
    }

    @Override
    public void bind(Post post, int position) {
        super.bind(post, position);

        // Set thumbnail/padding
        if (!CharSequenceUtils.isNullOrEmpty(getPost().getPlaceholder(context))) {
            // Show thumbnail
            mLinkThumbnailWrapper.setVisibility(View.VISIBLE);

            // Pad the text on the thumbnail's side
            if (SettingsSingleton.getCurrentSettings().smallCardsAlignThumbnailsLeft) {
                // 68 dp, converted by dpToPx, keeps the text clear of the thumbnail on the side
                // where it is drawn.
                mTextWrapper.setPadding(DensityUtils.dpToPx(68), 0, 0, 0);
            } else {
                mTextWrapper.setPadding(0, 0, DensityUtils.dpToPx(68), 0);
            }

            // Load thumbnail url
            mLinkThumbnail.loadUrlWithOptions(getPost().getPlaceholder(context), getPost().isViewed(), false);
        } else {
            // Hide thumbnail, no padding
            mLinkThumbnailWrapper.setVisibility(View.GONE);
            // Reset to zero because holders are recycled, and an earlier bind may have left the 68
            // dp padding on either side.
            mTextWrapper.setPadding(0, 0, 0, 0);
        }
    }

    @OnLongClick(R.id.holder_card_link_thumbnail)
    protected boolean onImageLongClicked() {
        if (this.isDisabled()) {
            // Returning false leaves the long press unconsumed instead of showing the peek dialog.
            return false;
        }

        // Returning true consumes the long press once the peek dialog is shown.
        ImagePeekDialogFragment.show(context, getPost());
        return true;
    }

    @OnClick(R.id.holder_card_link_thumbnail)
    protected void onPreviewClicked() {
        if (this.isDisabled()) {
            return;
        }

        // With no callback set, the post is opened through LinkOpener instead.
        if (getPostListView() != null) {
            // The first argument is null, so no shared view is passed for the transition.
            getPostListView().openPostWithTransition(null, getPost());
        } else {
            LinkOpener.open(context, null, getPost());
        }
    }

    private SmallCardHolder(Context context, PostListView postListView, View view, int position) {
        super(context, postListView, view, position);
    }
}
