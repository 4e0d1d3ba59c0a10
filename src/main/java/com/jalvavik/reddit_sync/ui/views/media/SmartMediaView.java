/*
 * Frame view that shows a post's preview image in a zoomable subsampling image view, with an
 * indicator overlaid. setMedia downloads the preview to a file through Glide, then on the UI
 * thread hands the file to the subsampling view. That view fades in once loaded and sets its zoom
 * limits when ready. The ButterKnife binding wires the taps: an image tap resets the listener's
 * filter and an indicator tap opens the post. Both do something only after setListener and
 * setMedia have supplied a listener and a post.
 */
package com.jalvavik.reddit_sync.ui.views.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.viewholder.PostHolderFactory;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;

import com.bumptech.glide.load.engine.GlideException;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import app.post.Post;

import app.comments.FilteredPostListView;

public class SmartMediaView extends FrameLayout {

    @BindView(R.id.subsampling_image)
    SubsamplingScaleImageView subsamplingImageView;
    @BindView(R.id.indicator)
    IndicatorView indicatorView;

    /**
     * Null until setListener is called; while null, both click handlers do nothing.
     */
    FilteredPostListView listener;

    /**
     * The post last passed to setMedia, kept for the click handlers.
     */
    Post media;

    public SmartMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        // Inflated with this view as root, so the bound ids are among its children before bind
        // runs.
        LayoutInflater.from(getContext()).inflate(R.layout.view_smart_media, this, true);
        ButterKnife.bind(this);
    }

    public void setMedia(Post post) {
        media = post;

        // The indicator is updated for every post, including ones that are not a media type.
        indicatorView.updateIndicator(post, GONE);

        if (PostHolderFactory.isMediaType(post.getPostType())) {
            // Already loaded?
            if (subsamplingImageView.hasImage()) {
                return;
            }

            // Hide it for smoother crossfade
            subsamplingImageView.setAlpha(0);

            // Glide for caching
            Glide.with(RedditApplication.getAppContext())
                    .downloadOnly()
                    .load(post.getPreviewUrl())
                    .listener(new RequestListener<File>() {
                        // The event listener is registered before setImage, so the ready and
                        // loaded callbacks are not missed.
                        private void showImage(File file) {
                            subsamplingImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                                // getScale() here is the scale the image starts at once its size
                                // is known.
                                @Override
                                public void onReady() {
                                    // Set the double tap zoom duration and the maximum scale
                                    subsamplingImageView.setDoubleTapZoomDuration(220);
                                    // Maximum zoom is the starting scale times deepzoomMax: a
                                    // start of 0.5 with deepzoomMax 4 gives 2.0, and double tap
                                    // then zooms to 1.0.
                                    subsamplingImageView.setMaxScale(subsamplingImageView.getScale() * SettingsSingleton.getCurrentSettings().deepzoomMax);

                                    // Set double tapping to zoom higher
                                    subsamplingImageView.setDoubleTapZoomScale(subsamplingImageView.getScale() * 2);

                                    // Reset the scale
                                    subsamplingImageView.resetScaleAndCenter();

                                    // Ensure zoom is enabled as needed
                                    subsamplingImageView.setZoomEnabled(indicatorView.getVisibility() == GONE);
                                }

                                @Override
                                public void onImageLoaded() {
                                    // Fade the image in
                                    subsamplingImageView.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).start();
                                }

                                // Load errors are not handled, so the image stays at alpha 0.
                                @Override
                                public void onPreviewLoadError(Exception e) {

                                }

                                @Override
                                public void onImageLoadError(Exception e) {

                                }

                                @Override
                                public void onTileLoadError(Exception e) {

                                }

                                @Override
                                public void onPreviewReleased() {

                                }
                            });

                            // The file comes from Glide's downloadOnly, so the subsampling view
                            // decodes the image from disk itself.
                            subsamplingImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                        }

                        @Override
                        public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // With submit(), Glide may call this off the UI thread, so the view
                            // work is posted onto it.
                            post(() -> showImage(file));

                            // Returning false lets Glide finish the request normally.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // A failed download shows nothing, and the image stays invisible.
                            return false;
                        }
                    })
                    .submit();
        }
    }

    /*
        Butterknife binding
     */

    @OnClick
    public void onImageClicked() {
        // Needs both a listener and a post; otherwise the tap is ignored.
        if(listener != null && media != null) {
            listener.resetFilter();
        }
    }

    @OnClick
    public void onIndicatorClicked() {
        if(listener != null && media != null) {
            listener.openPostWithTransition(null, media);
        }
    }

    public void releaseImage() {
        // Frees the subsampling view's decoded image and tiles.
        subsamplingImageView.recycle();
    }

    public void setListener(FilteredPostListView filteredPostListView) {
        listener = filteredPostListView;
    }
}
