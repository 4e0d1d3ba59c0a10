/*
 * Reads the default display's width and height in pixels through the application context's window
 * manager on each call, with no caching. Both values follow the current rotation, so they swap
 * between portrait and landscape.
 */
package app.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.jalvavik.reddit_sync.RedditApplication;

public final class ScreenDimensions {
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) RedditApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) RedditApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getWidth();
    }
}
