/*
 * Demo single-choice radio bottom sheet. It loads three items with "Tester" checked, and shows
 * them with an animation after a one-second delay. Selecting an item moves the check to it. Every
 * dismiss shows a "Positive" toast, and the negative path shows "Negative".
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleRadioDialog extends AbstractRadioSelectionDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleRadioDialog().show(fragmentManager, ExampleRadioDialog.class.getSimpleName());
    }

    @Override
    public void onContentReady() {
        // "Tester" starts checked, so the list opens with exactly one selection.
        addItem(new RadioItem("Tester", true));
        addItem(new RadioItem("Not selected", false));
        addItem(new RadioItem("Third", false));
        getView().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Skips the animated reveal if the sheet closed during the 1000 ms wait.
                        if (!isSheetShowing()) {
                            return;
                        }
                        showContentAnimated();
                    }
                },
                1000L);
    }

    @Override
    public void onItemSelected(final RadioItem radioItem) {
        // Clearing every item first, then checking the chosen one, keeps exactly one item checked;
        // refreshList redraws the rows.
        for (RadioItem item : getItems()) {
            item.setChecked(false);
        }
        radioItem.setChecked(true);
        refreshList();
    }

    @Override
    public void dismiss() {
        // Any dismiss, including one the base class triggers, shows this toast first.
        Toasts.showToast("Positive");
        super.dismiss();
    }

    @Override
    public void refresh() {
        Toasts.showToast("Negative");
        // The negative path toasts "Negative" and closes through dismissSheet, not this class's
        // dismiss override.
        dismissSheet();
    }

    @Override
    public String getDescription() {
        return "Select";
    }

    @Override
    public String getTitle() {
        return "Example selection dialog";
    }

    @Override
    public String getNegativeText() {
        return "Cancel";
    }

    @Override
    public boolean isAsyncLoading() {
        // Returns true so the base class treats loading as async, which the delayed
        // showContentAnimated call completes.
        return true;
    }
}
