/*
 * No-op hook for DRM session creation that ignores all of its arguments.
 */
package app.drm;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

public final class DrmAnalytics {
    public static void onDrmSessionCreated(ExoMediaDrm exoMediaDrm, byte[] bArr, PlayerId playerId) {

    }
}
