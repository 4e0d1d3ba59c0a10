/*
 * Renders a post as a small card with an optional thumbnail, placed on the left or right by the
 * thumbnailsOnLeft setting at create time. bind decides whether the previous thumbnail bitmap can
 * be kept, taken from the image loader's cache, or must be requested through loadThumbnail. The
 * load callback draws the result only if the holder still shows the same thumbnail URL. Tapping
 * the thumbnail forwards to the listener, and a long press shows a peek dialog. reset clears the
 * bitmap and releases it from the loader.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import helpers.ContextUtils;
import helpers.DimensionUtils;

import app.link.LinkOpener;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import images.ImageCallback;
import images.ImageRequest;

import config.Settings;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import models.Comment;

import listeners.CommentActionListener;

import loading.LoadPolicy;

import app.util2.AppLog;
import org.apache.commons.lang3.StringUtils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;

import org.apache.commons.lang3.ObjectUtils;

public class SmallCardHolder extends AbstractCardPostHolder {
    @BindView(R.id.holder_card_link_thumbnail)
    CustomImageView mLinkThumbnail;
    @BindView(R.id.holder_small_card_text_wrapper)
    LinearLayout mTextWrapper;

    /**
     * Both branches build the same holder. Only the inflated layout differs, and with it the side
     * the thumbnail sits on.
     */
    public static SmallCardHolder create(Context context, ViewGroup parent, CommentActionListener listener, int type) {
        View view;
        SmallCardHolder holder;
        if (Settings.getInstance().thumbnailsOnLeft) {
            view = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_left, parent, false);
            holder = new SmallCardHolder(context, listener, view, type);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.holder_small_card_thumbnail_right, parent, false);
            holder = new SmallCardHolder(context, listener, view, type);
        }
        return holder;
    }

    private SmallCardHolder(Context context, CommentActionListener listener, View itemView, int type) {
        super(context, listener, itemView, type);
    }

    @Override
    public void bind(final Comment comment, final int position) {
        // See if the same thumbnail repeats
        boolean isThumbnailIdentical = false;
        // Compared before super.bind, while getModel() can still refer to the comment shown last.
        // When getModel() is null, as on a first bind, the flag stays false.
        if (comment != null
                && getModel() != null
                && ObjectUtils.equals(comment.getThumbnail(context), getModel().getThumbnail(context))) {
            isThumbnailIdentical = true;
        }

        super.bind(comment, position);

        // Whichever side is used, 64 + 4 = 68 is passed to dpToPx as padding on the thumbnail's
        // side of the text wrapper, keeping the text clear of the image. Without a thumbnail, all
        // padding goes back to 0.
        if (!StringUtils.isEmpty(getModel().getThumbnail(context))) {
            mLinkThumbnail.setVisibility(View.VISIBLE);

            if (Settings.getInstance().thumbnailsOnLeft) {
                mTextWrapper.setPadding((int) DimensionUtils.dpToPx(64 + 4), 0, 0, 0);
            } else {
                mTextWrapper.setPadding(0, 0, (int) DimensionUtils.dpToPx(64 + 4), 0);
            }

            // The existing bitmap is reused only when the thumbnail URL is unchanged and the
            // bitmap is still present and not recycled. In every other case the cache is
            // consulted.
            if (!isThumbnailIdentical || mLinkThumbnail.getBitmap2() == null || mLinkThumbnail.getBitmap2().isRecycled()) {
                // Get bitmap from the cache
                Bitmap scaledBitmap = RedditApplication.imageLoader.getCachedBitmap(getModel().getThumbnail(context));

                // Show image directly without fading in
                mLinkThumbnail.showBitmap(scaledBitmap, getModel().getThumbnailStyle(), false, false);

                // If the bitmap isn't loaded, load it
                if ((scaledBitmap == null) && LoadPolicy.shouldLoad(position)) {
                    // A request is made only on a cache miss and only when LoadPolicy allows
                    // loading for this position. Otherwise nothing is requested during bind.
                    loadThumbnail();
                }
            } else {
                AppLog.logDebug("Skipped!");

                // Show image directly without fading in
                mLinkThumbnail.showBitmap(mLinkThumbnail.getBitmap2(), getModel().getThumbnailStyle(), false, false);
            }
        } else {
            mLinkThumbnail.setVisibility(View.GONE);

            mTextWrapper.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void loadThumbnail() {
        // No request is made while a bitmap is already shown.
        if (mLinkThumbnail.getBitmap2() == null) {
            RedditApplication.imageLoader.enqueue(new ImageRequest("SmallCardHolder", getModel().getThumbnail(context), true, new ImageCallback() {
                @Override
                public void onBitmapLoaded(String link, Bitmap bitmap) {
                    // The result is dropped when the context is finishing, the holder is unbound,
                    // or the holder now shows a different thumbnail URL, for example after being
                    // bound to another post while the request was in flight.
                    if (ContextUtils.isFinishing(context)) {
                        return;
                    }

                    if (!isBound()) {
                        return;
                    }

                    if (!link.equals(getModel().getThumbnail(context))) {
                        return;
                    }

                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        // Skip reloading the image if it's just been loaded!
                        if (bitmap.equals(mLinkThumbnail.getBitmap2())) {
                            return;
                        }

                        // Show image with fade in
                        mLinkThumbnail.showBitmap(bitmap, getModel().getThumbnailStyle(), false, true);
                    }
                }
            }));
        }
    }

    @OnClick
    protected void onPreviewClicked() {
        // NO_POSITION means the holder is no longer tied to an adapter item, so the tap is
        // ignored.
        if (getPosition() != RecyclerView.NO_POSITION) {
            mLinkThumbnail.cancelFadeIn();
            if (listener != null) {
                listener.onThumbnailClicked(getItemView(), getModel());
            } else {
                // Without a listener, LinkOpener handles the tap instead.
                LinkOpener.openLink(context, null, link);
            }
        }
    }

    @OnLongClick
    protected boolean onImageLongClicked() {
        if (getPosition() != RecyclerView.NO_POSITION) {
            mLinkThumbnail.cancelFadeIn();

            // Show image peek dialog fragment
            ImagePeekDialogFragment.showPeek(context, getModel());

            // Returning true consumes the long press. Returning false when detached lets the event
            // propagate.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Pair<View, String>[] getSharedElements() {
        // This holder offers no shared-element views, so listeners receive null from it.
        return null;
    }

    @Override
    public void reset() {
        super.reset();

        // Cleanup runs only when a bitmap is shown. The release is keyed by the current model's
        // thumbnail URL, so it must run while the model that loaded the bitmap is still bound.
        if (mLinkThumbnail.getBitmap2() != null) {
            // Cancel fade in
            mLinkThumbnail.cancelFadeIn();

            // Clear bitmap
            mLinkThumbnail.setImageBitmap(null);

            // Release bitmap from memory cache
            RedditApplication.imageLoader.release(getModel().getThumbnail(context));
        }
    }
}
