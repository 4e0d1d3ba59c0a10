/*
 * Input dialog that imports a theme pasted as JSON text. Each key starting with "monet_" is
 * written to the app settings according to its value type. Settings are then reloaded, and theme
 * listeners, the palette and MonetThemeReceiver are notified. Any parsing or saving error ends in
 * a failure toast, and the dialog is dismissed in every outcome.
 */
package app.theme;

import android.os.Build;

import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import app.events.ThemeChangedEvent;

import app.util2.AppLog;

import app.eventbus.Bus;

public class ThemeImportDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String input) {
        try {
            JSONObject object = new JSONObject(input);

            // A theme that asks for system theming stops the import on devices below Android 12
            // (API S), before any key is saved.
            if (object.has("monet_system") && object.getBoolean("monet_system") && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                Toasts.showToast("This device does not support automatic theming");
                dismiss();
                return;
            }

            // If an exception stops this loop, keys saved before it stay saved, but the reload and
            // the notifications after the loop do not run.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // Keys without the "monet_" prefix are only logged. For a color key,
                // "monet_accent_color": 0 removes the saved preference, while 255 is saved as an
                // int.
                if (key.startsWith("monet_")) {
                    if (StringUtils.equalsAnyIgnoreCase(key, "monet_color_intensity")) {
                        SettingsSingleton.getInstance().saveString(key, value.toString());
                    } else if (StringUtils.containsIgnoreCase(key, "_color") && value instanceof Integer && (int) value == 0) {
                        SettingsSingleton.getInstance().removePreference(key);
                    } else if (value instanceof Integer) {
                        SettingsSingleton.getInstance().saveInt(key, (int) value);
                    }
                    // This check is independent of the chain above, so booleans, floats and
                    // strings are saved here; a string value for "monet_color_intensity" is
                    // therefore saved twice with the same value.
                    if (value instanceof Boolean) {
                        SettingsSingleton.getInstance().saveBoolean(key, (boolean) value);
                    } else if (value instanceof Float) {
                        SettingsSingleton.getInstance().saveFloat(key, (float) value);
                    } else if (value instanceof String) {
                        SettingsSingleton.getInstance().saveString(key, (String) value);
                    }
                }
                AppLog.logDebugTagged("THEME", key + " - " + object.get(key));
            }

            Toasts.showToastText(requireContext(), "Theme loaded");
            // Reload prefs
            SettingsSingleton.getInstance().reload();
            // Notify theme listeners
            Bus.getInstance().post(new ThemeChangedEvent());
            // Reload monet colors
            MonetColors.reloadPalette();

            MonetThemeReceiver.broadcast();
        } catch (Exception e) {
            AppLog.logError(e);
            Toasts.showToastText(requireContext(), "Could not load theme");
        }
        dismiss();
    }

    @Override
    public String getSummary() {
        return "Load";
    }

    @Override
    public String getDetail() {
        return "Theme";
    }

    @Override
    public String getTitle() {
        return "Input theme";
    }
}
