/*
 * Offers one static hook per DRM session event. Each takes the event listener, window index and
 * media period id, plus a state or exception where one applies. Every body is empty, so calling
 * any of them has no effect and the listener is never notified.
 */
package app.drm;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public final class DrmEvents {
    public static void onDrmSessionAcquired(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public static void onDrmKeysLoaded(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public static void onDrmKeysRestored(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    /**
     * The state argument is accepted but ignored, like everything else here.
     */
    public static void onDrmSessionReacquired(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {

    }

    public static void onDrmSessionReleased(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public static void onDrmSessionError(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception exception) {

    }

    /**
     * Deprecated like its library counterpart, and just as empty as the other hooks.
     */
    @Deprecated
    public static void onDrmKeysRemoved(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }
}
