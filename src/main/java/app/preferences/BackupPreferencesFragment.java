/*
 * Exports the current account's shared preferences to a timestamped JSON text file, restores them
 * from a file the user picks, and manages the cloud-backup rows of the backup screen. Backup walks
 * the preference map on the calling thread, drops every key that shouldSkipKey rejects, and writes
 * plain values and string sets as JSON. Restore reads the chosen file on a worker thread, filters
 * it with the same shouldSkipKey, and writes each value back with the putter that matches its JSON
 * type. The file picker and onActivityResult are linked by request code 101. For Ultra users a
 * Firebase callable reports whether a cloud backup exists, and its reply turns the restore and
 * delete rows on after checkBackupExists has hidden them.
 */
package app.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.preference.Preference;

import app.backup.CloudBackupSheetItem;
import app.events.BackupCompletedEvent;
import app.delete.DeleteBackupSheet;
import app.dialogs.BackupCompleteDialog;
import app.dialogs.SettingsRestoredDialog;
import app.download.DownloadFiles;
import app.location.BackupLocationSheet;
import app.location.MediaLocationSheet;
import app.cache2.RateLimits;
import app.restore.RestoreBackupSheet;
import app.ads2.HashUtil;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.RemoteConfigHelper;
import app.messaging.MessageCount;
import app.ui.common.Toasts;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen inflated from cat_backup; the event-bus subscription below re-runs the cloud check each
 * time a BackupCompletedEvent is posted.
 */
public class BackupPreferencesFragment extends BasePreferencesFragment {

    /**
     * Serialises every kept preference to JSON and writes it, indented by four spaces, to a new
     * text file named sync_backup_ plus a timestamp, then shows the completion sheet with that
     * file's URI. Any exception from JSON building, file creation or writing is logged and shown
     * as a toast instead of propagating.
     */
    private void backupSettings() {
        try {
            JSONObject json = new JSONObject();
            // Same call and argument as in restoreSettings, so export and import work on the same
            // preference set.
            Map<String, ?> prefMap = AccountPreferences.getCurrentAccountPreferences("PreferencesBackupFragment").getAll();

            for (String key : prefMap.keySet()) {
                Object value = prefMap.get(key);

                // The skip check runs before any type test, so excluded entries are neither
                // written nor logged as unsupported.
                if (shouldSkipKey(key)) {
                    continue;
                }

                // These five types map straight onto JSON primitives. A Long within int range, or
                // a Float with no fraction, is written without a decimal part and parses back as
                // Integer on restore, which is why restore re-types whole numbers from the stored
                // value.
                if (value instanceof Float
                        || value instanceof String
                        || value instanceof Boolean
                        || value instanceof Long
                        || value instanceof Integer) {
                    json.put(key, value);
                } else if (value instanceof HashSet) {
                    // JSONArray with Set
                    JSONArray jsonArray = new JSONArray();

                    // Each element goes into the array as is; restore rebuilds the set by reading
                    // every element with getString.
                    for (Object o : (HashSet) value) {
                        jsonArray.put(o);
                    }

                    json.put(key, jsonArray);
                } else {
                    // Other value types are logged and left out of the file rather than aborting
                    // the whole backup.
                    AppLog.logDebug("Unsupported: " + value.getClass());
                    AppLog.logDebug(key + " " + value);
                }
            }

            AppLog.logDebug(json.toString());

            // Write JSON to file
            Calendar c = Calendar.getInstance();
            // Eight date digits, a dash and six time digits, so file names sort in time order.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String strDate = dateFormat.format(c.getTime());

            // The returned file's URI is both the write target and the value the completion sheet
            // receives.
            Uri uri = DownloadFiles.createTextFile("sync_backup_" + strDate).getUri();

            // try-with-resources closes the stream even when the write fails; the failure still
            // reaches the outer catch.
            try (OutputStream o = RedditApplication.getAppContext().getContentResolver().openOutputStream(uri)) {
                // The indent only affects layout; restore parses any valid JSON object, however it
                // is spaced.
                IOUtils.write(json.toString(4), o);
            }

            // Notify user
            BottomSheetLauncher.showWithUrl(BackupCompleteDialog.class, getParentFragmentManager(), uri.toString());
        } catch (Exception e) {
            AppLog.logError(e);
            Toasts.showToastText(getActivity(), "Error backing up settings");
        }
    }

    // Returns true for preference keys that are left out of backups and restores
    public static boolean shouldSkipKey(String key) {
        AppLog.logDebug("Key: " + key);

        // Null or empty keys are rejected first, which also keeps the later key.equals calls from
        // running on null.
        if (StringUtils.isEmpty(key)) {
            return true;
        } else if (StringUtils.startsWith(key, MediaLocationSheet.getPrefix())) {
            return true;
        } else if (key.equals("icon")) {
            return true;
        } else if (key.equals("subredddit_color")) {
            return true;
        } else if (key.equals("subredddit_icon")) {
            return true;
        } else if (key.equals("backers")) {
            return true;
        } else if (key.equals("ultra_testers")) {
            return true;
        } else if ("freshness".equals(key)
                || "lat".equals(key)
                || "lon".equals(key)
                || "acc".equals(key)) {
            return true;
        } else if (key.equals(HashUtil.buildAndroidIdKey())) {
            return true;
        } else if (key.equals("failedToValidate")) {
            return true;
        } else if (key.equals(HashUtil.buildPurchaseTokenKey())) {
            return true;
        } else if (key.equals("top_subreddits")) {
            return true;
        } else if (key.equals("top_subreddits_new")) {
            return true;
        } else if ("username".equals(key)
                || "refresh_token".equals(key)
                || RateLimits.lastUpdatedKey.equals(key)
                || RateLimits.remainingCallsKey.equals(key)
                || RateLimits.resetTimeKey.equals(key)) {
            return true;
        } else if (key.equals("App Restrictions")) {
            return true;
        } else if (key.equals("state")) {
            return true;
        } else if (key.equals("recently_viewed_final")) {
            return true;
        } else if (key.equalsIgnoreCase("previous_version")) {
            // From here on matching ignores case, while the checks above are exact.
            return true;
        } else if (key.equalsIgnoreCase(MessageCount.KEY_COUNT)) {
            return true;
        } else if (key.equalsIgnoreCase("directory_media")) {
            return true;
        } else if (key.equalsIgnoreCase("directory_backup")) {
            return true;
        } else if (key.equalsIgnoreCase("_visited_")) {
            return true;
        } else if (key.equalsIgnoreCase("user_friends")) {
            return true;
        } else if (key.equalsIgnoreCase("user_subreddits")) {
            return true;
        } else if (key.equalsIgnoreCase("user_moderated")) {
            return true;
        } else if (key.equalsIgnoreCase("user_favorites")) {
            return true;
        } else if (key.equalsIgnoreCase("user_multireddits")) {
            return true;
        } else {
            // Any key not listed above is both backed up and restored.
            return false;
        }
    }

    @app.eventbus.Subscribe
    public void onBackupStatusChangedEvent(BackupCompletedEvent event) {
        checkBackupExists();
    }

    /**
     * Factory that stores the highlight key in the arguments bundle under HIGHLIGHT_ARG, so the
     * value is kept when the framework recreates the fragment.
     */
    public static BackupPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);

        BackupPreferencesFragment fragment = new BackupPreferencesFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Reads the picked file and merges its keys into the current account's preferences on a new
     * background thread, keeping file I/O and parsing off the UI thread. Keys in the file
     * overwrite existing values, keys absent from the file keep their current values, and nothing
     * is removed.
     */
    private void restoreSettings(final Uri uri) {
        Thread t = new Thread() {
            @Override
            public void run() {

                try {
                    SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("PreferencesBackupFragment");
                    SharedPreferences.Editor editor = prefs.edit();
                    // Snapshot taken before any edit; it is used only to choose the numeric type
                    // for whole-number entries.
                    Map<String, ?> current = prefs.getAll();

                    String result;
                    try (InputStream in = RedditApplication.getAppContext().getContentResolver().openInputStream(uri)) {
                        // Reads the whole stream into a single string, decoded with the platform
                        // default charset.
                        result = IOUtils.toString(in);
                    }

                    // Build JSON
                    JSONObject json = new JSONObject(result);

                    // Iteration starts only after the whole file has parsed, so a malformed file
                    // throws earlier and no preference changes.
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = json.get(key);

                        AppLog.logDebug("Key: " + key);

                        // An explicit JSON null arrives as JSONObject.NULL rather than Java null,
                        // so it passes this check and ends in the unsupported branch.
                        if (key != null && value != null && !shouldSkipKey(key)) {
                            // Write values
                            if (value instanceof Integer) {
                                // Whole numbers read back as Integer; keep the stored type if known
                                Object existing = current.get(key);
                                // Example: a Long of 5 is exported as 5 and parses as Integer 5;
                                // if the key currently holds a Long it is written with putLong,
                                // and a key absent on this device falls through to putInt.
                                if (existing instanceof Long) {
                                    editor.putLong(key, ((Integer) value).longValue());
                                } else if (existing instanceof Float) {
                                    editor.putFloat(key, ((Integer) value).floatValue());
                                } else {
                                    editor.putInt(key, (Integer) value);
                                }
                            } else if (value instanceof String) {
                                editor.putString(key, (String) value);
                            } else if (value instanceof Boolean) {
                                editor.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Float || value instanceof Double) {
                                // Decimal values come back from JSON as Double
                                editor.putFloat(key, ((Number) value).floatValue());
                            } else if (value instanceof Long) {
                                // Only whole numbers outside int range reach this branch, because
                                // smaller ones parse as Integer.
                                editor.putLong(key, (Long) value);
                            } else if (value instanceof JSONArray) {
                                // JSONArrays we build back as HashSets for editor.putStringSet
                                JSONArray jsonArray = (JSONArray) value;
                                // Elements are read with getString, so non-string entries in the
                                // array are stored as their string form.
                                Set<String> s = new HashSet<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    s.add(jsonArray.getString(i));
                                }
                                editor.putStringSet(key, s);
                            } else {
                                AppLog.logDebug("Unsupported: " + key);
                                AppLog.logDebug("Unsupported type: " + value.getClass());
                            }
                        }
                    }

                    // apply stores the whole batch in one step and writes it to disk
                    // asynchronously; an exception earlier in the loop skips it, so preferences
                    // stay unchanged.
                    editor.apply();

                    BottomSheetLauncher.showDefault(SettingsRestoredDialog.class, getParentFragmentManager());
                } catch (Exception e) {
                    AppLog.logError(e);
                    // getActivity can be null if the fragment was detached while the thread ran,
                    // so the toast is posted on the UI thread only when an activity remains.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toasts.showToastText(activity, "Error restoring settings"));
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Hides the cloud restore and delete rows, then asks the backupExistsCallable function whether
     * a backup exists, but only for Ultra users. The rows stay hidden unless a successful reply
     * turns them on.
     */
    private void checkBackupExists() {
        findPreference("ultra_backup_restore").setVisible(false);
        findPreference("ultra_backup_delete").setVisible(false);
        if (UltraHelper.isUltra()) {
            HashMap<String, String> map = new HashMap<>();
            // The request carries the stored purchase token and the username passed through
            // HashUtil.buildSyncKey rather than the raw name.
            map.put("purchase_token", UltraHelper.getStoredToken());
            map.put("username", HashUtil.buildSyncKey(AccountSingleton.getInstance().getUsername()));

            // The callbacks arrive asynchronously; a failure is only logged, so the rows stay
            // hidden.
            FirebaseFunctions.getInstance()
                    .getHttpsCallable("backupExistsCallable")
                    .call(map)
                    .addOnSuccessListener(task -> handleBackupExistsResult(task))
                    .addOnFailureListener(BackupPreferencesFragment::logBackupFailure);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before any findPreference call below can find these keys.
        addPreferencesFromResource(R.xml.cat_backup);
        super.onCreatePreferences(savedInstanceState, rootKey);

        findPreference("backup_dir").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(BackupLocationSheet.class, getParentFragmentManager());
                // Returning false reports the click as not handled, leaving any default handling
                // to the preference.
                return false;
            }
        });

        findPreference("backup_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // If the backup folder is not writable, the location sheet is shown and
                // backupSettings is handed to it as its listener instead of running now.
                if (DownloadFiles.isFolderWritable()) {
                    backupSettings();
                } else {
                    BackupLocationSheet backupLocationSheet = new BackupLocationSheet();
                    backupLocationSheet.setListener(() -> backupSettings());
                    backupLocationSheet.show(getParentFragmentManager(), null);
                }

                return false;
            }
        });

        findPreference("backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same check as for backup: pickBackupFile runs now or is handed to the location
                // sheet as its listener.
                if (DownloadFiles.isFolderWritable()) {
                    pickBackupFile();
                } else {
                    BackupLocationSheet backupLocationSheet = new BackupLocationSheet();
                    backupLocationSheet.setListener(() -> pickBackupFile());
                    backupLocationSheet.show(getParentFragmentManager(), null);
                }
                return false;
            }
        });

        // The summaries include the username read once, when the screen is created.
        findPreference("ultra_backup_all").setSummary("Create a backup for " + AccountSingleton.getInstance().getUsername());
        findPreference("ultra_backup_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(CloudBackupSheetItem.class, getParentFragmentManager());
                return false;
            }
        });

        findPreference("ultra_backup_restore").setSummary("Restore a backup for " + AccountSingleton.getInstance().getUsername());
        findPreference("ultra_backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(RestoreBackupSheet.class, getParentFragmentManager());
                return false;
            }
        });
        // Starts the asynchronous existence check; the restore and delete rows stay hidden until
        // it replies.
        checkBackupExists();

        findPreference("ultra_backup_delete").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BottomSheetLauncher.showDefault(DeleteBackupSheet.class, getParentFragmentManager());
                return false;
            }
        });

        // The cloud section and its divider appear only when the user is Ultra, the stored token
        // contains ".AO-" (case-sensitive) and remote config enables Ultra backup.
        boolean visible = UltraHelper.isUltra()
                && StringUtils.contains(UltraHelper.getStoredToken(), ".AO-")
                && RemoteConfigHelper.isUltraBackup();
        findPreference("ultra_backup").setVisible(visible);
        findPreference("ultra_backup_divider").setVisible(visible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code that pickBackupFile uses; other requests and cancelled picks are
        // not handled here, and every result still goes on to the superclass.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            restoreSettings(data.getData());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a system picker for plain-text content, suggesting the DownloadFiles folder as the
     * start location; the chosen URI comes back through onActivityResult.
     */
    public void pickBackupFile() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("text/plain");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DownloadFiles.getFolderUri());

        startActivityForResult(intent, 101);
    }

    private static void logBackupFailure(Exception e) {
        AppLog.logDebugTagged("iap_helper", "BACKUP FAILED: " + e);
    }

    private void handleBackupExistsResult(HttpsCallableResult result) {
        try {
            AppLog.logDebugTagged("iap_helper", "BACKUP RESULT: " + result.getData());
            // Any reply whose string form contains "true" counts as an existing backup. Example: a
            // Boolean true shows both rows, false keeps them hidden, and a null reply throws on
            // toString, which is caught and logged with the rows left hidden.
            boolean backupExists = result.getData().toString().contains("true");
            findPreference("ultra_backup_restore").setVisible(backupExists);
            findPreference("ultra_backup_delete").setVisible(backupExists);
            findPreference("ultra_backup_delete").setSummary("Backup exists for " + AccountSingleton.getInstance().getUsername());
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

}
