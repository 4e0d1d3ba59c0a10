/*
 * Tracks the post layout mode as an int code stored per account under modeKey, and maps codes to
 * names, column counts and layout checks. Codes 0, 1 and 2 are list layouts, 3 is small cards, 4
 * is cards, 5 is slides and 8 is swipe; getModeName returns null for any other code. The current
 * mode lives in a static field shared by every caller, and both the constructor and saveMode
 * refresh it through loadMode.
 */
package com.jalvavik.reddit_sync.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.common.DeviceUtils;

import app.util.AccountPreferences;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

public final class UiModeSingleton {
    public static final class UnsupportedUiModeException extends RuntimeException {
        public UnsupportedUiModeException() {
            super("Unsupported Ui Mode");
        }
    }

    public static String modeKey = "ui_mode_new";
    static final Object lock = new Object();
    static UiModeSingleton instance;

    /**
     * Static, so every caller of getMode sees the value last loaded.
     */
    static int mode;

    private UiModeSingleton() {
        loadMode();
    }

    public static UiModeSingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiModeSingleton();
            }
            return instance;
        }
    }

    /**
     * The context is ignored; this behaves exactly like getInstance().
     */
    public static UiModeSingleton getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new UiModeSingleton();
            }
            return instance;
        }
    }

    /**
     * Tablets always get one column, as do codes 0, 1, 2, 5 and 8. Any other code, for example 4
     * (cards), uses the landscape or portrait column setting.
     */
    public static int getColumns(int uiMode, boolean isLandscape) {
        if (DeviceUtils.isTablet()) {
            return 1;
        }

        switch (uiMode) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return 1;
            default:
                return isLandscape ? SettingsSingleton.getCurrentSettings().postColumnsLandscape :
                        SettingsSingleton.getCurrentSettings().postColumnsPortrait;
        }
    }

    public static int getColumnsForMode(int uiMode) {
        // The orientation comes from the R.bool.landscape resource.
        return getColumns(uiMode, RedditApplication.getAppContext().getResources().getBoolean(R.bool.landscape));
    }

    public static String getModeName(int uiMode) {
        switch (uiMode) {
            case 0: return "List";
            case 2: return "Smaller cards";
            case 1: return "Compact";
            case 3: return "Small cards";
            case 4: return "Cards";
            case 5: return "Slides";
            case 8: return "Swipe";
        }

        return null;
    }

    public static boolean isFullWidth(int mode) {
        // Full width needs both the cardFullWidth setting and a one-column layout, so cards in a
        // three-column landscape grid are not full width.
        return SettingsSingleton.getCurrentSettings().cardFullWidth && getColumnsForMode(mode) == 1;
    }

    public static boolean isCardsMode(int mode) {
        return mode == 4;
    }
    public static boolean isListMode(int mode) {
        return mode == 0 || mode == 1 || mode == 2;
    }
    public static boolean isSmallCardsMode(int mode) {
        return  mode == 3;
    }
    public static boolean isSlidesMode(int mode) {
        return  mode == 5;
    }
    public static boolean isSwipeMode(int mode) {
        return  mode == 8;
    }

    public int getMode() {
        return mode;
    }

    public void loadMode() {
        SharedPreferences userPrefs = AccountPreferences.getCurrentAccountPreferences("UiSingleton");
        // Defaults to 5 (slides) when no mode has been saved.
        mode = userPrefs.getInt(modeKey, 5);

        // A stored swipe mode is read back as slides, so getMode returns 5 even right after
        // saveMode(8).
        if (mode == 8) {
            mode = 5;
        }
    }

    public void saveMode(int type) {
        SharedPreferences userPrefs = AccountPreferences.getCurrentAccountPreferences("UiSingleton");
        SharedPreferences.Editor prefsEditor = userPrefs.edit();
        prefsEditor.putInt(modeKey, type);
        prefsEditor.apply();
        // Reloading after the write keeps the static mode in step and applies the swipe-to-slides
        // mapping.
        loadMode();
    }
}
