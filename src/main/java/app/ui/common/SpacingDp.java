package app.ui.common;

import app.util.DensityUtils;

/**
 * Utility class for dp-based spacing values.
 */
public final class SpacingDp {

    /**
     * 8 dp converted to pixels. For example, it gives 16 px at density 2.0.
     */
    public static int getSpacing() {
        return DensityUtils.dpToPx(8);
    }
}
