/*
 * Stores user tags for each account as a map from a tagged username to tag text, saved in that
 * account's preferences as a string set of username + separator + tag entries. The singleton holds
 * the map of the account that was current when it was built. Write paths load a fresh map for the
 * given account, edit it and save through saveTagMap; when that account is current, saveTagMap
 * replaces the singleton and notifies post observers and the Bus. When Ultra is active, the
 * separator and preference key switch, and additions and removals are also sent to Firebase
 * callable functions. Maps use case-insensitive order, so username lookups ignore case.
 */
package app.cache;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

import app.dialogs.UserTagBottomSheet;
import app.model4.StoredItem;
import app.net.RequestDispatcher;
import app.request.SubredditAboutRequest2;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.ActivityUtils;
import app.util.NotificationChannels;
import app.util.UserTagsChangedEvent;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;

public final class UserTagManager {
    // Also used as the name of the preferences holding the tags
    private static final String LOG_TAG = "m";
    /**
     * This is a snapshot. Write methods edit fresh copies loaded from storage, never this map, so
     * a change is seen only after resetInstance builds a new instance.
     */
    private final Map<String, String> tagMap;
    private static UserTagManager instance;
    private static final Object lock = new Object();

    private UserTagManager() {
        // Built for the username current at creation; tags of another account appear only after a
        // new instance is created.
        tagMap = loadTagMap(AccountSingleton.getInstance().getUsername());
    }

    private static void notifyUsernameChanged(String username) {
        AppLog.logDebugTagged(LOG_TAG, "Notifying change...");

        // Check this is for the current user
        if (StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getUsername(), username)) {
            AppLog.logDebugTagged(LOG_TAG, "Username was current");

            // Refresh instance
            UserTagManager.getInstance().resetInstance();

            // Refresh posts
            Context context = RedditApplication.getAppContext();
            // Observers of the post list are told to reload so that the new tags show.
            context.getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

            // Announce the change
            Bus.getInstance().post(new UserTagsChangedEvent());
        }
    }

    private static void saveTagMap(String username, Map<String, String> map) {
        AppLog.logDebugTagged(LOG_TAG, "Saving tag map for username: " + username);
        AppLog.logDebugTagged(LOG_TAG, "Size of saved map: " + map.size());
        AppLog.logDebugTagged(LOG_TAG, "\t\tUsing lookup: " + getTagPreferenceKey());

        // Check for things that shouldn't work
        if (!StringUtils.equals("Logged out", username) && !AccountPreferences.hasAccountSettings(username)) {
            AppLog.logTagged(LOG_TAG, "Trying to save to an account that doesn't exist: " + username);
            AccountPreferences.markAccountSettings(username);
            AppLog.logDebugTagged(LOG_TAG, "Setup settings for account: " + username);
        }

        /// Save this
        if (map.size() > 0) {
            HashSet<String> stringMap = new HashSet<>();

            for (String currentKey : map.keySet()) {
                String currentTag = map.get(currentKey);
                // The format must match the split in loadTagMap. Separator and key switch together
                // with Ultra state, so entries are read back only under the state they were
                // written in.
                String storedString = currentKey + getTagSeparator() + currentTag;
                stringMap.add(storedString);
            }

            // Save
            Context context = RedditApplication.getAppContext();
            SharedPreferences preferences = AccountPreferences.getAccountPreferencesFor(context, username, LOG_TAG);
            // SharedPreferences.apply updates the in-memory values at once and writes to disk
            // later, so the reload triggered by notifyUsernameChanged below already sees this set.
            preferences.edit().putStringSet(getTagPreferenceKey(), stringMap).apply();
        } else {
            Context context = RedditApplication.getAppContext();
            SharedPreferences preferences = AccountPreferences.getAccountPreferencesFor(context, username, LOG_TAG);
            preferences.edit().remove(getTagPreferenceKey()).apply();
        }

        // Refresh posts if needed
        notifyUsernameChanged(username);
    }

    private static void showTagNotification(int notificationId, String title, String text, boolean ultra) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Ultra notifications go to their own channel, all others to the generic one.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext(), ultra ? NotificationChannels.getUltraChannelId() : NotificationChannels.getGenericChannelId())
                .setSmallIcon(R.drawable.format_text_variant_outline)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(alarmSound);
        NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification; updateUserTags always uses
        // 98, so repeated updates show a single notification.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    public static void toggleTag(Context context, String username) {
        // A tagged user is removed at once from the current account's tags; an untagged user opens
        // the bottom sheet to enter a tag.
        if (UserTagManager.getInstance().hasTag(username)) {
            Toasts.showToastText(context, "Tag removed");
            UserTagManager.getInstance().removeTag(AccountSingleton.getInstance().getUsername(), username);
        } else {
            BottomSheetLauncher.showWithUser(UserTagBottomSheet.class, ActivityUtils.getFragmentManager(context), username);
        }
    }

    /**
     * Keys of serverTags: "timestamp" is skipped, "fullnames" with a map value triggers an icon
     * fetch, and any other key with a map value is taken as an account name whose value maps
     * usernames to tags. Other values are only logged. Example: {timestamp, accountA: {userB:
     * "friend"}, fullnames: {...}} imports one account.
     */
    public static void updateUserTags(HashMap serverTags) {
        // Add all of the tags
        int accounts = 0;
        for (Object o : serverTags.keySet()) {
            String currentKey = (String) o;

            // Ignore some of the lookups
            if (!StringUtils.equalsAnyIgnoreCase(currentKey, "timestamp")) {
                Object current = serverTags.get(currentKey);

                AppLog.logDebugTagged(LOG_TAG, "Found key: " + currentKey + " " + current.getClass().getSimpleName() + " " + current);

                if (current instanceof HashMap) {
                    if (StringUtils.equalsAnyIgnoreCase("fullnames", currentKey)) {
                        // Handle batch update
                        refreshPostsByFullnames((HashMap<String, String>) current);
                    } else {
                        importTagMap(currentKey, (HashMap) current);
                        // Only imported accounts are counted: 1 gives "Updated 1 account", while 0
                        // or 2 give "accounts".
                        accounts += 1;
                    }
                }
            }
        }

        // Show notification
        showTagNotification(98, "User tags updated!", "Updated " + accounts + " account" + (accounts != 1 ? "s" : ""), false);

        // Reset
        UserTagManager.getInstance().resetInstance();
    }

    private static void importTagMap(String username, HashMap<String, String> map) {
        AppLog.logDebugTagged(LOG_TAG, "\t\tAdding tag hashmap: " + username);

        // Case-insensitive keys merge names that differ only in case, and the last one iterated
        // wins.
        Map<String, String> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // The server map is raw, so a non-String key or value throws here; the error is logged and
        // the entries copied before it are still saved below.
        try {
            for (String currentKey : map.keySet()) {
                // Removing first makes the stored key take this spelling, because put on an
                // existing key in a TreeMap keeps the old key.
                sorted.remove(currentKey);
                String currentTag = map.get(currentKey);

                sorted.put(currentKey, currentTag);
            }
        } catch (Exception e) {
            // Issue with the map
            AppLog.logError(e);
        }

        UserTagManager.saveTagMap(username, sorted);
    }

    public static UserTagManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserTagManager();
            }
            return instance;
        }
    }

    public static Map<String, String> loadTagMap(String username) {
        // Get and log
        AppLog.logDebugTagged(LOG_TAG, "Getting tag map for username: " + username);

        // Find this
        AppLog.logDebugTagged(LOG_TAG, "\t\tUsing lookup: " + getTagPreferenceKey());

        // This is our tag map
        Map<String, String> tagMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // Load the saved map
        Context context = RedditApplication.getAppContext();
        // LOG_TAG serves as the preference name here, so changing its value would leave saved tags
        // unread.
        SharedPreferences preferences = AccountPreferences.getAccountPreferencesFor(context, username, LOG_TAG);
        HashSet<String> savedMap = new HashSet<>(preferences.getStringSet(getTagPreferenceKey(), new HashSet<>()));

        // Place all of the stored strings in the map
        for (String currentString : savedMap) {
            // The key split has no limit, but the value split uses -1, so an entry that ends in
            // the separator keeps an empty tag.
            String key = currentString.split(getTagSeparator())[0];
            String value = currentString.split(getTagSeparator(), -1)[1];
            // Entries with an empty username are dropped.
            if (!TextUtils.isEmpty(key)) {
                tagMap.put(key, value);
            }
        }

        // Log the length
        AppLog.logDebugTagged(LOG_TAG, "Tag map size: " + tagMap.size());

        // Show what we stored
        return tagMap;
    }

    /**
     * The values of the map, not its keys, are collected and handed to
     * UserIconManager.fetchUserIcons.
     */
    private static void refreshPostsByFullnames(HashMap<String, String> map) {
        // Save a list of the fullnames
        ArrayList<String> usernames = new ArrayList<>();
        for (String current : map.keySet()) {
            usernames.add(map.get(current));
        }

        UserIconManager.fetchUserIcons(usernames);
    }

    public void resetInstance() {
        // Holds the same lock as getInstance, so a concurrent getInstance sees either the old
        // instance or the new one; the new instance rereads preferences for the current username.
        synchronized (lock) {
            AppLog.logDebugTagged(LOG_TAG, "Creating a new tag manager");
            instance = new UserTagManager();
        }
    }

    /**
     * The local removal comes first. The remote call runs only for Ultra with a stored token
     * containing ".AO-", and a remote failure shows a toast without restoring the tag.
     */
    public void removeTag(String username, String taggedUsername) {
        AppLog.logDebugTagged(LOG_TAG, "Removing tag: " + username + " [" + taggedUsername + "]");

        // Can't have things be null or empty
        if (StringUtils.isAnyEmpty(username, taggedUsername)) return;

        // User feedback
        Toasts.showToast("Tag removed [" + taggedUsername + "]");

        // Remove it locally
        Map<String, String> tagMap = loadTagMap(username);
        // The map is case-insensitive, so this removes the tag whatever the case of
        // taggedUsername.
        tagMap.remove(taggedUsername);
        saveTagMap(username, tagMap);

        // Send updates
        if (UltraHelper.isUltra() && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")) {
            HashMap<String, String> data = new HashMap<>();
            data.put("purchase_token", UltraHelper.getStoredToken());
            data.put("account_username", username);
            data.put("username", taggedUsername);

            // Make the request
            FirebaseFunctions.getInstance().getHttpsCallable("removeTag").call(data)
                    .addOnSuccessListener(UserTagManager::onRemoveSuccess)
                    .addOnFailureListener(UserTagManager::onRemoveError);
        } else {
            AppLog.logInfo("Skipped removing tag remotely");
        }
    }

    /**
     * Follows the local path of removeTag without a toast or a remote call.
     */
    public void removeTagFromNotification(String username, String taggedUsername) {
        AppLog.logDebugTagged(LOG_TAG, "Removing tag from notification: " + username + " [" + taggedUsername + "]");

        // Can't have things be null or empty
        if (StringUtils.isAnyEmpty(username, taggedUsername)) return;

        // Remove it locally
        Map<String, String> tagMap = loadTagMap(username);
        tagMap.remove(taggedUsername);
        saveTagMap(username, tagMap);
    }

    /**
     * Nothing is saved here. The tagged name is looked up through SubredditAboutRequest2, and
     * onTagAdded saves under the name from the response; on a request error only a toast is shown.
     */
    public void addTag(String username, String taggedUsername, String tagValue) {
        AppLog.logDebugTagged(LOG_TAG, "Adding tag: " + username + " [" + taggedUsername + ":" + tagValue + "]");

        // Can't have things be null or empty
        if (StringUtils.isAnyEmpty(username, taggedUsername, tagValue)) return;

        // Request the user's details
        RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(taggedUsername, subreddit -> onTagAdded(tagValue, username, taggedUsername, subreddit), error -> onAddVolleyError(error)));
    }

    /**
     * Unlike addTag, username is not checked and the name is stored as given, with no lookup and
     * no remote call.
     */
    public void addTagFromNotification(String username, String taggedUsername, String tagValue) {
        AppLog.logDebugTagged(LOG_TAG, "Adding tag from notification: " + username + " [" + taggedUsername + " : " + tagValue + "]");

        // Can't have things be null or empty
        if (StringUtils.isAnyEmpty(taggedUsername, tagValue)) return;

        // Add it locally
        Map<String, String> tagMap = loadTagMap(username);
        tagMap.remove(taggedUsername);
        // Removing first lets the key take the new spelling in the case-insensitive map.
        tagMap.put(taggedUsername, tagValue);
        saveTagMap(username, tagMap);
    }

    /**
     * Only uploads: it acts only for Ultra with a token containing ".AO-", does nothing otherwise,
     * and never writes the tags to local preferences.
     */
    public void addTagBatch(String username, Map<String, String> tags) {
        AppLog.logDebugTagged(LOG_TAG, "Batch adding tags: " + username);

        // Check things
        if (!StringUtils.isAnyEmpty(username) && tags != null && tags.size() != 0) {
            if (UltraHelper.isUltra() && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")) {
                Toasts.showToast("Importing local, this may take a minute...");

                HashMap<String, Object> data = new HashMap<>();
                data.put("purchase_token", UltraHelper.getStoredToken());
                data.put("account_username", username);
                data.put("tags", tags);

                // Batch upload
                FirebaseFunctions.getInstance().getHttpsCallable("addTagBatch").call(data)
                        .addOnSuccessListener(UserTagManager::onBatchAddSuccess)
                        .addOnFailureListener(UserTagManager::onBatchAddError);
            }
        }
    }

    public void clearTags(String username) {
        // Saving an empty map removes the preference key for this account and notifies if the
        // account is current.
        Map<String, String> map = loadTagMap(username);
        map.clear();
        saveTagMap(username, map);
    }

    public String getTag(String username) {
        // Reads the singleton's snapshot, so the lookup ignores case and reflects only the state
        // at its creation.
        if (StringUtils.isEmpty(username)) return null;
        return tagMap.get(username);
    }

    public boolean hasTag(String username) {
        if (StringUtils.isEmpty(username)) return false;
        return tagMap.containsKey(username);
    }

    //// Firebase Callbacks ////

    private static void onBatchAddSuccess(HttpsCallableResult result) {
    }

    private static void onBatchAddError(Exception error) {
        // Batch failures show the same message as single additions.
        Toasts.showToast("Error adding tag");
    }

    private static void onRemoveSuccess(HttpsCallableResult result) {
    }

    private static void onRemoveError(Exception error) {
        Toasts.showToast("Error removing tag");
    }

    private static void onAddSuccess(HttpsCallableResult result) {
    }

    private static void onAddError(Exception error) {
        Toasts.showToast("Error adding tag");
    }

    private static void onAddVolleyError(VolleyError error) {
        Toasts.showToast("Error adding tag");
    }

    /**
     * originalTag is the username as the caller typed it, while tagValue is the name from the
     * response. Example: typed "exampleuser" and returned "ExampleUser" are both removed, then the
     * tag is stored under "ExampleUser".
     */
    private static void onTagAdded(String tag, String username, String originalTag, StoredItem subreddit) {
        String tagValue = subreddit.details.name;

        // See what we've got
        Toasts.showToast("Tag added [" + tagValue + " : " + tag + "]");

        // Save tag and mark for user refresh
        Map<String, String> tagMap = loadTagMap(username);

        // Remove both - should be same thing anyway
        tagMap.remove(tagValue);
        // In this case-insensitive map the first remove already covers a case-only difference;
        // this one matters when the two names differ in more than case.
        tagMap.remove(originalTag);

        // Save as the "found" value
        tagMap.put(tagValue, tag);

        // Save to app
        saveTagMap(username, tagMap);

        // Send updates
        if (UltraHelper.isUltra() && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")) {
            HashMap<String, String> data = new HashMap<>();
            data.put("purchase_token", UltraHelper.getStoredToken());
            data.put("account_username", username);
            data.put("username", tagValue);
            data.put("tag", tag);
            // The fullname is the response id prefixed with "t2_".
            data.put("fullname", "t2_" + subreddit.details.id);

            // Also remove the older version if its name differs only in case
            if (StringUtils.equalsIgnoreCase(originalTag, tagValue) && !StringUtils.equals(originalTag, tagValue)) {
                AppLog.logDebug("FOUND OLDER VERSION: " + originalTag + " - " + tagValue);
                data.put("remove_username", originalTag);
            }

            // Make the request
            FirebaseFunctions.getInstance().getHttpsCallable("addTagWithDetails").call(data)
                    .addOnSuccessListener(UserTagManager::onAddSuccess)
                    .addOnFailureListener(UserTagManager::onAddError);
        } else {
            AppLog.logInfo("Skipped adding tag remotely");
        }
    }

    /**
     * The separator and getTagPreferenceKey both switch on Ultra state, so Ultra and non-Ultra
     * tags are stored apart, and a change of state makes loadTagMap read the other set.
     */
    public static final String getTagSeparator() {
        String tagSeparator;
        if (UltraHelper.isUltra()) {
            tagSeparator = "###USER_TAG_ULTRA###";
        } else {
            tagSeparator = "###USER_TAG###";
        }
        return tagSeparator;
    }

    public static final String getTagPreferenceKey() {
        String prefsKey;
        if (UltraHelper.isUltra()) {
            prefsKey = "user_tags_ultra";
        } else {
            prefsKey = "user_tags";
        }
        return prefsKey;
    }

    //// Accessors ////

    public Map<String, String> getTagMap() {
        // Returns the instance's own map, not a copy; saves elsewhere do not change it.
        return tagMap;
    }
}
