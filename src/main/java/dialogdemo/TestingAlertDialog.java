package dialogdemo;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.ui.common.Toasts;

public class TestingAlertDialog extends AbstractAlertDialogBottomSheet {
    private void showTestingResult() {
        // The guard stops the message from being set on a sheet dismissed before the delayed call
        // runs.
        if (isSheetShowing()) {
            showMessage("Testing");
        }
    }

    public static void showDialog(FragmentManager fragmentManager) {
        new TestingAlertDialog().show(fragmentManager, TestingAlertDialog.class.getSimpleName());
    }

    @Override
    public void onConfirm() {
        Toasts.showToastText(getContext(), "TODO");
        dismiss();
    }

    @Override
    public boolean isAsyncLoading() {
        // True, so the base class waits for the delayed showMessage call.
        return true;
    }

    @Override
    public void onContentReady() {
        // Posts showTestingResult on the view's handler to run after 1000 ms.
        getView().postDelayed(this::showTestingResult, 1000L);
    }

    @Override
    public String getDescription() {
        return "Submit";
    }

    @Override
    public String getTitle() {
        return "Example alert dialog";
    }
}
