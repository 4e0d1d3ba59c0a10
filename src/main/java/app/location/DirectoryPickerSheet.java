/*
 * Bottom sheet that, on confirm, opens the system document-tree picker with request code 101. When
 * a tree comes back, it takes persistable read and write permission on the URI and passes the URI
 * string to saveDirectory for the subclass to store. It then either notifies the listener or runs
 * onDirectorySelected, and finally dismisses itself. The listener is set from outside and decides
 * which of those two follow-ups runs.
 */
package app.location;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.ui.common.Toasts;

import app.util2.AppLog;

public abstract class DirectoryPickerSheet extends AbstractDeviceAlertDialogBottomSheet {
    private CompleteListener listener;

    public interface CompleteListener {
        void onComplete();
    }

    protected void saveDirectory(String directory) {
        throw new RuntimeException("TODO");
    }

    /**
     * Closes the dialog, then removes the fragment itself. A failed transaction, such as one
     * committed after state was saved, is logged rather than thrown.
     */
    protected void dismissSheet() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }

        try {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code used in onConfirm.
        if (requestCode == 101) {
            // A null result means the user backed out of the picker. The sheet stays open so they
            // can try again.
            if (data == null) {
                Toasts.showToast("You must select a directory to continue");
            } else {
                Uri uri = data.getData();
                // Persisting the grant keeps access to the tree across restarts. Without it, the
                // stored URI string could not be opened later.
                getActivity().getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                saveDirectory(uri.toString());
                Toasts.showToast("Directory location updated");

                // A listener takes precedence: when one is set, onDirectorySelected is skipped
                // entirely.
                if (getListener() != null) {
                    getListener().onComplete();
                } else {
                    onDirectorySelected();
                }

                dismissSheet();
            }
        }
    }

    @Override
    public void onConfirm() {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // These extras ask the picker to show device storage and file sizes. Pickers that
            // ignore them still work.
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            intent.putExtra("android.content.extra.FANCY", true);
            intent.putExtra("android.content.extra.SHOW_FILESIZE", true);

            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The request code must stay in step with the check in onActivityResult.
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            // Thrown when no activity on the device handles the document-tree intent.
            Toasts.showToast("Could not open the file explorer, do you have this disabled?");
        }
    }

    protected CompleteListener getListener() {
        return listener;
    }

    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Hook run after saving when no listener is set; it does nothing unless a subclass overrides
     * it.
     */
    protected void onDirectorySelected() {
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_folder_24;
    }

    @Override
    public String getMessage() {
        return null;
    }
}
