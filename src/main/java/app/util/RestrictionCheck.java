/*
 * Returns true when the installer string obtained for the application context is not null or
 * empty, as judged by CharSequenceUtils.
 */
package app.util;

import app.util2.CharSequenceUtils;
import app.platform.AppContextProvider;

import com.jalvavik.reddit_sync.RedditApplication;

public final class RestrictionCheck {

    public static boolean isNotRestricted() {
        String installer = AppContextProvider.getInstaller(RedditApplication.getAppContext());
        return !CharSequenceUtils.isNullOrEmpty(installer);
    }
}
