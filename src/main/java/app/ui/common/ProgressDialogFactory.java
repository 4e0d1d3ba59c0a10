/*
 * Builds a ProgressDialog whose context is wrapped in the dark or day alert style, chosen from the
 * night-mode state at each call.
 */
package app.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.jalvavik.reddit_sync.R;

import app.util.NightModeHelper;

public final class ProgressDialogFactory {

    public static ProgressDialog createProgressDialog(Context context) {
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, themeResource());
        return new ProgressDialog(contextWrapper);
    }

    /**
     * The style is re-read on every call, so a dialog made after a night-mode change picks up the
     * new style.
     */
    private static int themeResource() {
        return NightModeHelper.isNightModeOn() ? R.style.Alert_Dark : R.style.Alert_Day;
    }
}
