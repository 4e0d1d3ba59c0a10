/*
 * Image view for a post preview that sizes itself from the post's preview dimensions and the
 * current settings, loads the preview at that size, and decides whether its video may autoplay.
 * setPost stores the post and runs updateLayout, which sets the layout height and scale type,
 * loads the image and records measuredHeight. startPlayback sets started, which changes the layout
 * chosen on the next setPost and skips the visibility checks in canAutoplay. The shared flag
 * vetoes autoplay while it is set.
 */
package media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.link.UrlClassifier;
import app.post.Post;
import app.ui.common.DeviceUtils;
import app.util.ConnectionUtils;
import app.util.DensityUtils;
import app.util2.AppLog;

import themeListeners.FeedHost;

import org.apache.commons.lang3.StringUtils;

public abstract class AutoplayMediaView extends CustomImageView {

    /**
     * Width used both for the aspect-ratio height and for the size passed to loadImage;
     * startPlayback refreshes it.
     */
    int width = getDefaultHeight();
    /**
     * Last height written by updateLayout and returned by getLayoutHeight; it stays zero until
     * setPost has run.
     */
    int measuredHeight;

    /**
     * Set by startPlayback and never cleared in this class.
     */
    boolean started;
    boolean shared;

    /**
     * Set by setPost. canAutoplay answers false while it is null, but setPost needs a non-null
     * post because updateLayout reads it at once.
     */
    Post post;

    public AutoplayMediaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected int getDefaultHeight() {
        throw new RuntimeException("TODO");
    }

    /**
     * 220dp converted to pixels; this is the cropped height used when large previews are off.
     */
    protected int getFallbackHeight() {
        return DensityUtils.dpToPx(220);
    }

    public int getLayoutHeight() {
        return measuredHeight;
    }

    protected boolean isStarted() {
        return started;
    }

    protected boolean isCompact() {
        return DeviceUtils.isCompact();
    }

    protected boolean isFullHeight() {
        throw new RuntimeException("TODO");
    }

    protected boolean isSmallScreen() {
        return DeviceUtils.isSmallScreen();
    }

    protected boolean isInPreferences() {
        return getContext() instanceof PreferencesActivity;
    }

    protected boolean isSharing() {
        return shared;
    }

    protected boolean useLargePreview() {
        return DeviceUtils.useLargePreview();
    }

    /**
     * Picks a height and scale type in one of three branches. A constrained view, or cropped media
     * after playback starts, gets a fixed cropped height; post type 9 gets that same height. Any
     * other post gets a height that follows the preview's aspect ratio at the current width and is
     * fitted, capped at 350dp for types 4 and 7 when fixedHeightVideo is on. The chosen height
     * then goes into the layout params and the image load, and is stored in measuredHeight.
     */
    private void updateLayout() {
        float calculated;
        ScaleType scaleType;

        boolean isConstrained;

        // && binds tighter than ||, so an NSFW preview constrains the height only before playback
        // starts. A zero preview width routes here, which keeps the division below from dividing
        // by zero.
        if (post.getPreviewHeight() == 0 || post.getPreviewWidth() == 0 ||
                post.shouldShowNsfwPreview() && !started ||
                post.isPreviewInfographic() || UrlClassifier.isYouTubeVideoUrl(post.getUrl())) {
            isConstrained = true;
        } else {
            // With usable preview dimensions, a view counts as constrained only when it is not
            // full height.
            isConstrained = !isFullHeight();
        }

        // Once playback has started, the commentMediaCropped setting forces the cropped height
        // even on a full-height view.
        if ((started && SettingsSingleton.getCurrentSettings().commentMediaCropped) || isConstrained) {
            // Large previews use 260dp on small screens and 300dp otherwise; without large
            // previews the fallback height applies.
            calculated = useLargePreview() ? (isSmallScreen() ? DensityUtils.dpToPx(260) : DensityUtils.dpToPx(300)) : getFallbackHeight();

            scaleType = ScaleType.CENTER_CROP;

            setScaleType(scaleType);
        } else if (post.getPostType() == 9) {
            calculated = useLargePreview() ? (isSmallScreen() ? DensityUtils.dpToPx(260) : DensityUtils.dpToPx(300)) : getFallbackHeight();

            scaleType = ScaleType.CENTER_CROP;

            setScaleType(scaleType);
        } else {
            // Height is width divided by preview width, times preview height. Example: 1080 / 1920
            // * 1080 = 607.5.
            calculated = width / ((float) post.getPreviewWidth()) * post.getPreviewHeight();

            scaleType = ScaleType.FIT_CENTER;

            if (SettingsSingleton.getCurrentSettings().fixedHeightVideo) {
                // Example: if 350dp converts to 1050px and the aspect height comes to 1200px, a
                // type 4 post is cut to 1050px and cropped instead of fitted.
                if (post.getPostType() == 4 && calculated > DensityUtils.dpToPx(350)) {
                    calculated = DensityUtils.dpToPx(350);
                    scaleType = ScaleType.CENTER_CROP;
                    setScaleType(ScaleType.CENTER_CROP);
                } else if (post.getPostType() == 7 && calculated > DensityUtils.dpToPx(350)) {
                    calculated = DensityUtils.dpToPx(350);
                    scaleType = ScaleType.CENTER_CROP;
                    setScaleType(ScaleType.CENTER_CROP);
                } else {
                    scaleType = ScaleType.FIT_CENTER;
                    setScaleType(ScaleType.FIT_CENTER);
                }
            } else {
                scaleType = ScaleType.FIT_CENTER;
                setScaleType(ScaleType.FIT_CENTER);
            }
        }

        AppLog.logDebug("Calculated: " + calculated);

        // Pad heights that are not whole pixels
        if (calculated % 1 != 0) {
            // Example: 607.5 becomes 609.5, which the int casts below truncate to 609.
            calculated += 2;
        }

        AppLog.logDebug("Calculated 2: " + (int) calculated);

        // getLayoutParams() is dereferenced here, so the view must already have layout params when
        // setPost is called.
        getLayoutParams().height = (int) calculated;

        // The third argument repeats the NSFW-and-not-started test, so the preview is flagged as
        // NSFW only before playback starts.
        loadImage(
                post.getPreviewUrl(),
                post.isViewed(),
                post.shouldShowNsfwPreview() && !started,
                width,
                (int) calculated,
                scaleType,
                true
        );

        // Set after the load so getLayoutHeight reports the same truncated height that the layout
        // params received.
        measuredHeight = (int) calculated;
    }

    /**
     * Returns false at the first failed check and logs why. A post that passes all of them still
     * needs a non-empty preview video URL. recyclerViewOnly adds a test that the view intersects
     * the host's video helper view.
     */
    public boolean canAutoplay(Context context, boolean recyclerViewOnly) {
        if (post == null) {
            AppLog.logInfo("no posts");
            return false;
        }

        // Only post types 7 and 4 are treated as videos.
        if (getPost().getPostType() != 7 && getPost().getPostType() != 4) {
            AppLog.logInfo("not a video");
            return false;
        }

        // Autoplay setting 2 blocks autoplay outright, and 1 allows it only on Wi-Fi; any other
        // value passes these two checks.
        if (SettingsSingleton.getCurrentSettings().autoplay == 2) {
            AppLog.logInfo("autoplay settings wrong");
            return false;
        }

        if (SettingsSingleton.getCurrentSettings().autoplay == 1 && !ConnectionUtils.isOnWifi()) {
            AppLog.logInfo("autoplay settings wrong");
            return false;
        }

        if (!isFullHeight()) {
            AppLog.logInfo("not full height");
            return false;
        }

        if (getPost().shouldShowNsfwPreview()) {
            AppLog.logInfo("nsfw");
            return false;
        }

        if (getPost().isSpoiler()) {
            AppLog.logInfo("was spoiler");
            return false;
        }

        if (isSharing()) {
            AppLog.logInfo("was sharing");
            return false;
        }

        if (!isAttachedToWindow()) {
            AppLog.logInfo("wasnt attached to window");
            return false;
        }

        // Visibility and intersection are tested only before playback starts; a started view skips
        // both.
        if (!isStarted()) {
            if (!isShown()) {
                AppLog.logInfo("wasnt shown");
                return false;
            }

            if (recyclerViewOnly) {
                // A context that is not a FeedHost skips the intersection test even when
                // recyclerViewOnly is true.
                if (context instanceof FeedHost) {
                    if (!((FeedHost) context).getVideoHelperView().intersectsView(this)) {
                        return false;
                    }
                }
            }
        }

        return StringUtils.isNotEmpty(getPost().getPreviewVideoUrl());
    }

    /**
     * Does not re-run updateLayout: the new started value only matters to the next setPost and to
     * later canAutoplay calls.
     */
    public void startPlayback() {
        started = true;

        setSkipDim(true);

        width = getDefaultHeight();

        disableFade();
    }

    public void setPost(Post post) {
        this.post = post;

        updateLayout();
    }

    private Post getPost() {
        return post;
    }

    /**
     * Same as canAutoplay with the intersection test switched on.
     */
    public boolean canAutoplayIn(Context context) {
        return canAutoplay(context, true);
    }

    public void markSharing() {
        this.shared = true;
    }

    /**
     * A blocked view never autoplays: canAutoplay answers false, the same block markSharing sets
     * for good. False lifts it again.
     */
    public void setAutoplayBlocked(boolean blocked) {
        this.shared = blocked;
    }
}
