/*
 * Restores the account's settings from a cloud backup while a progress sheet is shown. Once the
 * layout is ready, it calls the backup function with the stored purchase token and the hashed
 * username. On success, onBackupLoaded checks the answer, decrypts it, parses it as JSON and hands
 * it to restore. restore writes every supported key through one preferences editor, applied at the
 * end. Every failure path ends in showFailure: the failure listener, an answer that is not a map,
 * a status other than 200, an empty decryption, or any exception.
 */
package app.restore;

import android.content.SharedPreferences;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.ads2.HashUtil;
import app.dialogs.SettingsRestoredDialog;
import app.preferences.BackupPreferencesFragment;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;

/**
 * Progress sheet that downloads the account's cloud backup from the "getBackupCallable" cloud
 * function and writes its settings into the current account's preferences, the same way a backup
 * file is restored: keys in the backup overwrite, the others stay, and skipped keys are never
 * written.
 */
public class RestoreBackupSheet extends AbstractProgressDialogBottomSheet {

    @Override
    public void onLayoutReady() {
        HashMap<String, String> map = new HashMap<>();
        map.put("purchase_token", UltraHelper.getStoredToken());
        // The same hashed username the backup was stored under.
        map.put("username", HashUtil.buildSyncKey(AccountSingleton.getInstance().getUsername()));

        // Firebase Tasks run these listeners on the main thread by default, so they can dismiss
        // the sheet and show dialogs directly.
        FirebaseFunctions.getInstance().getHttpsCallable("getBackupCallable").call(map)
                .addOnSuccessListener(result -> onBackupLoaded(result))
                .addOnFailureListener(e -> onBackupError(e));
    }

    /**
     * The callable answers {status, message}; a status-200 answer carries the encrypted settings
     * in message.
     */
    private void onBackupLoaded(HttpsCallableResult result) {
        try {
            if (!(result.getData() instanceof Map)) {
                showFailure();
                return;
            }

            Map data = (Map) result.getData();
            // The status is compared as text, so an Integer 200 and the string "200" both pass,
            // while a missing status becomes "null" and fails.
            if (!StringUtils.contains(String.valueOf(data.get("status")), "200") || data.get("message") == null) {
                showFailure();
                return;
            }

            // Backups are encrypted with the stored purchase token, so only the same purchase
            // opens them.
            String settings = HashUtil.decrypt(data.get("message").toString());
            if (StringUtils.isEmpty(settings)) {
                showFailure();
                return;
            }

            // If restore throws partway through, apply is never reached, so none of the backup's
            // values are written.
            restore(new JSONObject(settings));

            // The next dialog is shown before dismiss, while this sheet still has a parent
            // fragment manager to read.
            BottomSheetLauncher.showDefault(SettingsRestoredDialog.class, getParentFragmentManager());
            dismiss();
        } catch (Exception e) {
            AppLog.logError(e);
            showFailure();
        }
    }

    private static void restore(JSONObject json) throws Exception {
        SharedPreferences.Editor editor = AccountPreferences.getCurrentAccountPreferences("PreferencesBackupFragment").edit();

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.get(key);

            if (BackupPreferencesFragment.shouldSkipKey(key)) {
                continue;
            }

            // Android's org.json reads whole numbers that fit in an int as Integer, larger ones as
            // Long, and decimals as Double. For example, 5 goes to putInt, 3000000000 to putLong
            // and 1.5 to putFloat.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float || value instanceof Double) {
                // A Double is narrowed to float, so 0.1 is stored as the nearest float value.
                editor.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof JSONArray) {
                // A JSON array becomes a string set, so duplicate entries collapse into one and
                // their order is not kept.
                JSONArray jsonArray = (JSONArray) value;
                Set<String> set = new HashSet<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    set.add(jsonArray.getString(i));
                }
                editor.putStringSet(key, set);
            } else {
                // JSON null values and nested objects end up here and are left unwritten.
                AppLog.logDebug("Unsupported: " + key);
            }
        }

        // apply commits every put at once and writes to disk in the background.
        editor.apply();
    }

    private void onBackupError(Exception e) {
        AppLog.logDebugTagged("iap_helper", "RESTORE FAILED: " + e);
        showFailure();
    }

    private void showFailure() {
        dismiss();
        Toasts.showToast("Error restoring backup");
    }
}
