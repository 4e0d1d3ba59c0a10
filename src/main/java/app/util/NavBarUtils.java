package app.util;

import android.content.Context;

import com.jalvavik.reddit_sync.R;

/**
 * Sizes of the settings page chrome.
 */
public class NavBarUtils {

    /**
     * Height in pixels of a settings page's header row (the preference_header layout); the header
     * has faded out and the toolbar title faded in once the list has scrolled this far.
     */
    public static float getHeaderHeight(Context context) {
        return context.getResources().getDimension(R.dimen.settings_header_height);
    }
}
