/*
 * Confirms removal of a stored account. The title names the user from getUser, and confirming
 * posts a NameHolder with that user on the event bus and then closes the sheet. The device icon is
 * shown with the person-remove drawable.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.model.NameHolder;
import app.eventbus.Bus;

public class RemoveAccountBottomSheet extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // The removal is not done here; only the posted event carries the name to whatever
        // subscribes to it.
        Bus.getInstance().post(new NameHolder(getUser()));
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Remove";
    }

    @Override
    public String getTitle() {
        return "Remove account " + getUser() + "?";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public boolean shouldShowDeviceIcon() {
        return true;
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_person_remove_24;
    }
}
