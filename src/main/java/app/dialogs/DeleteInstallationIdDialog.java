/*
 * On confirm, deletes the app's Firebase installation ID. Success shows a toast and restarts the
 * app through AdRefresher, while failure shows a toast and only dismisses the sheet.
 */
package app.dialogs;

import com.google.firebase.installations.FirebaseInstallations;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.ui.common.Toasts;
import app.util.AdRefresher;

public class DeleteInstallationIdDialog extends AbstractAlertDialogBottomSheet {
    /**
     * This is the shared end of the success path, and getActivity() is read for the restart before
     * dismiss() runs.
     */
    private void onIdDeleted() {
        Toasts.showToastText(getContext(), "ID deleted");
        AdRefresher.restartApp(getActivity());
        dismiss();
    }

    /**
     * Success ends with a toast followed by an app restart; failure ends with a toast and no restart.
     */
    @Override
    public void onConfirm() {
        FirebaseInstallations.getInstance().delete()
                .addOnSuccessListener(this::onDeleteSuccess)
                .addOnFailureListener(this::onDeleteFailure);
    }

    @Override
    public String getMessage() {
        // The ID text shown here comes from the base sheet's getUrl(), printed after the label.
        String message = "Your current anonymous ID is: " + getUrl();
        return "" + message;
    }

    private void onDeleteSuccess(Void aVoid) {
        onIdDeleted();
    }

    /**
     * The exception is neither logged nor shown, so the user sees only the fixed text.
     */
    private void onDeleteFailure(Exception e) {
        Toasts.showToastText(getContext(), "Could not delete ID");
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Delete ID and restart";
    }

    @Override
    public String getTitle() {
        return "Delete Firebase installation ID?";
    }
}
