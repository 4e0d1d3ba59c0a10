/*
 * Demo selection bottom sheet whose five icon items are added at once, while the content is
 * revealed one second later. This shows the base class's async path.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.ui.common.Toasts;

public class ExampleAsyncSelectionDialog extends AbstractSelectionDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleAsyncSelectionDialog().show(fragmentManager, ExampleAsyncSelectionDialog.class.getSimpleName());
    }

    @Override
    public void onContentReady() {
        addItem(new SelectionItem(R.drawable.outline_access_time_24, "Tester"));
        addItem(new SelectionItem(R.drawable.outline_check_24, "Second"));
        addItem(new SelectionItem(R.drawable.outline_open_in_browser_24, "You still reading?"));
        addItem(new SelectionItem(R.drawable.bottom_nav_outline_home_24, "Home"));
        addItem(new SelectionItem(R.drawable.bottom_nav_outline_mail_outline_24, "Mail"));
        // The main content appears 1000 ms after the items are added. The isSheetShowing check
        // stops that delayed call from touching a sheet closed during the wait.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSheetShowing()) {
                    return;
                }
                showMainContent();
            }
        }, 1000L);
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The toast text is whatever SelectionItem.toString() returns for the chosen item, and the
        // sheet then closes.
        Toasts.showToastText(getActivity(), selectionItem.toString());
        dismiss();
    }

    @Override
    public boolean isAsync() {
        // Returns true, so the base class treats this sheet's content as asynchronous.
        return true;
    }

    @Override
    public String getTitle() {
        return "Example async selection dialog";
    }
}
