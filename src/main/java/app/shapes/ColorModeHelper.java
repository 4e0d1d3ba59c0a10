/*
 * Maps a color mode to a theme color: mode 1 is the toolbar color, mode 2 is the card color, and
 * mode 3 is black in dark mode or the input color otherwise. Any other mode throws.
 */
package app.shapes;

import android.graphics.Color;

import app.ui.common.MonetColors;

public class ColorModeHelper {
    public static int resolveColor(int mode) {
        if (mode == 1) {
            return MonetColors.toolbarColor();
        } else if (mode == 2) {
            return MonetColors.cardColor();
        } else if (mode == 3) {
            if (MonetColors.isDarkMode()) {
                return Color.BLACK;
            } else {
                return MonetColors.inputColor();
            }
        } else {
            throw new RuntimeException("Unsupported color mode");
        }
    }
}
