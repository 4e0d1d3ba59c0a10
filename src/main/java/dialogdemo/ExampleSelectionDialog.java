/*
 * Demo selection bottom sheet with five icon items that are all added at once. Picking one shows
 * the item in a toast and closes the sheet.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleSelectionDialog extends AbstractSelectionDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleSelectionDialog().show(fragmentManager, ExampleSelectionDialog.class.getSimpleName());
    }

    @Override
    public void onContentReady() {
        // Items are added in a fixed order, each pairing a drawable resource with its label; they
        // show at once because there is no async override.
        addItem(new SelectionItem(R.drawable.outline_access_time_24, "Tester"));
        addItem(new SelectionItem(R.drawable.outline_check_24, "Second"));
        addItem(new SelectionItem(R.drawable.outline_open_in_browser_24, "You still reading?"));
        addItem(new SelectionItem(R.drawable.bottom_nav_outline_home_24, "Home"));
        addItem(new SelectionItem(R.drawable.bottom_nav_outline_mail_outline_24, "Mail"));
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The toast text is SelectionItem.toString() for the chosen item.
        Toasts.showToastText(getActivity(), selectionItem.toString());
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Example selection dialog";
    }
}
