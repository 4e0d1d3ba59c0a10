/*
 * Demo progress bottom sheet that adds no behaviour of its own, so it shows the base progress
 * layout as is.
 */
package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

public class ExampleProgressDialog extends AbstractProgressDialogBottomSheet {
    public static void showDialog(FragmentManager fragmentManager) {
        new ExampleProgressDialog().show(fragmentManager, ExampleProgressDialog.class.getSimpleName());
    }

    @Override
    public void onLayoutReady() {
        // Only delegates to the base class, so the layout setup is unchanged.
        super.onLayoutReady();
    }
}
