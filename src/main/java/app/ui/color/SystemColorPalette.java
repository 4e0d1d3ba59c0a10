/*
 * Reads the platform's five system color palettes, two neutral and three accent, at 13 shades
 * each, into maps keyed by shade number, and serves them through the ColorPalette getters. Only
 * the constructor fills the maps, calling Context.getColor once per color. An instance therefore
 * holds the values the resources had when it was built, and later changes are not seen. Each
 * getter is a single map lookup whose Integer result is unboxed to int.
 */
package app.ui.color;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds 65 resolved colors in total, 13 per map, with no fallback for shades that are not listed
 * in the constructor.
 */
public class SystemColorPalette implements ColorPalette {
    /**
     * Maps a shade number to an ARGB color int; every map uses the same keys: 0, 10, 50 and each
     * hundred from 100 to 1000.
     */
    Map<Integer, Integer> neutral1 = new HashMap<>();
    Map<Integer, Integer> neutral2 = new HashMap<>();

    /**
     * The accent maps mirror the neutral ones key for key, so any shade valid for one getter is
     * valid for all five.
     */
    Map<Integer, Integer> accent1 = new HashMap<>();
    Map<Integer, Integer> accent2 = new HashMap<>();
    Map<Integer, Integer> accent3 = new HashMap<>();

    /**
     * Each getColor call resolves through the given context and throws if a resource can't be
     * found, so construction fails as a whole rather than leaving gaps in a map.
     */
    public SystemColorPalette(Context context) {
        // Shade 0 is the lightest end of the ramp and 1000 the darkest; the run 0, 10, 50, 100 is
        // uneven, so callers must pass these exact numbers rather than any multiple of 10 or 50.
        neutral1.put(0, context.getColor(android.R.color.system_neutral1_0));
        neutral1.put(10, context.getColor(android.R.color.system_neutral1_10));
        neutral1.put(50, context.getColor(android.R.color.system_neutral1_50));
        neutral1.put(100, context.getColor(android.R.color.system_neutral1_100));
        neutral1.put(200, context.getColor(android.R.color.system_neutral1_200));
        neutral1.put(300, context.getColor(android.R.color.system_neutral1_300));
        neutral1.put(400, context.getColor(android.R.color.system_neutral1_400));
        neutral1.put(500, context.getColor(android.R.color.system_neutral1_500));
        neutral1.put(600, context.getColor(android.R.color.system_neutral1_600));
        neutral1.put(700, context.getColor(android.R.color.system_neutral1_700));
        neutral1.put(800, context.getColor(android.R.color.system_neutral1_800));
        neutral1.put(900, context.getColor(android.R.color.system_neutral1_900));
        neutral1.put(1000, context.getColor(android.R.color.system_neutral1_1000));

        neutral2.put(0, context.getColor(android.R.color.system_neutral2_0));
        neutral2.put(10, context.getColor(android.R.color.system_neutral2_10));
        neutral2.put(50, context.getColor(android.R.color.system_neutral2_50));
        neutral2.put(100, context.getColor(android.R.color.system_neutral2_100));
        neutral2.put(200, context.getColor(android.R.color.system_neutral2_200));
        neutral2.put(300, context.getColor(android.R.color.system_neutral2_300));
        neutral2.put(400, context.getColor(android.R.color.system_neutral2_400));
        neutral2.put(500, context.getColor(android.R.color.system_neutral2_500));
        neutral2.put(600, context.getColor(android.R.color.system_neutral2_600));
        neutral2.put(700, context.getColor(android.R.color.system_neutral2_700));
        neutral2.put(800, context.getColor(android.R.color.system_neutral2_800));
        neutral2.put(900, context.getColor(android.R.color.system_neutral2_900));
        neutral2.put(1000, context.getColor(android.R.color.system_neutral2_1000));

        // First accent ramp, read by getAccent1, with the same shade numbering as above.
        accent1.put(0, context.getColor(android.R.color.system_accent1_0));
        accent1.put(10, context.getColor(android.R.color.system_accent1_10));
        accent1.put(50, context.getColor(android.R.color.system_accent1_50));
        accent1.put(100, context.getColor(android.R.color.system_accent1_100));
        accent1.put(200, context.getColor(android.R.color.system_accent1_200));
        accent1.put(300, context.getColor(android.R.color.system_accent1_300));
        accent1.put(400, context.getColor(android.R.color.system_accent1_400));
        accent1.put(500, context.getColor(android.R.color.system_accent1_500));
        accent1.put(600, context.getColor(android.R.color.system_accent1_600));
        accent1.put(700, context.getColor(android.R.color.system_accent1_700));
        accent1.put(800, context.getColor(android.R.color.system_accent1_800));
        accent1.put(900, context.getColor(android.R.color.system_accent1_900));
        accent1.put(1000, context.getColor(android.R.color.system_accent1_1000));

        accent2.put(0, context.getColor(android.R.color.system_accent2_0));
        accent2.put(10, context.getColor(android.R.color.system_accent2_10));
        accent2.put(50, context.getColor(android.R.color.system_accent2_50));
        accent2.put(100, context.getColor(android.R.color.system_accent2_100));
        accent2.put(200, context.getColor(android.R.color.system_accent2_200));
        accent2.put(300, context.getColor(android.R.color.system_accent2_300));
        accent2.put(400, context.getColor(android.R.color.system_accent2_400));
        accent2.put(500, context.getColor(android.R.color.system_accent2_500));
        accent2.put(600, context.getColor(android.R.color.system_accent2_600));
        accent2.put(700, context.getColor(android.R.color.system_accent2_700));
        accent2.put(800, context.getColor(android.R.color.system_accent2_800));
        accent2.put(900, context.getColor(android.R.color.system_accent2_900));
        accent2.put(1000, context.getColor(android.R.color.system_accent2_1000));

        // Third accent ramp, the last of the five; its values back getAccent3.
        accent3.put(0, context.getColor(android.R.color.system_accent3_0));
        accent3.put(10, context.getColor(android.R.color.system_accent3_10));
        accent3.put(50, context.getColor(android.R.color.system_accent3_50));
        accent3.put(100, context.getColor(android.R.color.system_accent3_100));
        accent3.put(200, context.getColor(android.R.color.system_accent3_200));
        accent3.put(300, context.getColor(android.R.color.system_accent3_300));
        accent3.put(400, context.getColor(android.R.color.system_accent3_400));
        accent3.put(500, context.getColor(android.R.color.system_accent3_500));
        accent3.put(600, context.getColor(android.R.color.system_accent3_600));
        accent3.put(700, context.getColor(android.R.color.system_accent3_700));
        accent3.put(800, context.getColor(android.R.color.system_accent3_800));
        accent3.put(900, context.getColor(android.R.color.system_accent3_900));
        accent3.put(1000, context.getColor(android.R.color.system_accent3_1000));
    }

    /**
     * An unlisted shade, such as 150 or 25, makes get return null and the unboxing throw
     * NullPointerException; the lookup does not round to the nearest stored shade.
     */
    @Override
    public int getNeutral2(int shade) {
        return neutral2.get(shade);
    }

    @Override
    public int getAccent1(int shade) {
        return accent1.get(shade);
    }

    @Override
    public int getAccent2(int shade) {
        return accent2.get(shade);
    }

    /**
     * Same lookup as the other getters; for example getNeutral1(1000) returns the color read from
     * system_neutral1_1000 in the constructor.
     */
    @Override
    public int getNeutral1(int shade) {
        return neutral1.get(shade);
    }

    @Override
    public int getAccent3(int shade) {
        return accent3.get(shade);
    }
}
