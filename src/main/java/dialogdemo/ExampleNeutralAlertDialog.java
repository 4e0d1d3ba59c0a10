/*
 * Demo alert bottom sheet that adds a neutral action next to confirm. Each action shows its own
 * toast, "Positive" or "Neutral", and then closes the sheet.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleNeutralAlertDialog extends AbstractAlertDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleNeutralAlertDialog().show(fragmentManager, ExampleNeutralAlertDialog.class.getSimpleName());
    }

    @Override
    public void onConfirm() {
        Toasts.showToastText(getContext(), "Positive");
        dismiss();
    }

    @Override
    public void onNeutralClick() {
        // The neutral path closes the sheet just as confirm does, but with a different toast.
        Toasts.showToastText(getContext(), "Neutral");
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Submit";
    }

    @Override
    public String getTitle() {
        return "Example alert dialog";
    }

    @Override
    public String getMessage() {
        return "Example text would go here describing the action";
    }

    @Override
    public String getNeutralText() {
        // The label the base class uses for the neutral action.
        return "Neutral";
    }
}
