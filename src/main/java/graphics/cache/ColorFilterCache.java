/*
 * Returns one shared PorterDuffColorFilter per color int, building it on first request and keeping
 * it in a static SparseArray keyed by that color, so later calls for the same color get the same
 * object back.
 */
package graphics.cache;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

import app.util2.AppLog;

public final class ColorFilterCache {
    private static SparseArray<PorterDuffColorFilter> cache = new SparseArray<>(50);

    /**
     * The class-wide lock covers both the lookup and the insert, so two threads asking for a new
     * color at once cannot build and store two filters.
     */
    public synchronized static PorterDuffColorFilter getColorFilter(int originalColor) {
        PorterDuffColorFilter porterDuffColorFilter = cache.get(originalColor);

        if (porterDuffColorFilter == null) {
            // One specific color value is drawn with SRC_OVER, and every other color uses
            // SRC_ATOP.
            if (originalColor == -7859180) {
                porterDuffColorFilter = new PorterDuffColorFilter(originalColor, PorterDuff.Mode.SRC_OVER);
            } else {
                porterDuffColorFilter = new PorterDuffColorFilter(originalColor, PorterDuff.Mode.SRC_ATOP);
            }

            cache.put(originalColor, porterDuffColorFilter);

            AppLog.logDebug("Adding to cache: " + originalColor + "\t" + "Cache size: " + cache.size());
        }

        return porterDuffColorFilter;
    }
}
