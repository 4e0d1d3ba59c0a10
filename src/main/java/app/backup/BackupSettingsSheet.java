/*
 * Turns the current account's preferences into JSON, encrypts it with HashUtil, and sends it to
 * the addBackupCallable Firebase callable function along with the stored purchase token and a sync
 * key built from the username. The work starts in onLayoutReady, once the progress sheet's layout
 * is ready. The callable's success listener passes the result to onBackupResult, which chooses
 * success or failure. A failure listener or any thrown exception dismisses the sheet with an error
 * toast. On success a BackupCompletedEvent is posted on the app bus before the sheet closes.
 */
package app.backup;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.ui.common.Toasts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import app.preferences.BackupPreferencesFragment;

import app.util.AccountPreferences;

import app.events.BackupCompletedEvent;

import app.eventbus.Bus;

import app.ads2.HashUtil;

import app.ultra.UltraHelper;

import app.util2.AppLog;

public class BackupSettingsSheet extends AbstractProgressDialogBottomSheet {

    /**
     * Announces completion on the shared bus first, then closes the sheet and shows a toast.
     */
    private void showSuccess() {
        Bus.getInstance().post(new BackupCompletedEvent());
        dismiss();
        Toasts.showToast("Backup complete");
    }

    private void showFailure() {
        dismiss();
        Toasts.showToast("Error making backup");
    }

    /**
     * Success is a substring test on the printed form of the returned data. Data printing as
     * {status=200} passes, and {status=500} fails because "200" appears nowhere in it.
     */
    private void onBackupResult(HttpsCallableResult httpsCallableResult) {
        if (httpsCallableResult.getData().toString().contains("200")) {
            showSuccess();
            return;
        }
        showFailure();
    }

    @Override
    public void onLayoutReady() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Reads every entry of the current account's preferences; the string argument is
            // passed through as given.
            Map<String, ?> all = AccountPreferences.getCurrentAccountPreferences("PreferencesBackupFragment").getAll();
            Iterator it = all.keySet().iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                Object obj = all.get(str);
                // Entries with a null key or value are dropped, as are keys that
                // BackupPreferencesFragment.shouldSkipKey rejects.
                if (str != null && obj != null) {
                    if (BackupPreferencesFragment.shouldSkipKey(str)) {
                        continue;
                    }
                    // Float, String, Boolean, Long and Integer values go into the JSON as is. A
                    // HashSet becomes a JSONArray in the set's iteration order. Any other type is
                    // only logged and left out of the backup.
                    if (!(obj instanceof Float) && !(obj instanceof String) && !(obj instanceof Boolean) && !(obj instanceof Long) && !(obj instanceof Integer)) {
                        if (obj instanceof HashSet) {
                            JSONArray jSONArray = new JSONArray();
                            Iterator it2 = ((HashSet) obj).iterator();
                            while (it2.hasNext()) {
                                jSONArray.put(it2.next());
                            }
                            jSONObject.put(str, jSONArray);
                        } else {
                            AppLog.logDebug("Unsupported: " + obj.getClass());
                            AppLog.logDebug(str + " " + obj);
                        }
                    } else {
                        jSONObject.put(str, obj);
                    }
                }
            }
            // The whole JSON document is encrypted as one string; the variable named decrypt holds
            // HashUtil.encrypt's output.
            String string = jSONObject.toString();
            String decrypt = HashUtil.encrypt(string);
            AppLog.logDebugTagged("iap_helper", "Settings: " + string);
            AppLog.logDebugTagged("iap_helper", "Settings encrypted: " + decrypt);
            // An empty result from HashUtil.encrypt stops here, before any network call.
            if (StringUtils.isEmpty(decrypt)) {
                showFailure();
                return;
            }
            // The username is not sent as is; it is passed through HashUtil.buildSyncKey first.
            HashMap hashMap = new HashMap();
            hashMap.put("settings", decrypt);
            hashMap.put("purchase_token", UltraHelper.getStoredToken());
            hashMap.put("username", HashUtil.buildSyncKey(AccountSingleton.getInstance().getUsername()));

            // The call is asynchronous, so onLayoutReady returns at once and the sheet stays open
            // until one of the two listeners dismisses it.
            FirebaseFunctions.getInstance().getHttpsCallable("addBackupCallable").call(hashMap)
                .addOnSuccessListener(task -> onBackupResult(task))
                .addOnFailureListener(task -> onBackupError(task));
        } catch (Exception e) {
            // An exception while building the JSON or the request, such as a JSONException from
            // put, is logged, shown as a toast and closes the sheet without any server call.
            AppLog.logError(e);
            Toasts.showToastText(getActivity(), "Error backing up settings");
            dismiss();
        }
    }

    /**
     * The exception itself is discarded; the user sees the same failure toast as for a response
     * without "200".
     */
    private void onBackupError(Exception exception) {
        showFailure();
    }
}
