/*
 * Builds a ColorPalette from one seed color: the seed's HCT hue anchors six TonalPalettes whose
 * chromas are fixed multiples of the chroma factor. All palettes are created once in the private
 * constructor, and each getter forwards the shade to one palette's getTone.
 */
package app.ui.color;

import app.ui.color.space.HctColor;

public final class TonalColorScheme implements ColorPalette {

    public TonalPalette primary;
    public TonalPalette secondary;
    public TonalPalette tertiary;
    public TonalPalette neutral;
    public TonalPalette neutralVariant;
    public TonalPalette error;

    private TonalColorScheme(int color, float chroma) {
        HctColor input = HctColor.fromInt(color);
        float hue = input.getHue();
        // Primary keeps the seed's own chroma when that is higher: with factor 1, seed chroma 40
        // gives 40, and seed chroma 10 gives 24.
        primary = TonalPalette.create(hue, Math.max(24f * chroma, input.getChroma()));
        secondary = TonalPalette.create(hue, 16f * chroma);
        // The 60 degree shift is not wrapped here, so hue 330 is passed on as 390.
        tertiary = TonalPalette.create(60f + hue, 24f * chroma);
        neutral = TonalPalette.create(hue, 4f * chroma);
        neutralVariant = TonalPalette.create(hue, 8f * chroma);
        error = TonalPalette.create(25, 84);
    }

    public static TonalColorScheme create(int color, float chroma) {
        return new TonalColorScheme(color, chroma);
    }

    @Override
    public int getNeutral2(int shade) {
        return neutralVariant.getTone(shade);
    }

    @Override
    public int getAccent1(int shade) {
        return primary.getTone(shade);
    }

    @Override
    public int getAccent2(int shade) {
        return secondary.getTone(shade);
    }

    @Override
    public int getNeutral1(int shade) {
        return neutral.getTone(shade);
    }

    @Override
    public int getAccent3(int shade) {
        return tertiary.getTone(shade);
    }
}
