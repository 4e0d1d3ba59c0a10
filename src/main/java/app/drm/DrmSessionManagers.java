/*
 * Static helpers for DRM session managers. Prepare and release do nothing, and acquiring a session
 * reference always returns the library's empty reference, whatever manager, dispatcher or format
 * is given.
 */
package app.drm;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionManagers {
    static {
        DrmSessionManager manager = DrmSessionManager.DRM_UNSUPPORTED;
    }

    public static void prepareManager(DrmSessionManager drmSessionManager) {}

    public static void releaseManager(DrmSessionManager drmSessionManager) {}

    public static DrmSessionManager.DrmSessionReference acquireSessionReference(DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        return DrmSessionManager.DrmSessionReference.EMPTY;
    }

    /**
     * Returns the library's manager that reports DRM as unsupported.
     */
    @Deprecated
    public static DrmSessionManager getUnsupportedManager() {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }
}
