/*
 * Blends two packed ARGB colors for property animations in approximately linear light: each
 * channel is unpacked to 0..1, red, green and blue are raised to the power 2.2, all four are
 * interpolated by the fraction, and the color channels are raised to 1/2.2 before rounding and
 * repacking. Alpha skips both gamma steps. One shared instance is enough because evaluate keeps no
 * state.
 */
package app.animation;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {

    // a singleton instance since this class should be stateless
    private static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    // get singleton instance
    public static GammaColorEvaluator getInstance() { return INSTANCE; }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be boxed Integers, otherwise the cast throws ClassCastException.
        int start = (Integer) startValue;
        float startA = ((start >> 24) & 0xff) / 255.0f;
        float startR = ((start >> 16) & 0xff) / 255.0f;
        float startG = ((start >> 8) & 0xff) / 255.0f;
        float startB = (start & 0xff) / 255.0f;

        int end = (Integer) endValue;
        float endA = ((end >> 24) & 0xff) / 255.0f;
        float endR = ((end >> 16) & 0xff) / 255.0f;
        float endG = ((end >> 8) & 0xff) / 255.0f;
        float endB = (end & 0xff) / 255.0f;

        // convert from sRGB to linear
        startR = (float) Math.pow(startR, 2.2);
        startG = (float) Math.pow(startG, 2.2);
        startB = (float) Math.pow(startB, 2.2);

        endR = (float) Math.pow(endR, 2.2);
        endG = (float) Math.pow(endG, 2.2);
        endB = (float) Math.pow(endB, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // convert back to sRGB in the [0..255] range
        a = Math.round(a * 255.0f);
        // For a channel going from 0 to 255 at fraction 0.5, the linear midpoint 0.5 becomes
        // 0.5^(1/2.2) ≈ 0.73, giving 186 rather than the 128 of a plain sRGB blend.
        r = (float) Math.pow(r, 1.0/2.2) * 255;
        g = (float) Math.pow(g, 1.0/2.2) * 255;
        b = (float) Math.pow(b, 1.0/2.2) * 255;

        return (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }
}
