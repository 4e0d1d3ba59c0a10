package com.jalvavik.reddit_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.datasaver.DataSaver;

import org.apache.commons.lang3.StringUtils;

import app.post.Post;

public class PostThumbnailView extends CustomImageView {
    public PostThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every load requests an 80dp by 80dp image.
     */
    int thumbnailWidth = DensityUtils.dpToPx(80);
    int thumbnailHeight = DensityUtils.dpToPx(80);

    /**
     * The placeholder paints an input-coloured background; onRecycled clears it.
     */
    private void showPlaceholder() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setBackgroundColor(MonetColors.inputColor());
        setImageResource(R.drawable.outline_web_24);
        setColorFilter(MonetColors.subtitleColor());
    }

    /**
     * Returns true when either the thumbnail or the preview URL is non-empty, the same sources
     * loadThumbnail tries.
     */
    public boolean hasThumbnail(Post mPost) {
        if (!StringUtils.isEmpty(mPost.getThumbnail())) {
            return true;
        }
        return !StringUtils.isEmpty(mPost.getPreviewUrl());
    }

    /**
     * The view is always made visible. Data saver beats an available image, and the thumbnail is
     * preferred over the preview URL.
     */
    public void loadThumbnail(Post mPost) {
        setVisibility(VISIBLE);

        // Data saver: only show the placeholder
        if (DataSaver.isMaxSaving()) {
            showPlaceholder();
        }

        // We have an image
        else if (!StringUtils.isEmpty(mPost.getThumbnail())) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadUrlSized(mPost.getThumbnail(), mPost.isViewed(), mPost.shouldShowNsfwPreview(), thumbnailWidth, thumbnailHeight);
        }

        // Preview
        else if (!StringUtils.isEmpty(mPost.getPreviewUrl())) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadUrlSized(mPost.getPreviewUrl(), mPost.isViewed(), mPost.shouldShowNsfwPreview(), thumbnailWidth, thumbnailHeight);
        }

        // Nothing to load
        else {
            showPlaceholder();
        }
    }

    public void clearImage() {
        setSkipDim(true);
    }

    @Override
    protected void onRecycled() {
        // Clears the placeholder background to transparent, so a reused view loading a real image
        // doesn't show it.
        setBackgroundColor(0);
    }
}
