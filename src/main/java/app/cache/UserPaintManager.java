/*
 * Keeps per-account colour "paints" for usernames and reflects changes to the UI and, for
 * qualifying Ultra purchases, to a remote Firebase function. Each account's map is stored in that
 * account's preferences under "user_paint_ultra", as strings of the form
 * "username###USER_PAINT_ULTRA###colorInt". A singleton holds the current account's map, loaded
 * when it is created. Every edit loads a fresh map, changes it and calls saveColorMap, which then
 * calls notifyPaintChanged; when the edited account is the current one, this rebuilds the
 * singleton and notifies the content provider and the event bus. applySyncedPaints imports maps
 * for several accounts at once and then shows a notification.
 */
package app.cache;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import app.model4.StoredItem;
import app.net.RequestDispatcher;
import app.request.SubredditAboutRequest2;
import app.ui.common.Toasts;
import app.ui.dialogs.ColorPickerDialog;
import app.ads2.HashUtil;
import app.util.AccountPreferences;
import app.util.ActivityUtils;
import app.util.ConnectionUtils;
import app.util.NotificationChannels;
import app.util.RemoteConfigHelper;
import app.util.UserPaintChangedEvent;
import app.ultra.UltraHelper;
import app.util2.AppLog;
import app.util.ColorUtils;
import app.eventbus.Bus;

public final class UserPaintManager {

    /**
     * Besides tagging logs, this value is passed as the preferences name to
     * getAccountPreferencesFor, so changing it changes where paints are read and written.
     */
    private static final String logTag = "z";
    /**
     * Replaced wholesale by reloadInstance; callers that kept an older instance still see its old
     * map.
     */
    private static UserPaintManager instance;
    /**
     * Guards both lazy creation in getInstance and replacement in reloadInstance.
     */
    private static final Object lock = new Object();
    /**
     * Map from username to colour int for the account that was current when this instance was
     * built.
     */
    private final Map<String, Integer> colorMap;

    /**
     * Loads the map for whichever account AccountSingleton reports as current at construction
     * time.
     */
    private UserPaintManager() {
        colorMap = loadColorMap(AccountSingleton.getInstance().getUsername());
    }

    /**
     * Writes a whole map for one account, so callers must pass the full map, not only the changed
     * entry.
     */
    private static void saveColorMap(final String usernameAccount, Map<String, Integer> colorMap) {
        AppLog.logDebugTagged(logTag, "Saving color map for username: " + usernameAccount);
        AppLog.logDebugTagged(logTag, "Size of saved map: " + colorMap.size());

        // If the account has no settings yet, they are marked first so the write has an account to
        // land in. The exact string "Logged out" is exempt from this; the comparison is
        // case-sensitive.
        if (!StringUtils.equals("Logged out", usernameAccount) && !AccountPreferences.hasAccountSettings(usernameAccount)) {
            AppLog.logTagged(logTag, "Trying to save to an account that doesn't exist: " + usernameAccount);

            AccountPreferences.markAccountSettings(usernameAccount);

            AppLog.logDebugTagged(logTag, "Setup settings for account: " + usernameAccount);
        }

        // An empty map removes the key instead of storing an empty set. This is how clearPaints
        // and removing the last paint end up with nothing stored.
        if (colorMap.size() > 0) {
            Set<String> paints = new HashSet<>();

            for (String username : colorMap.keySet()) {
                paints.add(username + "###USER_PAINT_ULTRA###" + colorMap.get(username));
            }

            AccountPreferences.getAccountPreferencesFor(RedditApplication.getAppContext(), usernameAccount, UserPaintManager.logTag).edit().putStringSet("user_paint_ultra", paints).apply();
        } else {
            AccountPreferences.getAccountPreferencesFor(RedditApplication.getAppContext(), usernameAccount, UserPaintManager.logTag).edit().remove("user_paint_ultra").apply();
        }

        // Called on every save path, so the UI refresh only has to be handled in one place.
        notifyPaintChanged(usernameAccount);
    }

    /**
     * Posts a notification with the default sound. The generic flag picks the generic channel;
     * otherwise the Ultra channel is used.
     */
    private static void showNotification(final int id, final String title, final String content, boolean generic) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(RedditApplication.getAppContext(), generic ? NotificationChannels.getGenericChannelId() : NotificationChannels.getUltraChannelId())
                .setSmallIcon(R.drawable.format_paint)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(alarmSound);

        NotificationManager mNotificationManager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Keys equal to "timestamp" in any case are skipped. A nested map under "fullnames" triggers a
     * user icon fetch. Any other nested map is treated as one account's username-to-colour map and
     * counted. Non-map values are only logged. Example: keys timestamp, fullnames, alice and bob
     * give "Updated 2 accounts".
     */
    public static void applySyncedPaints(HashMap paints) {
        int updatedCount = 0;

        for (Object key1 : paints.keySet()) {
            String key = (String) key1;

            // Ignore timestamps
            if (StringUtils.equalsAnyIgnoreCase(key, "timestamp")) {
                continue;
            }

            // Debug
            Object value = paints.get(key);
            AppLog.logDebugTagged(UserPaintManager.logTag, "Found key: " + key + " " + value.getClass().getSimpleName() + " " + value);

            // Handle sub map
            if (value instanceof HashMap) {
                if (StringUtils.equalsAnyIgnoreCase("fullnames", key)) {
                    updateUserIcons((HashMap) value);
                } else {
                    applyAccountPaints(key, (HashMap) value);
                    // Only account maps count toward the total; "fullnames" and scalar values do
                    // not.
                    updatedCount++;
                }
            }
        }

        final String title = "User paint updated!";
        // Singular only when exactly one account was updated: 1 gives "Updated 1 account" and 0
        // gives "Updated 0 accounts".
        final String content = "Updated " + updatedCount + " account" + (updatedCount != 1 ? "s" : "");

        // Show a notification
        showNotification(99, title, content, false);

        // Reload!
        UserPaintManager.getInstance().reloadInstance();
    }

    /**
     * Parses each colour with Color.parseColor, for example "#FF0000" becomes -65536. The try
     * surrounds the whole loop, so the first bad value stops parsing, but the entries parsed
     * before it are still saved. The map's iteration order decides which entries those are.
     */
    private static void applyAccountPaints(String key, HashMap value) {
        String account = key;
        AppLog.logDebugTagged(UserPaintManager.logTag, "\t\tAdding paint hashmap: " + account);

        Map<String, Integer> paints = new HashMap<>();

        try {
            for (Object key1 : value.keySet()) {
                String username = (String) key1;
                String color = (String) value.get(username);

                paints.put(username, Color.parseColor(color));
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Save the color map
        saveColorMap(account, paints);
    }

    /**
     * Builds a fresh map from stored strings; entries with an empty username are dropped. Colours
     * are stored as signed ints, so "-65536" parses back to opaque red.
     */
    private static Map<String, Integer> loadColorMap(final String usernameAccount) {
        AppLog.logDebugTagged(logTag, "Getting color map for username: " + usernameAccount);

        // Fresh map
        Map<String, Integer> colorMap = new HashMap<>();

        // Load preferences
        SharedPreferences prefs = AccountPreferences.getAccountPreferencesFor(RedditApplication.getAppContext(), usernameAccount, logTag);
        Set<String> paints = new HashSet<String>(prefs.getStringSet("user_paint_ultra", new HashSet<>()));

        // Add each paint if allowed
        for (String paintString : paints) {
            final String username = paintString.split("###USER_PAINT_ULTRA###")[0];
            final Integer color = Integer.parseInt(paintString.split("###USER_PAINT_ULTRA###")[1]);

            if (!TextUtils.isEmpty(username)) {
                colorMap.put(username, color);
            }
        }

        AppLog.logDebugTagged(UserPaintManager.logTag, "Color map size: " + colorMap.size());
        return colorMap;
    }

    /**
     * Creates the instance lazily under the lock; later calls return whatever reloadInstance last
     * installed.
     */
    public static UserPaintManager getInstance() {
        // Return the instance
        synchronized (lock) {
            if (instance == null) {
                instance = new UserPaintManager();
            }

            return instance;
        }
    }

    /**
     * Sends the map's values, not its keys, to the author lookup. UserIconManager.fetchUserIcons
     * does nothing when the list is empty.
     */
    private static void updateUserIcons(final HashMap<String, String> fullnames) {
        // Add full names to request
        ArrayList<String> names = new ArrayList<>();

        for (String k : fullnames.keySet()) {
            names.add(fullnames.get(k));
        }

        // Update user icons
        UserIconManager.fetchUserIcons(names);
    }

    /**
     * Success path of the lookup started by addPaint. The second argument is the owning account,
     * and item.details.name (the name the lookup returns) becomes the map key. The colour is saved
     * locally first. The remote call happens only with Ultra and a stored token containing ".AO-".
     */
    private static void validateAddPaint(String color, String username, final StoredItem item) {
        final String accountName = item.details.name;
        Toasts.showToast("Paint added [" + accountName + " : " + color + "]");

        // Save to map
        Map<String, Integer> colorMap = loadColorMap(username);

        // Removing before putting replaces any earlier colour for the same name.
        colorMap.remove(accountName);
        colorMap.put(accountName, Color.parseColor(color));

        saveColorMap(username, colorMap);

        // Handle ultra
        if (UltraHelper.isUltra() && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")) {
            HashMap<String, String> data = new HashMap<>();

            data.put("purchase_token", UltraHelper.getStoredToken());
            data.put("account_username", username);
            data.put("username", accountName);
            data.put("color", color);
            // The remote side receives the account id with a "t2_" prefix as the fullname.
            data.put("fullname", "t2_" + item.details.id);

            FirebaseFunctions.getInstance()
                    .getHttpsCallable("addPaintWithDetails")
                    .call(data)
                    .addOnSuccessListener(httpsCallableResult -> onAddPaintResult(httpsCallableResult))
                    .addOnFailureListener(e -> onAddPaintError(e));
        } else {
            AppLog.logInfo("Skipped adding paint remotely");
        }
    }

    /**
     * The colour picker reports 0 for removal, which matches getPaintColor returning 0 for
     * unpainted users. Both branches act on the account that is current now.
     */
    private void validatePaint(String username, int color) {
        if (color == 0) {
            removePaint(AccountSingleton.getInstance().getUsername(), username);
        } else {
            addPaint(AccountSingleton.getInstance().getUsername(), username, ColorUtils.toHexString(color));
        }
    }

    /**
     * Account names are compared ignoring case. Edits to other accounts are saved but trigger no
     * reload or UI notification.
     */
    private static void notifyPaintChanged(final String usernameAccount) {
        AppLog.logDebugTagged(logTag, "Notifying change...");

        // If on top, update
        if (StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getUsername(), usernameAccount)) {
            AppLog.logDebugTagged(logTag, "Username was current");

            // Force reloads
            UserPaintManager.getInstance().reloadInstance();

            // Notify observers of the provider
            RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

            // Notify listeners it's changed
            Bus.getInstance().post(new UserPaintChangedEvent());
        }
    }

    /**
     * Installs a brand-new instance loaded from preferences instead of mutating the existing map.
     */
    public void reloadInstance() {
        synchronized (lock) {
            instance = new UserPaintManager();
        }
    }

    /**
     * Removes the paint locally, shows a toast, and mirrors the removal remotely under the same
     * Ultra and token condition as adding. Empty arguments make it return before anything happens.
     */
    public void removePaint(final String usernameAccount, final String username) {
        AppLog.logDebugTagged(logTag, "Removing paint: " + usernameAccount + " [" + username + "]");

        // Validate inputs
        if (StringUtils.isAnyEmpty(usernameAccount, username)) {
            return;
        }

        Toasts.showToast("Paint removed [" + username + "]");

        // Save to map
        Map<String, Integer> colorMap = loadColorMap(usernameAccount);
        colorMap.remove(username);

        saveColorMap(usernameAccount, colorMap);

        // Handle ultra
        if (UltraHelper.isUltra() && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")) {
            HashMap<String, String> data = new HashMap<>();

            data.put("purchase_token", UltraHelper.getStoredToken());
            data.put("account_username", usernameAccount);
            data.put("username", username);

            FirebaseFunctions.getInstance()
                    .getHttpsCallable("removePaint")
                    .call(data)
                    .addOnSuccessListener(httpsCallableResult -> onRemovePaintResult(httpsCallableResult))
                    .addOnFailureListener(e -> onRemovePaintError(e));
        } else {
            AppLog.logInfo("Skipped removing paint remotely");
        }
    }

    /**
     * Local-only removal with no toast and no remote call, used when the change comes in from
     * outside.
     */
    public void removePaintFromNotification(final String usernameAccount, final String username) {
        AppLog.logDebugTagged(logTag, "Removing paint from notification: " + usernameAccount + " [" + username + "]");

        // Validate inputs
        if (StringUtils.isAnyEmpty(usernameAccount, username)) {
            return;
        }

        // Save to map
        Map<String, Integer> colorMap = loadColorMap(usernameAccount);
        colorMap.remove(username);

        // Update manager
        saveColorMap(usernameAccount, colorMap);
    }

    /**
     * The dialog opens on the user's current colour, or 0 when unpainted. When the purchase-check
     * flag is on, a missing token or one without ".AO-" makes this return silently, with no
     * message.
     */
    public void showRemovePaintDialog(final Context context, final String account) {
        // Offline, bail!
        if (!ConnectionUtils.isOnline(context)) {
            Toasts.showToast("You must be online to perform this action");
            return;
        }

        // Handle flag-based updates
        if (RemoteConfigHelper.isPurchaseCheckEnabled()) {
            String token = AccountPreferences.getGenericPreferencesFor(UltraHelper.class.getSimpleName()).getString(HashUtil.buildPurchaseTokenKey(), null);

            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                return;
            }
        }

        // Show dialog
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(getPaintColor(account), "Remove", true);

        colorPickerDialog.setColorListener(color -> validatePaint(account, color));

        colorPickerDialog.show(ActivityUtils.getFragmentManager(context), ColorPickerDialog.TAG);
    }

    /**
     * Nothing is saved here. The paint is stored only after the user lookup succeeds, in
     * validateAddPaint.
     */
    public void addPaint(final String usernameAccount, final String username, final String color) {
        AppLog.logDebugTagged(logTag, "Adding color: " + usernameAccount + " [" + username + ":" + color + "] ");

        // Validate inputs
        if (StringUtils.isAnyEmpty(usernameAccount, username, color)) {
            return;
        }

        // Fetch the user details before adding the paint
        RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(username, item -> validateAddPaint(color, usernameAccount, item), e -> onAddPaintVolleyError(e)));
    }

    /**
     * Local-only add with no lookup or remote call. An unparseable colour makes Color.parseColor
     * throw before anything is saved.
     */
    public void addPaintFromNotification(final String usernameAccount, final String username, final String color) {
        AppLog.logDebugTagged(logTag, "Adding paint from notification: " + usernameAccount + " [" + username + " : " + color + "]");

        // Validate inputs
        if (StringUtils.isAnyEmpty(usernameAccount, username, color)) {
            return;
        }

        // Save to map
        Map<String, Integer> colorMap = loadColorMap(usernameAccount);

        colorMap.remove(username);
        colorMap.put(username, Color.parseColor(color));

        saveColorMap(usernameAccount, colorMap);
    }

    /**
     * Saving the empty map removes the stored key and notifies as usual.
     */
    public void clearPaints(final String username) {
        Map<String, Integer> colorMap = loadColorMap(username);

        colorMap.clear();

        saveColorMap(username, colorMap);
    }

    /**
     * Reads only the in-memory map of the account current at load time, and returns 0 when there
     * is no paint.
     */
    public Integer getPaintColor(String username) {
        if (colorMap.containsKey(username)) {
            return colorMap.get(username);
        } else {
            return 0;
        }
    }

    /**
     * Returns the instance's own map, so a clear done by hasPaint is visible through it.
     */
    public Map<String, Integer> getColorMap() {
        return colorMap;
    }

    /**
     * Returns false without Ultra. When the purchase-check flag is on and the token is missing or
     * lacks ".AO-", the in-memory map is cleared but preferences are not, so this instance treats
     * every user as unpainted until the next reload.
     */
    public boolean hasPaint(String username) {
        // Not ultra
        if (!UltraHelper.isUltra()) {
            return false;
        }

        // Handle flag-based updates
        if (RemoteConfigHelper.isPurchaseCheckEnabled()) {
            String token = AccountPreferences.getGenericPreferencesFor(UltraHelper.class.getSimpleName()).getString(HashUtil.buildPurchaseTokenKey(), null);

            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                colorMap.clear();
            }
        }

        return colorMap.containsKey(username);
    }

    private static void onAddPaintResult(HttpsCallableResult httpsCallableResult) {
    }

    private static void onAddPaintError(Exception e) {
        Toasts.showToast("Error adding paint");
    }

    /**
     * The user lookup failed, so no paint was saved locally either.
     */
    private static void onAddPaintVolleyError(VolleyError e) {
        Toasts.showToast("Error adding paint");
    }

    private static void onRemovePaintResult(HttpsCallableResult httpsCallableResult) {
    }

    /**
     * Shown only when the remote removal fails; the local removal has already been saved.
     */
    private static void onRemovePaintError(Exception e) {
        Toasts.showToast("Error removing paint");
    }
}
