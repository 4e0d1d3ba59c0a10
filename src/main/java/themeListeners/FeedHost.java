package themeListeners;

import com.jalvavik.reddit_sync.ui.views.video.VideoHelperView;

/**
 * A screen showing a posts feed. Its VideoHelperView marks the band of the screen where feed
 * videos may play: a video plays only while it overlaps that band.
 */
public interface FeedHost {

    /**
     * Null when the layout has no video helper.
     */
    VideoHelperView getVideoHelperView();
}
