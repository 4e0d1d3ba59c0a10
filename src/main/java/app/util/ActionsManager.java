/*
 * Keeps the ordered list of quick-action ids 0 to 24, stored per account as a comma-separated
 * string under actions_new. Static switches map each id to an icon, a label and an enabled flag
 * taken from the current settings, and they throw on any other id. The lazily created singleton
 * loads on construction: it parses the stored list, falls back to a default order when nothing
 * parses, then reconciles the list with the enabled flags and saves it. Stored order is kept, and
 * newly enabled ids are appended at the end.
 */
package app.util;

import android.content.SharedPreferences;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class ActionsManager {

    /**
     * Created lazily by getInstance under lock; construction itself reads and then rewrites the
     * stored list.
     */
    private static ActionsManager instance;

    private static final Object lock = new Object();

    /**
     * Ordered action ids. getActions hands out this list directly, so edits made outside the class
     * show up here and are written by the next save.
     */
    ArrayList<Integer> actions;

    private ActionsManager() {
        load();
    }

    /**
     * Brings one id in line with its enabled flag. It removes the id when it is disabled but
     * listed, appends it when it is enabled but missing, and returns whether the list changed.
     */
    private boolean toggleAction(int action) {
        if(!isActionEnabled(action) && actions.contains(action)) {
            // Remove item
            actions.remove(actions.indexOf(action));
            return true;
        }
        else if(isActionEnabled(action) && !actions.contains(action)) {
            // Add item
            actions.add(action);
            return true;
        }
        return false;
    }

    /**
     * Maps an id to its drawable resource. Any id outside 0 to 24 throws RuntimeException, and the
     * label and enabled lookups do the same.
     */
    public static int getActionIcon(int action) {
        switch(action) {
            case 0:
                return R.drawable.notification_clear_all;
            case 1:
                return R.drawable.outline_bookmark_border_24;
            case 2:
                return R.drawable.outline_person_outline_24;
            case 3:
                return R.drawable.outline_edit_24;
            case 4:
                return R.drawable.outline_view_agenda_24;
            case 5:
                return R.drawable.dice_5_outline;
            case 6:
                return R.drawable.incognito;
            case 7:
                // Following the system night setting is checked first, so it shows the auto icon
                // even when night mode is on. Otherwise the icon reflects whether night mode is
                // on.
                if (NightModeHelper.isFollowingSystemNight()) {
                    return R.drawable.ic_dark_mode_auto;
                }
                if(NightModeHelper.isNightModeOn()) {
                    return R.drawable.ic_dark_mode_selected;
                }
                return R.drawable.outline_dark_mode_24;
            case 8:
                return R.drawable.account_supervisor_outline;
            case 9:
                return R.drawable.outline_settings_24;
            case 10:
                return R.drawable.outline_data_usage_24;
            case 11:
                return R.drawable.ic_filter_list_black_24dp;
            case 12:
                return R.drawable.outline_history_24;
            case 13:
                return R.drawable.account_switch_outline;
            case 14:
                return R.drawable.ic_sort_white_24dp;
            case 15:
                return R.drawable.ic_refresh_white_24dp;
            case 16:
                return R.drawable.ic_info_outline_black_24dp;
            case 17:
                return R.drawable.progress_download;
            case 18:
                return R.drawable.ic_search_white_24dp;
            case 19:
                return R.drawable.outline_access_time_24;
            case 20:
                return R.drawable.swipe;
            case 21:
                return R.drawable.outline_email_24;
            case 22:
                return R.drawable.outline_explore_24;
            case 23:
                return R.drawable.outline_lightbulb_24;
            case 24:
                return R.drawable.chevron_up;
            default:
                throw new RuntimeException("Unknown action");
        }
    }

    /**
     * Two-word captions contain an embedded newline, so they display on two lines; id 4, for
     * example, shows Change above View.
     */
    public static String getActionLabel(int action) {
        switch(action) {
            case 0:
                return "Hide read";
            case 1:
                return "Saved";
            case 2:
                return "Profile";
            case 3:
                return "Submit";
            case 4:
                return "Change\nView";
            case 5:
                return "Random";
            case 6:
                return "Random\nNSFW";
            case 7:
                return "Dark\nmode";
            case 8:
                return "Friends";
            case 9:
                return "Settings";
            case 10:
                return "Data\nsaving";
            case 11:
                return "Filters";
            case 12:
                return "Recents";
            case 13:
                return "Toggle\naccount";
            case 14:
                return "Sort";
            case 15:
                return "Refresh";
            case 16:
                return "About";
            case 17:
                return "Sync";
            case 18:
                return "Search";
            case 19:
                return "Watched";
            case 20:
                return "Swipe\nmode";
            case 21:
                return "Inbox";
            case 22:
                return "Explore";
            case 23:
                return "Dark overlay";
            case 24:
                return "Scroll\nto top";
            default:
                throw new RuntimeException("Unknown action");
        }
    }

    /**
     * Creates the single instance on first use; the lock makes concurrent first calls build only
     * one instance.
     */
    public static ActionsManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ActionsManager();
            }

            return instance;
        }
    }

    /**
     * Reads the current settings on every call, so the answer follows live setting changes.
     */
    public static boolean isActionEnabled(int action) {
        switch(action) {
            case 0:
                return SettingsSingleton.getCurrentSettings().actionsHideRead;
            case 1:
                return SettingsSingleton.getCurrentSettings().actionsSaved;
            case 2:
                return SettingsSingleton.getCurrentSettings().actionsProfile;
            case 3:
                return SettingsSingleton.getCurrentSettings().actionsSubmit;
            case 4:
                return SettingsSingleton.getCurrentSettings().actionsView;
            case 5:
                return SettingsSingleton.getCurrentSettings().actionsRandom;
            case 6:
                // Random NSFW counts as enabled only when its action flag is set and the nsfw
                // setting is off.
                return SettingsSingleton.getCurrentSettings().actionsRandomNsfw && !SettingsSingleton.getCurrentSettings().nsfw;
            case 7:
                return SettingsSingleton.getCurrentSettings().actionsDarkMode;
            case 8:
                return SettingsSingleton.getCurrentSettings().actionsFriends;
            case 9:
                return SettingsSingleton.getCurrentSettings().actionsSettings;
            case 10:
                return SettingsSingleton.getCurrentSettings().actionsDataSaving;
            case 11:
                return SettingsSingleton.getCurrentSettings().actionsFilters;
            case 12:
                return SettingsSingleton.getCurrentSettings().actionsRecentlyViewed;
            case 13:
                return SettingsSingleton.getCurrentSettings().actionsToggleAccount;
            case 14:
                {
                    // The sort action is read but never reported as enabled
                    boolean actionsSort = SettingsSingleton.getCurrentSettings().actionsSort;
                    return false;
                }
            case 15:
                return SettingsSingleton.getCurrentSettings().actionsRefresh;
            case 16:
                return SettingsSingleton.getCurrentSettings().actionsAbout;
            case 17:
                return SettingsSingleton.getCurrentSettings().actionsSync;
            case 18:
                return SettingsSingleton.getCurrentSettings().actionsSearch;
            case 19:
                return SettingsSingleton.getCurrentSettings().actionsWatched;
            case 20:
                return SettingsSingleton.getCurrentSettings().actionsSwipe;
            case 21:
                return SettingsSingleton.getCurrentSettings().actionsMessaging;
            case 22:
                return SettingsSingleton.getCurrentSettings().actionsSubreddits;
            case 23:
                return SettingsSingleton.getCurrentSettings().actionsDarkOverlay;
            case 24:
                return SettingsSingleton.getCurrentSettings().actionsScrollToTop;
            default:
                throw new RuntimeException("Unknown action");
        }
    }

    /**
     * Reconciles all 25 ids with their enabled flags and saves the result. Ids already listed keep
     * their place, disabled ones drop out, and enabled ones not yet listed are appended in the
     * order of these calls. Because id 14 never reports enabled, it is removed here whenever it is
     * present.
     */
    public void addAllActions() {
        toggleAction(18);
        toggleAction(2);
        toggleAction(0);
        toggleAction(16);
        toggleAction(3);
        toggleAction(5);
        toggleAction(7);
        toggleAction(9);
        toggleAction(20);
        toggleAction(4);
        toggleAction(1);
        toggleAction(15);
        toggleAction(6);
        toggleAction(8);
        toggleAction(10);
        toggleAction(11);
        toggleAction(12);
        toggleAction(13);
        toggleAction(14);
        toggleAction(17);
        toggleAction(19);
        toggleAction(21);
        toggleAction(22);
        toggleAction(23);
        toggleAction(24);
        // The list is saved even when no toggle changed anything, so the stored string matches the
        // reconciled list.
        save();
    }

    /**
     * Rebuilds the list from account preferences into a new list object, so a list obtained
     * earlier from getActions no longer belongs to this manager.
     */
    public void load() {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        actions = new ArrayList<>();
        // StringUtils.split returns null for a missing value and skips empty tokens, so a missing
        // value gives no parts and 18,,2 yields 18 and 2. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        String[] parts = StringUtils.split(sharedPreferences.getString("actions_new", null), ",");
        if(parts != null) {
            for(String part : parts) {
                actions.add(Integer.parseInt(part));
            }
        }

        // Default order, used when storage held nothing parseable. Ids 6 and 17 are not in it and
        // are appended only by the reconcile step, if enabled. A saved list with every action
        // disabled is stored as an empty string and also lands here; the reconcile step then
        // removes every default again.
        if(actions.isEmpty()) {
            actions.add(18);
            actions.add(2);
            actions.add(0);
            actions.add(16);
            actions.add(3);
            actions.add(5);
            actions.add(7);
            actions.add(9);
            actions.add(20);
            actions.add(4);
            actions.add(1);
            actions.add(15);
            actions.add(8);
            actions.add(10);
            actions.add(11);
            actions.add(12);
            actions.add(13);
            actions.add(14);
            actions.add(19);
            actions.add(21);
            actions.add(22);
            actions.add(23);
            actions.add(24);
        }

        addAllActions();
    }

    public void reset() {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences(getPrefsName());
        // commit writes synchronously, so the key is gone before load runs and rebuilds the list
        // from the defaults.
        sharedPreferences.edit().remove("actions_new").commit();
        load();
    }

    /**
     * Joins ids with commas and no trailing separator, so 18, 2, 0 becomes 18,2,0 and an empty
     * list is stored as an empty string. apply writes asynchronously.
     */
    public void save() {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < actions.size(); ) {
            builder.append(actions.get(i));
            if(++i < actions.size()) {
                builder.append(",");
            }
        }
        AccountPreferences.getCurrentAccountPreferences(getPrefsName()).edit().putString("actions_new", builder.toString()).apply();
    }

    private static String getPrefsName() {
        return "ActionsManager";
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getActions() {
        return actions;
    }
}
