/*
 * Surface factory whose createSurface ignores the requested width and height and returns null on
 * every call.
 */
package app.debug;

import android.view.SurfaceView;

import com.google.android.exoplayer2.util.DebugViewProvider;

public final class DebugSurfaceFactory {
    static {
        DebugViewProvider provider = DebugViewProvider.NONE;
    }

    public static SurfaceView createSurface(int width, int height) {
        return null;
    }
}
