/*
 * Sizes a container to a post's preview aspect ratio and decides whether that post's video preview
 * may autoplay. canAutoplay returns false at the first failed check, going from post type and the
 * autoplay setting through the NSFW and spoiler flags to on-screen visibility. Only after all of
 * these pass does it require a non-empty preview video URL.
 */
package com.jalvavik.reddit_sync.ui.views.posts.simple_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

import app.util.ConnectionUtils;
import app.util.ScreenDimensions;

import themeListeners.FeedHost;

import app.post.Post;

public class SimpleSwipeVideoContainer extends FrameLayout {
    private Post post;

    public SimpleSwipeVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs bindPost first; with no post it answers false.
     */
    public boolean canAutoplay() {
        if (post == null) {
            return false;
        }

        // Only post types 7 and 4 can autoplay.
        if (post.getPostType() != 7 && post.getPostType() != 4) {
            return false;
        }

        // Autoplay setting 2 turns autoplay off; setting 1 allows it only while
        // ConnectionUtils.isWifi() is true.
        if (SettingsSingleton.getCurrentSettings().autoplay == 2) {
            return false;
        }

        if (SettingsSingleton.getCurrentSettings().autoplay == 1 && !ConnectionUtils.isWifi()) {
            return false;
        }

        // Don't autoplay nsfw posts
        if (post.shouldShowNsfwPreview()) {
            return false;
        }

        // Don't play spoilers
        if (post.isSpoiler()) {
            return false;
        }

        // Can't play anything if we aren't on the screen
        if (!isAttachedToWindow()) {
            return false;
        }

        // Can't play anything if we aren't visible
        if (!isShown()) {
            return false;
        }

        // Have the host check
        if (getContext() instanceof FeedHost) {
            if (!((FeedHost) getContext()).getVideoHelperView().intersectsView(this)) {
                return false;
            }
        }

        // Finally, check that we have a real preview to play
        return StringUtils.isNotEmpty(post.getPreviewVideoUrl());
    }

    public void bindPost(Post post) {
        this.post = post;

        int width = getAvailableWidth();
        // Keeps the preview aspect ratio at the available width, truncated by the int cast: width
        // 1080 with a 640x360 preview gives 1080 / 640 * 360 = 607.5, stored as 607.
        int height = (int) ((float) width / post.getPreviewWidth() * post.getPreviewHeight());
        // Needs existing layout params, so the view must already have been given them by a parent.
        getLayoutParams().height = height;
    }

    /**
     * Full screen width; a subclass can override this to size against another width.
     */
    protected int getAvailableWidth() {
        return ScreenDimensions.getScreenWidth();
    }
}
