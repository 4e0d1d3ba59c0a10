/*
 * Stateless color helpers. They scale a color's channels, pick theme background colors from
 * MonetColors, build a left-clipped drawable in a darkened primary color, test darkness by
 * weighted brightness, and format colors as hex.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.Gravity;

import app.ui.common.MonetColors;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

public final class ColorUtils {

    /**
     * Multiplies each channel by factor and truncates, so 0xFF8040 at 0.6 gives 153, 76 and 38.
     * Alpha is dropped because Color.rgb returns an opaque color.
     */
    public static int darkenColor(int color, float factor) {
        return Color.rgb(Math.max(0, (int) (Color.red(color) * factor)),
                Math.max(0, (int) (Color.green(color) * factor)),
                Math.max(0, (int) (Color.blue(color) * factor)));
    }

    public static int getThemeBackgroundColor() {
        int bg = MonetColors.backgroundColor();
        // A white background is kept only on versions newer than Android O; on O and older it
        // becomes black.
        if (bg == Color.WHITE) {
            bg = Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? Color.WHITE : Color.BLACK;
        }
        return bg;
    }

    public static int getThemeBackgroundColorForMode(boolean night) {
        int bg = MonetColors.backgroundColorFor(night);
        if (bg == Color.WHITE) {
            bg = Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? Color.WHITE : Color.BLACK;
        }
        return bg;
    }

    public static Drawable createPrimaryColorDrawable(Context context) {
        int color = ColorUtils.darkenColor(SettingsSingleton.getInstance().getSettings().primaryColor, 0.6f);

        ShapeDrawable box = new ShapeDrawable();
        box.getPaint().setStyle(Paint.Style.FILL);
        box.getPaint().setColor(color);

        // ClipDrawable starts at level 0, fully clipped, so the bar shows nothing until a caller
        // sets a level between 0 and 10000, which reveals it from the left.
        Drawable clipped = new ClipDrawable(box, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        return new LayerDrawable(new Drawable[]{clipped});
    }

    @Deprecated()
    public static boolean isDarkColor(int color, boolean nightMode) {
        // The weighted brightness threshold is 100 in night mode and 200 otherwise. Mid gray 150
        // scores 150, so it counts as dark by day but not by night.
        return nightMode ? Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 100 : Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 200;
    }

    public static String toHexString(int color){
        // Alpha is dropped, so 0xFF8040 gives #FF8040.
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
