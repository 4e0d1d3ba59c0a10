/*
 * Demo alert bottom sheet with a fixed title, message and "Submit" description text. Confirming
 * shows a "Positive" toast and then closes the sheet.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleAlertDialog extends AbstractAlertDialogBottomSheet {

    public static void showDialog(FragmentManager fragmentManager) {
        // Each call shows a new instance tagged with the class's simple name.
        new ExampleAlertDialog().show(fragmentManager, ExampleAlertDialog.class.getSimpleName());
    }

    @Override
    public void onConfirm() {
        // The toast comes before dismiss(), so it still has the sheet's context.
        Toasts.showToastText(getContext(), "Positive");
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
        return "Example text would go here describing the action. I think a normal message would probably be a little longer.";
    }
}
