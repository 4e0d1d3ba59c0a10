/*
 * Helpers for swapping DRM sessions; isPlaceholder always answers false.
 */
package app.drm;

import com.google.android.exoplayer2.drm.DrmSession;

public final class DrmSessionUtil {
    public static boolean isPlaceholder(DrmSession drmSession) {
        return false;
    }

    /**
     * Acquires the new session before releasing the old one, so a reference is held throughout the
     * swap. Identical arguments return early, and a null on either side is skipped.
     */
    public static void replaceSession(DrmSession drmSession, DrmSession drmSession2) {
        if (drmSession == drmSession2) {
            return;
        }
        if (drmSession2 != null) {
            drmSession2.acquire(null);
        }
        if (drmSession != null) {
            drmSession.release(null);
        }
    }
}
