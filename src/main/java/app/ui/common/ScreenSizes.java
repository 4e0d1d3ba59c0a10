/*
 * Returns a Pair whose two values both come from WindowSizes.getActionBarSize for the given
 * context.
 */
package app.ui.common;

import android.content.Context;
import android.util.Pair;

import app.util.WindowSizes;

public final class ScreenSizes {

    public static Pair<Integer, Integer> getScreenSizes(Context context) {
        int actionBarSize = WindowSizes.getActionBarSize(context);
        int actionBarSize2 = WindowSizes.getActionBarSize(context);
        return new Pair<>(actionBarSize, actionBarSize2);
    }
}
