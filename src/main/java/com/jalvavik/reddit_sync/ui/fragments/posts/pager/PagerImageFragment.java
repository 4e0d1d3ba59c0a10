/*
 * Shows one post on a pager page as a zoomable image with an indicator overlay, and can swap in an
 * inline video player for some links. bindPost passes the URL from getPreviewUrl to showImage,
 * makes taps on the image and the video view post ToggleChromeEvent on the shared Bus, and then
 * sets the indicator icon and zoom state through updateIndicator. Tapping the indicator, or
 * calling openMedia(true) for autoplay, routes the post by type and URL to inline playback, an
 * external opener or a chrome toggle. stopVideo runs on pause and on prefetch, and onDestroy
 * releases the image view and the player. onChromeChanged fades the text and button wrappers and
 * turns their buttons off while chrome is hidden.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;

import app.eventbus.Bus;
import app.util.ConnectionUtils;
import events.ChromeChangedEvent;
import events.ToggleChromeEvent;
import app.link.LinkOpener;
import app.link.UrlClassifier;
import app.post.Post;
import app.ui.common.Toasts;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import player.VideoPlayer;

import java.util.Locale;

public class PagerImageFragment extends AbstractPagerFragment {

    /**
     * Required view, so binding throws if the layout lacks it; it is set from binding until
     * unbind.
     */
    @BindView(R.id.fragment_swipe_image)
    SubsamplingScaleImageView mImagePreview;
    @BindView(R.id.fragment_swipe_progress_bar)
    ImageProgressBar mImageProgressBar;
    /**
     * Bound as optional, so it stays null when the layout has no player; getVideoView throws in
     * that case, while bindPost checks for null first.
     */
    @BindView(R.id.fragment_swipe_video_player)
    CustomExoPlayerView mVideoView;
    /**
     * Overlay icon whose bitmap comes from updateIndicator; the binding class sends clicks on it
     * to onIndicatorClicked through a debounced listener.
     */
    @BindView(R.id.fragment_swipe_indicator)
    ImageView mIndicator;

    /**
     * Returns the player as both a View and a VideoPlayer, so one reference serves for visibility
     * and for playback control. The generic cast is unchecked, and a RuntimeException is thrown
     * when the optional view was never bound or has been cleared by unbind.
     */
    private <T extends View & VideoPlayer> T getVideoView() {
        if (mVideoView == null) {
            throw new RuntimeException("There we no video players found");
        }
        return (T) mVideoView;
    }

    /**
     * setImageBitmap wraps its bitmap in a BitmapDrawable, so the indicator reappears only if
     * updateIndicator gave it an icon earlier; an indicator with no icon keeps its current
     * visibility.
     */
    public void resetProgress() {
        mImageProgressBar.setVisibility(View.GONE);
        if (mIndicator.getDrawable() instanceof BitmapDrawable) {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early unless canInteract() allows it. Otherwise it hides the progress bar, the
     * preview and the indicator, shows the player, loads url with the user's mute setting and
     * starts playback.
     */
    void playVideo(String url) {
        if (!canInteract()) {
            return;
        }
        mImageProgressBar.setVisibility(View.GONE);
        mImagePreview.setVisibility(View.GONE);
        getVideoView().setVisibility(View.VISIBLE);

        mIndicator.setVisibility(View.GONE);

        ((VideoPlayer) getVideoView()).setSource(url, false, SettingsSingleton.getCurrentSettings().videoMute);
        ((VideoPlayer) getVideoView()).start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_swipe_image;
    }

    /**
     * A user tap passes automatic as false, so the openMedia branches that require a manual open,
     * such as external links and the chrome toggle, can run.
     */
    @OnClick(R.id.fragment_swipe_indicator)
    public void onIndicatorClicked() {
        openMedia(false);
    }

    /**
     * Called with getPreviewUrl() from bindPost and from stopVideo, so the preview view becomes
     * visible again each time the player is hidden.
     */
    void showImage(String url) {
        if (mImagePreview != null) {
            mImagePreview.setVisibility(View.VISIBLE);
        }
        mImagePreview.hasImage();
    }

    /**
     * Routes the bound post by its type and URL, and the first matching branch wins, so the order
     * of the checks matters. With automatic true, most branches also need !automatic, so autoplay
     * reaches only type 7 posts, URLs that isRedditVideoUrl accepts, and type 1 posts that
     * isGfycatUrl accepts. Example: a type 1 post whose URL isRedditVideoUrl accepts plays inline
     * even on autoplay, because that branch comes before every type 1 check.
     */
    public void openMedia(boolean automatic) {

        if (automatic) {
            // Setting 2 turns automatic opening off entirely; manual taps skip both setting
            // checks.
            if (SettingsSingleton.getCurrentSettings().autoplay == 2) {
                return;
            }

            // Autoplay doesn't run without wifi
            if (SettingsSingleton.getCurrentSettings().autoplay == 1 && !ConnectionUtils.isWifiConnected()) {
                return;
            }
        }

        mIndicator.getVisibility();

        // Play GIFs
        if (getPost().getPostType() == 7) {
            // The suffix test is case-sensitive, unlike the lowercased .gif test in getPreviewUrl.
            // Example: a type 7 post at photo.gif goes to playGif, but one at photo.GIF goes to
            // openImage.
            if (getPost().getUrl().endsWith(".gif")) {
                playGif(getPost().getUrl());
            } else {
                openImage(getPost().getUrl());
            }
        }

        // Play reddit videos
        else if (UrlClassifier.isRedditVideoUrl(getPost().getUrl())) {
            playVideo(getPost().getUrl());
        }

        // Streamable videos
        else if (getPost().getPostType() == 1 && UrlClassifier.isStreamableUrl(getPost().getUrl()) && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // MLB highlights
        else if (getPost().getPostType() == 1 && getPost().getUrl().contains("mediadownloads.mlb.com") && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // Reddit gifs
        else if (getPost().getPostType() == 4 && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // Gfycat videos
        else if (getPost().getPostType() == 1 && UrlClassifier.isGfycatUrl(getPost().getUrl())) {
            // There is no !automatic test on this branch, so these type 1 links are embedded on
            // autoplay as well.
            openEmbed(getPost().getUrl());
        }

        // Giphy videos
        else if (getPost().getPostType() == 1 && UrlClassifier.isGiphyUrl(getPost().getUrl()) && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // Vid.me videos
        else if (getPost().getPostType() == 1 && UrlClassifier.isVidMeUrl(getPost().getUrl()) && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        else if (getPost().getPostType() == 7 && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // Albums
        else if (getPost().getPostType() == 10 && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        else if ((getPost().getPostType() == 3 || getPost().getPostType() == 9) && !automatic) {
            LinkOpener.open(getActivity(), null, getPost());
        }

        // Toggle chrome visibility
        else if (!automatic) {
            // Reached only when a manual tap matched none of the branches above, so the tap
            // toggles the chrome instead of opening anything.
            Bus.getInstance().post(new ToggleChromeEvent());
        }
    }

    /**
     * Picks the indicator bitmap from the bitmaps held on RedditApplication, using type and URL
     * tests like those in openMedia. Each matching case shows the indicator and turns zoom off on
     * the preview; the fallback, and the case with no post or an empty URL, hide it and turn zoom
     * back on. Example: a type 4 post shows playVideoBitmap with zoom off, while a type 2 post at
     * an ordinary URL hides the indicator and keeps zoom.
     */
    public void updateIndicator() {
        if (getPost() != null
                && !CharSequenceUtils.isNullOrEmpty(getPost().getUrl())) {
            if (UrlClassifier.isRedditVideoUrl(getPost().getUrl())) {
                mIndicator.setImageBitmap(RedditApplication.playRedditBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 1
                    && UrlClassifier.isStreamableUrl(getPost().getUrl())) {
                mIndicator.setImageBitmap(RedditApplication.playStreamableBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 4) {
                mIndicator.setImageBitmap(RedditApplication.playVideoBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 1
                    && UrlClassifier.isGfycatUrl(getPost().getUrl())) {
                mIndicator.setImageBitmap(RedditApplication.playGfycatBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 1
                    && getPost().getUrl().contains("mediadownloads.mlb.com")) {
                mIndicator.setImageBitmap(RedditApplication.playVideoBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 1
                    && UrlClassifier.isGiphyUrl(getPost().getUrl())) {
                mIndicator.setImageBitmap(RedditApplication.playGiphyBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 7) {
                mIndicator.setImageBitmap(RedditApplication.playGifBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 10) {
                mIndicator.setImageBitmap(RedditApplication.playAlbumBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else if (getPost().getPostType() == 3
                    || getPost().getPostType() == 9) {
                mIndicator.setImageBitmap(RedditApplication.playExternalBitmap);
                mIndicator.setVisibility(View.VISIBLE);
                mImagePreview.setZoomEnabled(false);
            } else {
                mIndicator.setVisibility(View.GONE);
                mImagePreview.setZoomEnabled(true);
            }
        } else {
            mIndicator.setVisibility(View.GONE);
            mImagePreview.setZoomEnabled(true);
        }
    }

    public void refresh() {

    }

    @Override
    public void prefetch() {
        stopVideo();
    }

    /**
     * Always resets the progress bar and indicator. Only when the player reports that it is
     * playing does it stop the player, hide it and show the preview again. Needs the video view to
     * be bound, because getVideoView throws otherwise; this holds for onPause and prefetch too.
     */
    void stopVideo() {
        resetProgress();
        if (((VideoPlayer) getVideoView()).isVideoPlaying()) {
            ((VideoPlayer) getVideoView()).onStop();
            getVideoView().setVisibility(View.GONE);

            showImage(getPreviewUrl());
        }
    }

    /**
     * Chooses the URL for the preview. For types 1 and 7 with a non-empty post preview URL,
     * video-like links return that preview URL, one host returns null, and everything else
     * returns the link URL. Other types prefer the post preview URL, then fall back to
     * getPlaceholder.
     */
    String getPreviewUrl() {
        AppLog.logDebug("Title: " + getPost().getTitle());
        AppLog.logDebug("URL: " + getPost().getUrl());
        AppLog.logDebug("PREVIEW URL: " + getPost().getPreviewUrl());
        AppLog.logDebug("TYPE: " + getPost().getPostType());

        // Example: a type 1 post at an .mp4 URL that has a preview returns the preview URL, but
        // the same post with no preview returns its own URL, because the empty check guards the
        // whole list of host tests.
        if (getPost().getPostType() == 1
                || getPost().getPostType() == 7) {
            if (!CharSequenceUtils.isNullOrEmpty(getPost().getPreviewUrl())) {

                if (UrlClassifier.isRedditVideoUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isStreamableUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isGfycatUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isDeviantArtUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isVidMeUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isGiphyUrl(getPost().getUrl())) {
                    return getPost().getPreviewUrl();
                }

                // Anything on Mixtape that isn't an image
                else if (UrlClassifier.isMixtapeUrl(getPost().getUrl())
                        && (getPost().getUrl().contains(".mp4") || getPost().getUrl().contains(".webm"))) {
                    return getPost().getPreviewUrl();
                }

                else if (UrlClassifier.isSliMgUrl(getPost().getUrl())
                        && getPost().getUrl().contains(".mp4")) {
                    return getPost().getPreviewUrl();
                }

                // links on reddit media that point to mp4s
                else if (getPost().getUrl().contains("redditmedia.com")
                        && getPost().getUrl().contains("fm=mp4")) {
                    return getPost().getPreviewUrl();
                }

                // anything on mediadownloads
                else if (getPost().getUrl().contains("mediadownloads.mlb.com")) {
                    // Null here means callers get no preview URL for this host, even though the
                    // post has one.
                    return null;
                }

                else if (getPost().getUrl().toLowerCase(Locale.ENGLISH).contains(".gif")) {
                    // The URL was lowercased with Locale.ENGLISH first, so .GIF and .Gif match as
                    // well, whatever the device locale.
                    return getPost().getPreviewUrl();
                }

                else if (getPost().getUrl().toLowerCase(Locale.ENGLISH).contains(".mp4")) {
                    return getPost().getPreviewUrl();
                }


            }
            // Type 1 or 7 posts with no preview, or whose URL matched none of the tests above,
            // fall back to the link URL itself.
            return getPost().getUrl();
        } else {
            if (!CharSequenceUtils.isNullOrEmpty(getPost().getPreviewUrl())) {
                return getPost().getPreviewUrl();
            }
            return getPost().getPlaceholder(getActivity());
        }
    }

    private void playGif(String url) {

    }

    private void openImage(String url) {

    }

    private void openEmbed(String url) {

    }

    /**
     * The preview is recycled, and the player is stopped before it is destroyed and hidden; all of
     * this runs before super.onDestroy. getVideoView throws here if the layout has no player.
     */
    @Override
    public void onDestroy() {
        mImagePreview.recycle();
        ((VideoPlayer) getVideoView()).onStop();
        ((VideoPlayer) getVideoView()).onDestroy();
        getVideoView().setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Stops any playing video and restores the preview before the base pause handling runs.
     */
    @Override
    public void onPause() {
        stopVideo();
        super.onPause();
    }

    /**
     * Acts only on request code 100 with at least one permission, and only grantResults[0] decides
     * the outcome. A grant shows a toast and calls onDownloadClicked again; a denial just shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toasts.showToastText(getActivity(), "Permission granted!");
                onDownloadClicked();
            } else {
                Toasts.showToastText(getActivity(), "Permission not granted!");
            }
        }
    }

    /**
     * A deepzoomDpi of -1 leaves the image view's default minimum tile DPI in place; any other
     * value is passed through as the minimum.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SettingsSingleton.getCurrentSettings().deepzoomDpi != -1) {
            mImagePreview.setMinimumTileDpi(SettingsSingleton.getCurrentSettings().deepzoomDpi);
        }
    }

    /**
     * Subscribed on the app Bus. It fades the text and button wrappers over 200 ms, turns the
     * action buttons on only while chrome is visible, and lets the bottom sheet be hidden only in
     * that state.
     */
    @app.eventbus.Subscribe
    public void onChromeChanged(ChromeChangedEvent event) {
        if (event.visible) {
            mTextWrapper.animate().alpha(1).setDuration(200).start();
            mButtonsWrapper.animate().alpha(1).setDuration(200).start();
        } else {
            mTextWrapper.animate().alpha(0).setDuration(200).start();
            mButtonsWrapper.animate().alpha(0).setDuration(200).start();
        }

        // Prevent other clicks
        mButtonUpvote.setEnabled(event.visible);
        mButtonDownvote.setEnabled(event.visible);
        mButtonSave.setEnabled(event.visible);
        mButtonComment.setEnabled(event.visible);
        mButtonDownload.setEnabled(event.visible);
        mButtonMore.setEnabled(event.visible);

        bottomSheetBehavior.setHideable(event.visible);
    }

    @OnClick(R.id.fragment_swipe_download)
    public void onDownloadClicked() {
        androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Reads the post through getPost() after super.bindPost(post) has run. Type 1 and 7 posts get
     * a visible download button.
     */
    @Override
    public void bindPost(Post post) {
        super.bindPost(post);
        if (getPost().getPostType() == 1
                || getPost().getPostType() == 7) {
            mButtonDownload.setVisibility(View.VISIBLE);
        }

        showImage(getPreviewUrl());

        // Tapping the image posts ToggleChromeEvent on the shared Bus, the same event that
        // openMedia posts for an unmatched manual tap.
        mImagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle chrome visibility
                Bus.getInstance().post(new ToggleChromeEvent());
            }
        });

        // The player is optional in the layout, so its photo-tap listener is set only when it was
        // bound; taps outside the photo are ignored.
        if (mVideoView != null) {
            mVideoView.setOnPhotoTapListener(new app.gesture.PhotoView2.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Toggle chrome visibility
                    Bus.getInstance().post(new ToggleChromeEvent());
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });
        }

        // Runs last, after the preview is shown, so the indicator and zoom state match the newly
        // bound post.
        updateIndicator();
    }
}
