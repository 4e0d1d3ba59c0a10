package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

/**
 * Both buttons finish the host activity. Cancelling is switched off in onContentReady, so the
 * sheet can't be dismissed any other way.
 */
public class AlreadyPurchasedDialog extends AbstractAlertDialogBottomSheet {

    @Override
    public void onPositiveClick() {
        Intent intent = new Intent(getHostActivity(), PreferencesActivity.class);
        // The "mode" extra carries the PURCHASES integer resource to select which screen
        // PreferencesActivity opens.
        intent.putExtra("mode", getResources().getInteger(R.integer.PURCHASES));
        getHostActivity().startActivity(intent);
        dismissSheet();
        // Called after startActivity, so the purchases screen replaces the host activity.
        getHostActivity().finish();
    }

    @Override
    public void onCancel() {
        dismissSheet();
        getHostActivity().finish();
    }

    @Override
    public void onContentReady() {
        setCancelable(false);
    }

    @Override
    public String getPositiveText() {
        return "Restore";
    }

    @Override
    public String getTitle() {
        return "Already purchased";
    }

    @Override
    public String getMessage() {
        return "Google Play is reporting that you have already purchased this item. Would you like to restore your purchase?";
    }
}
