/*
 * Reading the empty session reference in the static block initializes that type, and calling
 * warmUp triggers this class's own initialization.
 */
package app.drm;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmDefaults {
    static {
        DrmSessionManager.DrmSessionReference reference = DrmSessionManager.DrmSessionReference.EMPTY;
    }

    public static void warmUp() {}
}
