/*
 * Keeps one process-wide, ordered list of comment action ids 0 to 11, stored in SharedPreferences
 * as comma-separated text. Construction loads the saved order, or the default 0 to 11 when nothing
 * usable is saved. syncEnabledActions then drops ids whose setting is off, appends newly enabled
 * ones at the end, and saves the result. The enabled, icon and label lookups share this numbering
 * and throw for any other id.
 */
package app.util;

import android.content.SharedPreferences;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.ultra.UltraHelper;

/**
 * Class to manage adding and removing comment actions
 */

public final class CommentActionsManager {

    /**
     * Guards only the creation of the single instance in getInstance.
     */
    private final static Object lock = new Object();
    private static CommentActionsManager instance;

    /**
     * Ordered ids; this order is exactly what saveActions writes back.
     */
    ArrayList<Integer> actions;

    private CommentActionsManager() {
        loadActions();
    }

    /**
     * Returns true when the list changed. Removal goes through indexOf so that the int-index
     * overload of remove is used on purpose; remove(action) would treat the id as a position. Only
     * the first occurrence of an id is removed.
     */
    private boolean updateAction(int action) {
        if (!isActionEnabled(action) && actions.contains(action)) {
            actions.remove(actions.indexOf(action));
            return true;
        } else if (isActionEnabled(action) && !actions.contains(action)) {
            actions.add(action);
            return true;
        }

        return false;
    }

    public static CommentActionsManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CommentActionsManager();
            }
            return instance;
        }
    }

    /**
     * Reads the current settings on every call. Id 11 additionally needs UltraHelper.isUltra() to
     * be true.
     */
    public static boolean isActionEnabled(int action) {
        switch (action) {
            case 0:
                return SettingsSingleton.getCurrentSettings().comment_action_reply;
            case 1:
                return SettingsSingleton.getCurrentSettings().comment_action_refresh;
            case 2:
                return SettingsSingleton.getCurrentSettings().comment_action_other;
            case 3:
                return SettingsSingleton.getCurrentSettings().comment_action_about;
            case 4:
                return SettingsSingleton.getCurrentSettings().comment_action_images;
            case 5:
                return SettingsSingleton.getCurrentSettings().comment_action_collapse_all;
            case 6:
                return SettingsSingleton.getCurrentSettings().comment_action_sports_mode;
            case 7:
                return SettingsSingleton.getCurrentSettings().comment_action_settings;
            case 8:
                return SettingsSingleton.getCurrentSettings().comment_action_sort;
            case 9:
                return SettingsSingleton.getCurrentSettings().comment_action_search;
            case 10:
                return SettingsSingleton.getCurrentSettings().comment_action_recents;
            case 11:
                return SettingsSingleton.getCurrentSettings().comment_action_translate && UltraHelper.isUltra();
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
    }

    /**
     * Enabled ids missing from the list are appended in id order. For example, a saved "3,0,1"
     * with id 5 newly enabled and the rest off becomes "3,0,1,5". The list is saved even when
     * nothing changed.
     */
    public void syncEnabledActions() {
        updateAction(0);
        updateAction(1);
        updateAction(2);
        updateAction(3);
        updateAction(4);
        updateAction(5);
        updateAction(6);
        updateAction(7);
        updateAction(8);
        updateAction(9);
        updateAction(10);
        updateAction(11);

        saveActions();
    }

    public void loadActions() {
        final SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor(getPrefsName());

        actions = new ArrayList<>();

        // StringUtils.split gives null for a missing key and drops empty tokens, so an absent or
        // blank value leaves the list empty. Integer.parseInt throws on any non-numeric token.
        final String[] parts = StringUtils.split(preferences.getString("new_comment_actions", null), ",");

        if (parts != null) {
            for (String part : parts) {
                actions.add(Integer.parseInt(part));
            }
        }

        // An empty list falls back to all twelve ids, and the sync below removes the disabled
        // ones. If every action is off, an empty string is saved, and the next load starts from
        // the defaults again.
        if (actions.isEmpty()) {
            actions.add(0);
            actions.add(1);
            actions.add(2);
            actions.add(3);
            actions.add(4);
            actions.add(5);
            actions.add(6);
            actions.add(7);
            actions.add(8);
            actions.add(9);
            actions.add(10);
            actions.add(11);
        }

        syncEnabledActions();
    }

    public void resetActions() {
        final SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor(getPrefsName());

        // commit applies the removal synchronously, so loadActions below no longer sees the old
        // order.
        preferences.edit().remove("new_comment_actions").commit();

        loadActions();
    }

    /**
     * For example, [3, 0, 1] is written as "3,0,1", with no trailing comma. apply writes to disk
     * asynchronously.
     */
    public void saveActions() {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < actions.size(); i++) {
            b.append(actions.get(i));
            if (i + 1 < actions.size()) {
                b.append(",");
            }
        }

        final SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor(getPrefsName());
        preferences.edit().putString("new_comment_actions", b.toString()).apply();
    }

    public static int getActionIcon(int action) {
        switch (action) {
            case 0:
                return R.drawable.outline_reply;
            case 1:
                return R.drawable.ic_refresh_white_24dp;
            case 2:
                return R.drawable.outline_mode_comment_24;
            case 3:
                return R.drawable.ic_info_outline_black_24dp;
            case 4:
                return R.drawable.outline_image_24;
            case 5:
                return R.drawable.arrow_collapse;
            case 6:
                return R.drawable.outline_sports_football_24;
            case 7:
                return R.drawable.outline_settings_24;
            case 8:
                return R.drawable.outline_sort_24;
            case 9:
                return R.drawable.outline_search_24;
            case 10:
                return R.drawable.outline_restore_24;
            case 11:
                return R.drawable.outline_translate_24;
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
    }

    private static String getPrefsName() {
        return "CommentActionsManager";
    }

    public static String getActionLabel(int action) {
        switch (action) {
            case 0:
                return "Reply";
            case 1:
                return "Refresh";
            case 2:
                return "Other\nDiscussions";
            case 3:
                return "About";
            case 4:
                return "View\nimages";
            case 5:
                return "Collapse\nall";
            case 6:
                return "Sports\nmode";
            case 7:
                return "Settings";
            case 8:
                return "Sort";
            case 9:
                return "Search";
            case 10:
                return "Recents";
            case 11:
                return "Translate\nall";
            default:
                throw new RuntimeException("Unknown action: " + action);
        }
    }

    /**
     * Returns the live list, so changes made by callers are persisted by the next saveActions.
     */
    public ArrayList<Integer> getActions() {
        return actions;
    }
}
