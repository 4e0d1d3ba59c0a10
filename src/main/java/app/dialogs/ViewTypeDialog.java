/*
 * Confirms a switch to the UI mode passed in through the arguments. onConfirm saves the mode
 * through UiModeSingleton, posts UiModeChangedEvent on the Bus, and then dismisses the sheet.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import events.UiModeChangedEvent;

import app.eventbus.Bus;

public class ViewTypeDialog extends AbstractAlertDialogBottomSheet {
    int uiMode;

    /**
     * The mode is stored under "ui_mode" as a Serializable; getInt in checkArguments reads it back
     * because autoboxing stored it as an Integer.
     */
    public static Bundle createArguments(int uiMode2) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ui_mode", uiMode2);
        return bundle;
    }

    @Override
    public void onConfirm() {
        // The mode is saved before the event is posted, so listeners reacting to
        // UiModeChangedEvent can read the new mode from UiModeSingleton.
        UiModeSingleton.getInstance().saveMode(uiMode);
        Bus.getInstance().post(new UiModeChangedEvent());
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Change";
    }

    @Override
    public void checkArguments() {
        uiMode = getArguments().getInt("ui_mode");
    }

    @Override
    public String getTitle() {
        return "Change your view type?";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
