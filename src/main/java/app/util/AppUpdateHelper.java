/*
 * Checks the Play Store for an app update and runs the flexible in-app update flow. checkForUpdate
 * creates the update manager, asks it for the update info and registers this object for
 * install-state changes. The info callback, handleUpdateInfo, either starts the flow or finishes
 * an update that is already in progress. onStateUpdate installs the update once its download
 * completes. All three paths share the manager field, so checkForUpdate must run before any of the
 * others can be reached.
 */
package app.util;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateHelper implements InstallStateUpdatedListener {
    /**
     * Request code that goes with the update flow, so the activity's result for it can be matched.
     * The constructor sets it to 1001.
     */
    private int requestCode;
    private AppUpdateManager updateManager;

    public AppUpdateHelper() {
        requestCode = 1001;
    }

    /**
     * Runs from the update-info success listener. Any availability other than the two checked here
     * does nothing.
     */
    private void handleUpdateInfo(Activity activity, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, requestCode);
            } catch (Exception ignored) {
            }
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            updateManager.completeUpdate();
        }
    }

    @Override
    public void onStateUpdate(InstallState installState) {
        // Only a finished download triggers completeUpdate. Other statuses, such as pending or
        // installing, are ignored.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.completeUpdate();
        }
    }

    public void checkForUpdate(Activity activity) {
        // Each call replaces the shared manager, which the callbacks and the destroy observer
        // below then use.
        updateManager = AppUpdateManagerFactory.create(activity);
        updateManager.getAppUpdateInfo().addOnSuccessListener((appUpdateInfo) -> handleUpdateInfo(activity, appUpdateInfo));
        updateManager.registerListener(this);
        // The listener goes with the activity that registered it.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Unregisters from the field's current manager when the activity is destroyed.
                    // An activity that is not a LifecycleOwner keeps the listener registered.
                    updateManager.unregisterListener(AppUpdateHelper.this);
                }
            });
        }
    }
}
