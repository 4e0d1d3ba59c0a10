package app.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels (dp) to screen pixels with the display's density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel (negative offsets round the same way).
     */
    public static int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    /**
     * dp to exact pixels, for radii, stroke widths and other float sizes.
     */
    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
