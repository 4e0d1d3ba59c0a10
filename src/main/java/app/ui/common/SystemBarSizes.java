package app.ui.common;

import android.content.Context;
import android.util.Pair;

import app.util.WindowSizes;
import utils.DisplayUtils;

/**
 * Heights of the bars drawn over full-screen media: the status bar with the toolbar at the top
 * and the navigation bar at the bottom.
 */
public final class SystemBarSizes {

    /**
     * First the top (status bar plus action bar), then the bottom (navigation bar), in pixels.
     */
    public static Pair<Integer, Integer> getTopAndBottom(Context context) {
        int top = DisplayUtils.getStatusBarHeight(context) + WindowSizes.getActionBarSize(context);
        int bottom = WindowSizes.getNavigationBarHeight(context);
        return new Pair<>(top, bottom);
    }
}
