package app.util2;

import android.graphics.Color;

import app.util.NightModeHelper;

public class ColorUtils {
    @Deprecated()
    public static boolean isDarkColor(int color, boolean nightMode) {
        // Perceived luma with Rec. 601 weights. Night mode uses a cutoff of 100 instead of 200, so
        // mid-gray 150 counts as dark by day but not at night.
        return nightMode ? Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 100 : Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 200;
    }

    public static String toHexString(int color){
        // Alpha is dropped, e.g. 0x80FF8000 gives "#FF8000".
        return String.format("#%02X%02X%02X",
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    @Deprecated
    public static boolean isDarkColorForTheme(int color) {
        return isDarkColor(color, NightModeHelper.isNightModeOn());
    }
}
