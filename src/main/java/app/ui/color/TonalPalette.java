/*
 * Turns shade indices into ARGB colors for one fixed hue and chroma through HctColor, memoizing
 * each result in a per-instance HashMap.
 */
package app.ui.color;

import java.util.HashMap;
import java.util.Map;

import app.ui.color.space.HctColor;

public final class TonalPalette {

    Map<Integer, Integer> cache = new HashMap<>();
    float hue, chroma;

    private TonalPalette(float hue, float chroma) {
        this.hue = hue;
        this.chroma = chroma;
    }

    // Index runs 0..1000 and maps to tone 100..0; results are cached per index.
    public int getTone(int index) {
        // Integer division buckets indices by ten: 505 and 509 both key to 50, so whichever is
        // asked for first (tone 49.5 if it is 505) is returned for both.
        int indexKey = 100 - (index / 10);
        if (cache.containsKey(indexKey)) {
            return cache.get(indexKey);
        } else {
            int color = HctColor.from(hue, chroma, 100f - (float) index / 10f).toInt();
            cache.put(indexKey, color);
            return color;
        }
    }

    public static final TonalPalette create(float hue, float chroma) {
        return new TonalPalette(hue, chroma);
    }
}
