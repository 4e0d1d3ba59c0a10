/*
 * Alert that, on confirm, clears stored purchases through IapHelper, then posts an ItemListHolder
 * wrapping an empty list on the app event bus, so subscribers receive a list with no items. It
 * then closes.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.holder2.ItemListHolder;
import app.iap2.IapHelper;

import java.util.ArrayList;

public class ResetPurchasesDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // Clear all purchases
        IapHelper.clearPurchases();

        // Post an empty list
        app.eventbus.Bus.getInstance().post(new ItemListHolder(new ArrayList<>()));

        // Dismiss
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Reset";
    }

    @Override
    public String getTitle() {
        return "Reset purchases";
    }

    @Override
    public String getMessage() {
        return "Remove all saved purchases?";
    }
}
