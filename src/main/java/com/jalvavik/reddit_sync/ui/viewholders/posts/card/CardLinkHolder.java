/*
 * Shows a link post as a card with a thumbnail and an optional selftext excerpt, and builds it
 * only for card UI modes. The binding routes a tap on the thumbnail to onLinkClicked, which opens
 * the post with no shared-element pairs, and a long press to the peek dialog. applyCardPadding
 * insets the thumbnail and text, bind fills them, recycle hides them, and reset and disable keep
 * the selftext collapsed.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.PostThumbnailView;

import app.comments.PostListView;
import app.post.Post;
import app.util.DensityUtils;
import app.util.ViewPadding;

import org.apache.commons.lang3.StringUtils;

public class CardLinkHolder extends AbstractCardPostHolder {

    @BindView(R.id.thumbnail)
    PostThumbnailView thumbnail;

    @BindView(R.id.selftext)
    CardSelftextPreviewTextView mSelftext;

    private CardLinkHolder(Context context, PostListView postListView, View itemView, int mode) {
        super(context, postListView, itemView, mode);
    }

    public static CardLinkHolder create(Context context, ViewGroup parent, PostListView postListView, int mode) {
        // Any mode that is not a card mode is rejected before inflation, so no view is created for
        // it.
        if (!UiModeSingleton.isCardsMode(mode)) {
            throw new IllegalArgumentException("This ViewHolder is not compatible with the current UI mode!");
        }

        // Standard wrapper
        View view = LayoutInflater.from(context).inflate(R.layout.holder_card_link, parent, false);
        return new CardLinkHolder(context, postListView, view, mode);
    }

    @Override
    protected void applyCardPadding() {
        super.applyCardPadding();

        // Update the thumbnail margins
        ((RelativeLayout.LayoutParams) thumbnail.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
        ((RelativeLayout.LayoutParams) thumbnail.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);

        ViewPadding.setPaddingHorizontal(mSelftext, 16, 16);
    }

    @Override
    public void recycle() {
        super.recycle();

        // Both views start hidden for the next post; bind only turns the selftext back on when the
        // post has text.
        thumbnail.setVisibility(View.GONE);
        mSelftext.setVisibility(View.GONE);
    }

    @Override
    public void bind(Post post, int position) {
        super.bind(post, position);

        // Load the thumbnail
        thumbnail.loadThumbnail(post);

        // Load the selftext
        if (StringUtils.isNotEmpty(getPost().getSelftext())) {
            mSelftext.setVisibility(View.VISIBLE);
            mSelftext.bindSelftextExpanded(getPost(), isSelftextExpanded());
        }
    }

    @OnClick
    protected void onLinkClicked() {
        // Open the post without shared element transitions
        getPostListView().openPostWithTransition(null, getPost());
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        // Show the peek dialog
        ImagePeekDialogFragment.show(context, getPost());

        // Returning true consumes the long press, so the tap handler does not fire after it.
        return true;
    }

    @Override
    public void reset() {
        super.reset();

        mSelftext.setLocked(true);
    }

    @Override
    public void disable() {
        super.disable();
        // The thumbnail carries the click listeners, so disabling it stops both the open and the
        // peek actions.
        thumbnail.setEnabled(false);
        mSelftext.setLocked(true);
    }
}
