/*
 * Demo input bottom sheet with fixed title, summary and hint-like detail text. On the positive
 * action it echoes the entered text in a toast and closes.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleInputDialog extends AbstractInputDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleInputDialog().show(fragmentManager, ExampleInputDialog.class.getSimpleName());
    }

    @Override
    public void onPositiveAction(String input) {
        // For input "abc" the toast reads "Positive: abc".
        Toasts.showToastText(getContext(), "Positive: " + input);
        dismiss();
    }

    @Override
    public String getSummary() {
        return "Example";
    }

    @Override
    public String getDetail() {
        return "Example hint";
    }

    @Override
    public String getTitle() {
        return "Example input dialog";
    }
}
