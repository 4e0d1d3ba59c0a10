package utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system bars, for views that pad themselves below the status bar.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * The status bar height the platform declares, in pixels, or 0 when it declares none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
