package imagecache;

import app.cache3.ImageCache;

import com.bumptech.glide.Glide;

import com.jalvavik.reddit_sync.RedditApplication;

public final class ImageCacheUtil {

    /**
     * Clears the image caches
     */
    public static void clearCaches() {
        clearCachesInternal();
        clearCachesInternal();
    }

    /**
     * Clears the image cache, and the Glide cache in the background
     */
    protected static void clearCachesInternal() {
        ImageCache.clearOldCache(RedditApplication.getAppContext(), 0);
        // The Glide step runs on its own thread, so this method returns without waiting for it.
        new Thread() {
            public void run() {
                Glide.d(RedditApplication.getAppContext()).b();
            }
        }.start();
    }

    public static void preloadImage(String url) {
        Glide.u(RedditApplication.getAppContext())
                .q()
                .G0(url)
                .J0();
    }
}
