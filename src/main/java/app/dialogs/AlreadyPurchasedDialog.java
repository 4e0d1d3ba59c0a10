/*
 * Non-cancelable alert saying the store reports the item as already bought. Confirm opens
 * PreferencesActivity with the mode extra set to the R.integer.PURCHASES value, then dismisses and
 * finishes the host activity. Cancel dismisses and finishes it as well, so both choices close the
 * host. setCancelable(false) takes away any other way out.
 */
package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

public class AlreadyPurchasedDialog extends AbstractAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        intent.putExtra("mode", getResources().getInteger(R.integer.PURCHASES));
        getActivity().startActivity(intent);
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onCancel() {
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onContentReady() {
        setCancelable(false);
    }

    @Override
    public String getDescription() {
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
