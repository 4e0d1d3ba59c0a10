/*
 * Decides whether the app should cut its data use, from the saved data-saving mode and the current
 * connection type. Mode 4 can also be tested on its own through isMaxSaving, whatever the
 * connection.
 */
package app.datasaver;

import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.util.ConnectionUtils;

public final class DataSaver {
    public static boolean shouldSaveData() {
        int dataMode = SettingsSingleton.getCurrentSettings().dataSavingMode;
        boolean isWifi = ConnectionUtils.isWifi();
        boolean isMobile = ConnectionUtils.isMobile();
        // Modes: 0 never, 1 always, 2 only on mobile data, 3 only on wifi, 4 maximum saving
        boolean shouldSaveData = false;
        if (0 == dataMode) shouldSaveData = false;
        else if (1 == dataMode) shouldSaveData = true;
        else if (!isWifi && isMobile && 2 == dataMode)
            shouldSaveData = true;
        else if (isWifi && 3 == dataMode) shouldSaveData = true;
        else shouldSaveData = 4 == dataMode;

        return shouldSaveData;
    }

    public static boolean isMaxSaving() {
        return SettingsSingleton.getCurrentSettings().dataSavingMode == 4;
    }
}
