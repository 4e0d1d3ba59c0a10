/*
 * Demo single-choice radio bottom sheet filled with 200 unchecked items, for trying out a long
 * list. The selection, dismiss and negative handling match the smaller radio demo.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

import app.ui.common.Toasts;

public class LargeRadioDialog extends AbstractRadioSelectionDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) { new LargeRadioDialog().show(fragmentManager, LargeRadioDialog.class.getSimpleName()); }

    public void dismiss() {
        // Every dismiss path shows "Selected" before the base class closes the sheet.
        Toasts.showToast("Selected");
        super.dismiss();
    }

    public void onItemSelected(final AbstractRadioSelectionDialogBottomSheet.RadioItem radioItem) {
        // Unchecking all 200 items before checking the chosen one keeps the choice single;
        // refreshList then redraws the list.
        for(AbstractRadioSelectionDialogBottomSheet.RadioItem item : getItems()) {
            item.setChecked(false);
        }

        radioItem.setChecked(true);
        refreshList();
    }

    public void refresh() {
        Toasts.showToast("Negative");
        // The negative path closes through dismissSheet after a "Negative" toast.
        dismissSheet();
    }

    public void onContentReady() {
        // Labels run from "Tester: 0" to "Tester: 199", and none starts checked.
        for(int i = 0; i < 200; i++) {
            addItem(new RadioItem("Tester: " + i, false));
        }
    }

    public String getDescription() {
        return "Select";
    }

    public String getTitle() {
        return "Example selection dialog";
    }

    public String getNegativeText() {
        return "Cancel";
    }
}
