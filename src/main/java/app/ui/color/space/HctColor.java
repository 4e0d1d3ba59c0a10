package app.ui.color.space;

import com.google.android.material.color.utilities.Hct;

/**
 * A colour in the HCT space (CAM16 hue and chroma, L* tone), as used by the Material You tonal
 * palettes. The colour science is Material Components' own implementation; this class gives it
 * the float-based form the palette code works in.
 */
public final class HctColor {
    private final Hct hct;

    private HctColor(Hct hct) {
        this.hct = hct;
    }

    /**
     * The HCT coordinates of an ARGB colour.
     */
    public static HctColor fromInt(int argb) {
        return new HctColor(Hct.fromInt(argb));
    }

    /**
     * The colour with this hue (degrees), chroma and tone (0 black to 100 white). A chroma the
     * sRGB gamut cannot hold at that hue and tone is reduced to the largest one it can.
     */
    public static HctColor from(float hue, float chroma, float tone) {
        return new HctColor(Hct.from(hue, chroma, tone));
    }

    public float getHue() {
        return (float) hct.getHue();
    }

    public float getChroma() {
        return (float) hct.getChroma();
    }

    /**
     * The colour as an opaque ARGB int.
     */
    public int toInt() {
        return hct.toInt();
    }
}
