/*
 * Alert that removes a given set of preference keys so they fall back to defaults, then tells the
 * app to pick up the change. The keys travel in the Bundle built by newInstance under the name
 * keys, and checkArguments reads them back into keysToReset. requiresArguments returns true.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import events.SettingsChangedEvent;
import app.ui.common.MonetColors;
import app.util.AccountPreferences;

import java.util.ArrayList;

public class ResetSettingsDialog extends AbstractDeviceAlertDialogBottomSheet {

    ArrayList<String> keysToReset;

    public static Bundle newInstance(ArrayList<String> keys) {
        Bundle args = new Bundle();
        args.putSerializable("keys", keys);
        return args;
    }

    @Override
    public void onConfirm() {
        // The prefix is used only in AccountPreferences log lines. The editor belongs to the
        // current account's file if that file is flagged, and to the default preferences
        // otherwise.
        SharedPreferences.Editor settings = AccountPreferences.getCurrentAccountPreferences("ResetSettingsAlertDialogBottomSheet").edit();
        for (String key : keysToReset) {
            settings.remove(key);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reload below already sees the removed keys.
        settings.apply();

        SettingsSingleton.getInstance().reload();

        app.eventbus.Bus.getInstance().post(new SettingsChangedEvent());

        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcast();

        // Dismiss
        dismiss();
    }

    @Override
    public int getIconResId() {
        return R.drawable.cog_refresh_outline;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Reset";
    }

    @Override
    public void checkArguments() {
        keysToReset = (ArrayList<String>) getArguments().getSerializable("keys");
    }

    @Override
    public String getTitle() {
        return "Reset to default";
    }

    @Override
    public String getMessage() {
        return null;
    }
}
