package app.comments.state;

import android.os.Parcelable;
import android.text.TextUtils;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import android.util.LruCache;

import app.util2.AppLog;

public final class PositionCache {
    // Holds up to 100 saved states
    static LruCache<String, Parcelable> cache = new LruCache<>(100);

    /**
     * Does nothing when remembering comment positions is turned off, when the id is empty,
     * or when the position is null.
     */
    public static void saveState(String id, Parcelable position) {
        if (!SettingsSingleton.getCurrentSettings().commentsRememberPos) {
            return;
        }

        if (!TextUtils.isEmpty(id) && position != null) {
            if (cache.get(id) != null) {
                cache.remove(id);
            }

            AppLog.logDebug("Saving state: " + position);
            cache.put(id, position);
        }
    }

    public static Parcelable loadState(String id) {
        // Removing on load means a saved state is restored at most once. Unlike saveState and
        // hasState, this ignores the setting.
        Parcelable state = cache.remove(id);
        AppLog.logDebug("Getting state: " + state);
        return state;
    }

    public static boolean hasState(String id) {
        if (!SettingsSingleton.getCurrentSettings().commentsRememberPos) {
            return false;
        } else {
            return cache.get(id) != null;
        }
    }
}
